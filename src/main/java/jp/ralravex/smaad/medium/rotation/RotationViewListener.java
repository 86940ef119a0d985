/*
 * Sits between the web view and the app's listener. Each callback is logged and passed on to the
 * SMRotationView's listener if one is set. On load it also adds the web view to the banner, sized
 * to the ad and shrunk to fit the parent's width.
 */
package jp.ralravex.smaad.medium.rotation;

import android.view.Gravity;
import android.widget.FrameLayout;

import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.display.DimensionUtil;

class RotationViewListener implements RotationListener {
    
    final SMRotationView view;
    
    RotationViewListener(SMRotationView owner) {
        view = owner;
    }

    @Override
    public void onLoaded(SMRotationView rotationView) {
        SmaadLog.debug("onSuccessLoadingRotationAdImage");
        if (view.listener != null) {
            view.listener.onLoaded(rotationView);
        }
        // indexOfChild returns -1 until the web view has been added, so it is attached only once
        // and later reloads skip this block.
        if (view.indexOfChild(view.rotationWebView) < 0) {
            int imgWidth = view.width;
            int imgHeight = view.height;
            int parentWidth = view.getWidth();
            if (parentWidth <= 0) {
                parentWidth = DimensionUtil.getFallbackWidth(view);
            }
            // Shrinks the ad and keeps its aspect ratio: a 480 px parent and a 640x100 ad give a
            // ratio of 0.75, so 480x75. An ad no wider than the parent keeps its size.
            if (0 < parentWidth && parentWidth < imgWidth) {
                double ratio = parentWidth * 1.0 / imgWidth;
                imgWidth = parentWidth;
                imgHeight = (int)(imgHeight * ratio);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgWidth,imgHeight);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            view.addView(view.rotationWebView, params);
        }
    }

    @Override
    public void onFailed(SMRotationView rotationView) {
        SmaadLog.debug("onFailedLoadingRotationAdImage");
        if (view.listener != null) {
            view.listener.onFailed(rotationView);
        }
    }

    @Override
    public void onTap(SMRotationView rotationView) {
        SmaadLog.debug("onTapRotationAd");
        if (view.listener != null) {
            view.listener.onTap(rotationView);
        }
    }

}
