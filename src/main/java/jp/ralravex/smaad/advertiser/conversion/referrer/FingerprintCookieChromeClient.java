/*
 * Receives console messages from FingerprintCookieConversion's WebView. It stores each non-null
 * message's text as the fingerprint and then, in every case, asks the owner to open the site-open
 * URL.
 */
package jp.ralravex.smaad.advertiser.conversion.referrer;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import jp.ralravex.smaad.advertiser.conversion.model.ConversionParameter;

class FingerprintCookieChromeClient extends WebChromeClient {

    final ConversionParameter parameter;
    final FingerprintCookieConversion owner;

    FingerprintCookieChromeClient(FingerprintCookieConversion owner, ConversionParameter conversionParam) {
        this.owner = owner;
        this.parameter = conversionParam;
    }

    public boolean onConsoleMessage(ConsoleMessage message) {

        // Unlike FingerprintChromeClient, a null message still opens the URL. The fingerprint then
        // keeps its earlier value, which is null on the first call.
        if (message != null) {
            this.parameter.setFingerprint(message.message());
            Log.i("fingerprint", message.message());
        }

        this.owner.openConversionUrl(this.parameter);

        return true;
    }
}
