/*
 * Receives console messages from the fingerprint page in FingerprintConversion's WebView. It
 * treats each message's text as the fingerprint, stores it in the parameter and asks the owner to
 * send the conversion. A null message is logged, returns false and sends nothing.
 */
package jp.ralravex.smaad.advertiser.conversion.referrer;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import jp.ralravex.smaad.advertiser.conversion.model.ConversionParameter;

class FingerprintChromeClient extends WebChromeClient {

    final ConversionParameter parameter;
    final FingerprintConversion owner;

    FingerprintChromeClient(FingerprintConversion owner, ConversionParameter conversionParam) {
        this.owner = owner;
        this.parameter = conversionParam;
    }

    public boolean onConsoleMessage(ConsoleMessage message) {

        if (message == null) {
            Log.e("SmaAD", "Can not get fingerprint");
            return false;
        }

        this.parameter.setFingerprint(message.message());
        Log.i("fingerprint", message.message());

        this.owner.requestConversion(this.parameter);

        // Returning true tells the WebView this client handled the message.
        return true;
    }
}
