/*
 * Image request for one ad that reports its outcome to the owning InterstitialQueue's listener,
 * posting that report onto the queue's handler so it runs on the handler's thread.
 */
package jp.ralravex.smaad.medium.interstitial.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import jp.ralravex.smaad.medium.model.response.Ad;
import jp.ralravex.smaad.util.image2.ImageViewRequest;

class ImageLoadTask extends ImageViewRequest {
    final Ad ad;
    final InterstitialQueue queue;

    ImageLoadTask(final InterstitialQueue queue, ImageView imageView, String imageUrl, int maxWidth, int maxHeight, boolean isGif, Ad ad) {
        super(imageView, imageUrl, maxWidth, maxHeight, isGif);

        this.queue = queue;
        this.ad = ad;
    }

    @Override
    public void display(final Bitmap bitmap) {
        super.display(bitmap);

        // A null bitmap counts as a failed load, which LoadResultRunnable turns into onAdFallback.
        final boolean isSuccess = (bitmap != null);
        // The listener is checked only at posting time; nothing is posted while it is null.
        if (queue.listener != null) {
            queue.handler.post(new LoadResultRunnable(this, isSuccess));
        }
    }

    @Override
    public void detach() {
        super.detach();

        // Detaching also reports the ad through onAdFallback, via FallbackRunnable.
        if (queue.listener != null) {
            queue.handler.post(new FallbackRunnable(this));
        }
    }
}
