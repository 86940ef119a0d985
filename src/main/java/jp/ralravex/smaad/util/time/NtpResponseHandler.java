/*
 * Copies the server's time into the caller's one-element array; any request or parsing error
 * leaves the existing value untouched.
 */
package jp.ralravex.smaad.util.time;

import jp.ralravex.smaad.util.net.ResponseCallback;
import jp.ralravex.smaad.util.http.HttpResponse;

import org.json.JSONObject;

/* default */final class NtpResponseHandler implements ResponseCallback {

    final long[] result;

    NtpResponseHandler(final long[] result) {
        this.result = result;
    }

    @Override
    public void onError(final Exception e) {
        // NOP
    }

    @Override
    public void onResponse(final HttpResponse response) {
        try {
            final String text = response.readContent("UTF-8");
            final JSONObject data = new JSONObject(text);
            // st is in seconds, so st of 12.5 stores 12500. The cast drops fractions of a
            // millisecond.
            this.result[0] = (long) (data.getDouble("st") * 1000);
        } catch (final Exception e) {
            // NOP;
        }
    }
}
