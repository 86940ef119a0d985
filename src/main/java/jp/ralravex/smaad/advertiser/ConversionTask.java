package jp.ralravex.smaad.advertiser;

import android.os.Looper;

import jp.ralravex.smaad.advertiser.conversion.SPConversionManager;

/**
 * Runs the conversion on the thread SPSmaad.onCreate starts. The thread gets a Looper, because the
 * fingerprint ways build a WebView here and its console message comes back on this thread.
 */
final class ConversionTask implements Runnable {

    final SPSmaad owner;

    ConversionTask(SPSmaad owner) {
        this.owner = owner;
    }

    public void run() {
        Looper.prepare();
        SPConversionManager.sendConversion(this.owner.getConversionParameter());
        Looper.loop();
    }
}
