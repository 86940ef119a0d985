/*
 * Drives an interstitial ad from request to teardown. showAdDialog only starts an asynchronous
 * chain (tracking check, then advertising id, then AdIdResultCallback), which constructs the
 * dialog and calls loadAd. The loader reports through ZoneDataCallback, which calls setView or
 * exit. The chosen view's listener then shows or dismisses the dialog. Dismissing always runs
 * exit, which destroys the view and loader, so closes, failures and empty results share one
 * cleanup.
 */
package jp.ralravex.smaad.medium.interstitial;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import jp.ralravex.smaad.medium.interstitial.loader.ZoneLoader;
import jp.ralravex.smaad.medium.interstitial.slide.CutinBaseView;
import jp.ralravex.smaad.medium.interstitial.slide.SlideCutinPanel;
import jp.ralravex.smaad.medium.interstitial.slide.SlideCutinView;
import jp.ralravex.smaad.medium.model.response.AdResponse;
import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.SAINoProguard;
import jp.ralravex.smaad.util.SmaadLog;

public class SMInterstitialDialog extends Dialog implements SAINoProguard {


	public static void showAdDialog(Context context, String zoneId) {
		showAdDialog(context, zoneId, null);
	}

	public static void showAdDialog(Context context, String zoneId, String userId) {
		showAdDialog(context, zoneId, userId, false);
	}

	/**
	 * Returns before any dialog exists; if tracking is disabled the request ends silently.
	 */
	public static void showAdDialog(Context context, String zoneId, String userId, boolean isForceShow) {
		TrackingUrls.fetchTrackingEnabled(context, new DialogRequest(context, userId, zoneId, isForceShow));
	}


	private String zoneId;
	private String userId;
	private CutinBaseView view;
	private boolean isForceShow = false;
	private ZoneLoader zoneLoader;

	SMInterstitialDialog(Context context, String zoneId, String userId, boolean isForceShow) {
		super(context);
		this.zoneId = zoneId;
		this.userId = userId;
		this.isForceShow = isForceShow;
		// Android requires requestFeature before any content is set, so this must stay ahead of
		// setView's setContentView.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	final void loadAd() {
		// Kept in a field only so that exit can destroy it; load results arrive in
		// ZoneDataCallback.
		zoneLoader = new ZoneLoader(getContext(), zoneId, userId, isForceShow, new ZoneDataCallback(this));
	}

	final void setView(AdResponse data) {
		// A viewOption of "1" picks the panel and "0" the fullscreen view. Any other value exits
		// without attaching a view.
		if("1".equals(data.getSettings().getViewOption())) {
			view = new SlideCutinPanel(getContext(), zoneId, data, new PanelEventListener(this));
		}
		else if("0".equals(data.getSettings().getViewOption())) {
			view = new SlideCutinView(getContext(), zoneId, data, new FullscreenEventListener(this));
		}
		else {
			// After exit, view is null, so nothing is attached and the dialog is never shown.
			exit();
		}

		if(view != null) {
			setContentView(view);
		}
		// The window is set to fill the screen after the fullscreen view is attached: attaching a
		// dialog's first view sets its window to wrap the content.
		if(view instanceof SlideCutinView) {
			this.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
	}

	@Override
	public void dismiss() {
		// Every close path goes through here, so the view and loader are always torn down after
		// dismissal.
		super.dismiss();
		exit();
	}

	final void exit() {
		// Each resource is destroyed in its own try, so a failure in one still releases the other.
		// Nulling the fields makes a repeated exit do nothing.
		try {
			if(view != null) {
				try {
					view.destroy();
				}
				catch(Exception e) {
					SmaadLog.errorException(e);
				}
				view = null;
			}
			if(zoneLoader != null) {
				try {
					zoneLoader.destroy();
				}
				catch(Exception e) {
					SmaadLog.errorException(e);
				}
				zoneLoader = null;
			}
		}
		catch(Exception e) {
			SmaadLog.errorException(e);
		}
	}

}
