/*
 * Callback for the first zone request: the body and its Last-Modified time go to
 * ZoneLoader.parseZone, and a read failure or request error becomes notifyError.
 */
package jp.ralravex.smaad.medium.interstitial.loader;

import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.net.ResponseCallback;
import jp.ralravex.smaad.util.http.HttpResponse;

class ZoneResponseHandler implements ResponseCallback {
    final ZoneLoader loader;

    ZoneResponseHandler(ZoneLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResponse(final HttpResponse response) {
        try {
            String json = response.readContent("UTF-8");
            // The response's Last-Modified time becomes the cache timestamp. A value of 0 or less
            // means nothing is cached.
            loader.parseZone(json, response.lastModified);

        } catch (Exception e) {
            // parseZone catches its own errors, so this path covers failures while reading the
            // body.
            SmaadLog.errorException(e);
            loader.notifyError();
        }
    }

    @Override
    public void onError(final Exception e) {
        SmaadLog.errorException(e);
        loader.notifyError();
    }
}
