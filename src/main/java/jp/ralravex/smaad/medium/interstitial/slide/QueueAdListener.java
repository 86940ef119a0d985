/*
 * Places loaded ads for an owner view by matching each ad's id against the owner's current,
 * previous and next ids. onAdReady drops any ad whose creative format does not fit the owner's
 * orientation, then sets bitmaps; for the current ad it also removes the spinner and sends
 * impressions. onAdFallback removes the ad from the owner's queue and then fills the slot it held
 * with a neighbour, clears that slot, or reports failure. Both methods are synchronized on this
 * listener and change the owner's fields directly.
 */
package jp.ralravex.smaad.medium.interstitial.slide;

import android.content.Context;
import android.content.res.Configuration;

import jp.ralravex.smaad.medium.interstitial.loader.AdListener;
import jp.ralravex.smaad.medium.interstitial.loader.AdUtils;
import jp.ralravex.smaad.medium.interstitial.model.InterstitialAd;
import jp.ralravex.smaad.medium.model.AdFormat;
import jp.ralravex.smaad.medium.model.response.Ad;
import jp.ralravex.smaad.tracking.ImpressionSender;

class QueueAdListener implements AdListener {

	final Context context;
	final String zoneId;
	final SlideCutinView owner;

	QueueAdListener(SlideCutinView owner, final Context context, final String zoneId) {
		this.owner = owner;
		this.context = context;
		this.zoneId = zoneId;
	}

	@Override
	public synchronized void onAdReady(final InterstitialAd ad) {
		if (owner.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// A creative whose format does not match the orientation drops that ad and reports
			// failure, and nothing below runs for it.
			if (!AdFormat.FULL_LANDSCAPE.equals(ad.getCreative())) {
				owner.adQueue.removeAd(ad.getAdId());
				owner.notifyFailed();
				return;
			}
		} else {
			if (!AdFormat.FULL_PORTRAIT.equals(ad.getCreative())) {
				owner.adQueue.removeAd(ad.getAdId());
				owner.notifyFailed();
				return;
			}
		}
		// Only the current page counts as shown: it hides the spinner, records the id and sends
		// the impressions. Side pages only get their bitmap.
		if (owner.currentAdId.equals(ad.getAdId())) {
			owner.centerPage.contentImage.setImageBitmap(ad.loadBitmap(owner.getContext()));
			if (owner.loadingIndicator != null) {
				owner.removeView(owner.loadingIndicator);
				owner.loadingIndicator = null;
			}
			owner.addShownAdId(owner.currentAdId);
			// Two impression paths run for the current ad. AdUtils.startImpression gets the queue
			// entry at currentIndex, while ImpressionSender gets only its id plus the shared
			// tracking parameters.
			AdUtils.startImpression(context, zoneId, owner.adQueue.getAd(owner.currentIndex));
			ImpressionSender.sendImpression(owner.getContext(), zoneId, owner.currentAdId, CutinAdFilterView.trackingParams);
		} else {
			// The two side checks are independent, so when prevAdId and nextAdId name the same ad,
			// both side pages get its bitmap.
			if (owner.prevAdId.equals(ad.getAdId())) {
				owner.leftPage.contentImage.setImageBitmap(ad.loadBitmap(owner.getContext()));
			}
			if (owner.nextAdId.equals(ad.getAdId())) {
				owner.rightPage.contentImage.setImageBitmap(ad.loadBitmap(owner.getContext()));
			}
		}
		// Runs after every bitmap set here, because a side page may have just gained the image the
		// arrows wait for.
		owner.updateButtonStates();
	}

	@Override
	public synchronized void onAdFallback(Ad ad) {
		if (owner.currentAdId.equals(ad.getAdId())) {
			// The ad is recorded as shown even though it is removed next. The entry removed is the
			// one at currentIndex, and it is tied to the argument only through currentAdId.
			owner.addShownAdId(owner.currentAdId);

			owner.adQueue.removeAd(owner.adQueue.getAd(owner.currentIndex));
			if (owner.adQueue.getCount() <= 0) {
				owner.notifyFailed();
			} else {
				// The removal shifts later entries down, so currentIndex now names the ad that
				// followed the dropped one. wrapIndex covers the case where the dropped ad was
				// last.
				owner.currentIndex = owner.wrapIndex(owner.currentIndex);
				Ad centerAd = owner.adQueue.getAd(owner.currentIndex);
				owner.currentAdId = centerAd.getAdId();
				owner.adQueue.loadImage(centerAd);

				owner.recycleImage(owner.rightPage.contentImage);
				owner.updateButtonStates();
				// If hasNext reports no neighbour, that is reported as failure too, even though a
				// center ad is still queued.
				if (owner.hasNext()) {
					Ad nextAd = owner.adQueue.getAd(owner.wrapIndex(owner.currentIndex + 1));
					owner.nextAdId = nextAd.getAdId();
					owner.adQueue.loadImage(nextAd);
				} else {
					owner.notifyFailed();
				}
			}
		} else if (owner.prevAdId.equals(ad.getAdId())) {
			owner.adQueue.removeAd(owner.adQueue.getAd(owner.wrapIndex(owner.currentIndex - 1)));
			owner.recycleImage(owner.leftPage.contentImage);
			// When one ad fills both side slots, removing it empties the right page as well. The
			// replacement id is then copied into nextAdId so both slots keep naming one ad.
			boolean prevIsNext = owner.prevAdId.equals(owner.nextAdId);
			if (prevIsNext) {
				owner.recycleImage(owner.rightPage.contentImage);
			}
			if (owner.hasPrevious()) {
				Ad prevAd = owner.adQueue.getAd(owner.wrapIndex(owner.currentIndex - 1));
				owner.prevAdId = prevAd.getAdId();
				if (prevIsNext) {
					owner.nextAdId = owner.prevAdId;
				}
				owner.adQueue.loadImage(prevAd);
			} else {
				// An empty queue fails. Otherwise the left slot is cleared to the empty id, and
				// nextAdId is cleared with it when both named the same ad.
				if (owner.adQueue.getCount() == 0) {
					owner.notifyFailed();
				} else {
					owner.prevAdId = "";
					if (prevIsNext) {
						owner.nextAdId = "";
					}
					owner.updateButtonStates();
				}
			}
		} else if (owner.nextAdId.equals(ad.getAdId())) {
			// The same steps apply to the next slot at currentIndex + 1: remove the ad, recycle
			// the right image, then load a neighbour, clear the slot, or fail.
			owner.adQueue.removeAd(owner.adQueue.getAd(owner.wrapIndex(owner.currentIndex + 1)));
			owner.recycleImage(owner.rightPage.contentImage);
			if (owner.hasNext()) {
				Ad nextAd = owner.adQueue.getAd(owner.wrapIndex(owner.currentIndex + 1));
				owner.nextAdId = nextAd.getAdId();
				owner.adQueue.loadImage(nextAd);
			} else {
				if (owner.adQueue.getCount() == 0) {
					owner.notifyFailed();
				} else {
					owner.nextAdId = "";
					owner.updateButtonStates();
				}
			}
		}
	}

}
