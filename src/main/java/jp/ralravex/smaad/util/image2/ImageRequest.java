/*
 * Contract for a cancellable image load that fetches a Bitmap, optionally only when expired, and
 * shows it on a view or lets the view go.
 */
package jp.ralravex.smaad.util.image2;

import android.content.Context;
import android.graphics.Bitmap;

public interface ImageRequest {

    String getUrl();

    Bitmap load(Context context);

    Bitmap loadIfExpired(Context context, long expires);

    long getExpires();

    void cancel();

    boolean isCancelled();

    void releaseView();

    void display(Bitmap bitmap);

    void detach();

    boolean isUseCache();

}
