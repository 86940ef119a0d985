package jp.ralravex.smaad.medium.interstitial.slide;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.ralravex.smaad.medium.model.response.AdResponse;

/**
 * Full-screen base for cut-in ads. Listener callbacks are always posted through the handler and
 * never called inline.
 */
public abstract class CutinBaseView extends FrameLayout {
    protected AdResponse adResponse;
    /**
     * Handler() binds to the constructing thread's Looper, so views must be built on a thread that
     * has one, normally the main thread.
     */
    protected Handler handler = new Handler();
    protected CutinListener listener;
    /**
     * This default is replaced in the constructor by the configuration's orientation.
     */
    protected int orientation = Configuration.ORIENTATION_LANDSCAPE;
    protected boolean destroyed = false;
    protected String zoneId;

    public CutinBaseView(Context ctx, String zoneId, AdResponse adResponse, CutinListener listener) {
        super(ctx);
        this.zoneId = zoneId;
        this.adResponse = adResponse;
        this.listener = listener;
        this.orientation = getContext().getResources().getConfiguration().orientation;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract void loadAds(int orientation);

    /**
     * RGB_565 drops alpha and uses half the memory of ARGB_8888. Returns null when the bytes can't
     * be decoded or the decode throws, including on null input.
     */
    protected Bitmap decodeBitmap(byte[] bytes) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (Exception e) {
            return null;
        }
    }

    protected abstract void release();

    /**
     * The destroyed flag makes release run at most once, however often this is called.
     */
    public void destroy() {
        if (!this.destroyed) {
            this.destroyed = true;
            release();
        }
    }

    /**
     * With a null listener nothing is posted. Otherwise the callback runs later on the handler's
     * thread.
     */
    protected void notifyLoaded() {
        if (this.listener != null) {
            this.handler.post(new LoadedRunnable(this));
        }
    }

    protected void notifyFailed() {
        if (this.listener != null) {
            this.handler.post(new FailedRunnable(this));
        }
    }

    protected void notifyClosed() {
        if (this.listener != null) {
            this.handler.post(new ClosedRunnable(this));
        }
    }

    /**
     * Only a bitmap behind a BitmapDrawable is recycled, and never twice. The view is cleared so
     * it can't draw the recycled bitmap. The bitmap must not be shared with another visible view.
     */
    protected void recycleImage(ImageView image) {
        Drawable drawable = image.getDrawable();
        if (drawable != null && (drawable instanceof BitmapDrawable)) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                try {
                    bitmap.recycle();
                } catch (Exception e) {
                }
            }
        }
        image.setImageBitmap(null);
        image.setImageDrawable(null);
    }

    /**
     * The thread runs NoOpRunnable, whose run body is empty.
     */
    protected void startWorkerThread() {
        new Thread(new NoOpRunnable(this)).start();
    }
}
