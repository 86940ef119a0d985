/*
 * Loads one image URL for an ImageView. fetchBitmap runs an HttpRequest with tracking headers and
 * a BitmapDecodeCallback, which stores the bitmap in a one-element array and sets expires on this
 * request. maxWidth and maxHeight bound the decode. loadIfExpired first checks the ImageCache
 * table and returns null without any network call when the stored expiry is still in the future.
 * display sets the bitmap on the view and then drops the view reference, as releaseView and detach
 * also do.
 */
package jp.ralravex.smaad.util.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.concurrent.Semaphore;

import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.StopWatch;
import jp.ralravex.smaad.util.net.HttpRequest;
import jp.ralravex.smaad.util.cache.ImageCache;
import jp.ralravex.smaad.util.cache.entry.CacheEntry;
import jp.ralravex.smaad.util.i.database.BaseDatabaseHelper;

public class ImageViewRequest extends
        AbstractImageRequest {

    private static final Semaphore decodeLock = new Semaphore(1);

    private boolean useCache = true;

    String url;

    long expires = 0;

    /**
     * Zero in either bound turns the size-limited decode off.
     */
    int maxWidth = 0;

    int maxHeight = 0;

    private ImageView target;

    public ImageViewRequest(ImageView target, String url,
            int maxWidth, int maxHeight, boolean useCache) {
        this.url = url;
        this.target = target;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.useCache = useCache;
    }

    private Bitmap fetchBitmap(Context context, long expires) {
        final Bitmap[] result = new Bitmap[1];

        StopWatch progress = new StopWatch(false);
        progress.lap(url);

        HttpRequest request = new HttpRequest(url,
                TrackingUrls.getHeaders(context),
                new BitmapDecodeCallback(this, expires, context, progress, result));

        // The request runs directly on this thread and result[0] is read right after, so it holds
        // whatever the callback stored by then, or null.
        request.run();

        return result[0];
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Bitmap load(Context context) {
        return fetchBitmap(context, 0);
    }

    @Override
    public Bitmap loadIfExpired(Context context, long expires) {

        ImageCache cache = null;

        try {
            cache = new ImageCache(context);
            CacheEntry entry = cache.findByUrl(url);
            // E.g. a stored expiry an hour ahead skips the fetch; no row, an expiry at or before
            // now, or a lookup failure all fall through to fetchBitmap.
            if (entry != null && entry.expires > System.currentTimeMillis()) {
                SmaadLog.debug("image is not expired.");
                return null;
            }
        } catch (Exception e) {
            SmaadLog.errorException(e);
        } finally {
            BaseDatabaseHelper.closeHelper(cache);
        }

        // The caller's expires becomes the callback's minExpires, so decoding can still be skipped
        // when lastModified is not newer.
        return fetchBitmap(context, expires);
    }

    @Override
    public long getExpires() {
        return expires;
    }

    @Override
    public void releaseView() {
        this.target = null;
    }

    @Override
    public void display(Bitmap bitmap) {
        if (target != null) {
            target.setImageDrawable(null);
            target.setImageBitmap(null);

            target.setImageBitmap(bitmap);
        }

        // Cleared even when target was already null, so a request shows a bitmap at most once.
        target = null;
    }

    @Override
    public void detach() {
        this.target = null;
    }

    @Override
    public boolean isUseCache() {
        return useCache;
    }

}
