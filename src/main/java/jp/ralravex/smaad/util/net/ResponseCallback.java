/*
 * Receives a request's outcome: onResponse with the converted reply, or onError with any failure.
 */
package jp.ralravex.smaad.util.net;

import jp.ralravex.smaad.util.http.HttpResponse;

public interface ResponseCallback {
    void onResponse(HttpResponse response) throws Exception;
    void onError(Exception ex);
}
