package jp.ralravex.smaad.medium.interstitial.slide;

import android.content.Context;

import jp.ralravex.smaad.medium.interstitial.loader.AdListener;
import jp.ralravex.smaad.medium.model.AdFormat;

/**
 * Keeps the three pages, their ad ids and the arrow states in step with the queue as images arrive
 * and ads are dropped.
 */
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
	public synchronized void onAdReady(final jp.ralravex.smaad.medium.interstitial.model.InterstitialAd jpAd) {
		// 2: landscape
		if (owner.orientation == 2) {
			// A creative whose format does not match the orientation drops that ad and reports
			// failure, and nothing below runs for it.
			if (!AdFormat.FULL_LANDSCAPE.equals(jpAd.getCreative())) {
				owner.adQueue.removeAd(jpAd.getAdId());
				owner.notifyFailed();
				return;
			}
		} else {
			if (!AdFormat.FULL_PORTRAIT.equals(jpAd.getCreative())) {
				owner.adQueue.removeAd(jpAd.getAdId());
				owner.notifyFailed();
				return;
			}
		}
		// Only the current page counts as shown: it hides the spinner, records the id, downloads
		// and sends the impression. Side pages only get their bitmap.
		if (owner.currentAdId.equals(jpAd.getAdId())) {
			owner.centerPage.contentImage.setImageBitmap(jpAd.loadBitmap(owner.getContext()));
			if (owner.loadingIndicator != null) {
				owner.removeView(owner.loadingIndicator);
				owner.loadingIndicator = null;
			}
			owner.addShownAdId(owner.currentAdId);
			jp.ralravex.smaad.medium.interstitial.loader.AdUtils.startImageDownload(context, zoneId, owner.adQueue.getAd(owner.currentIndex));
			jp.ralravex.smaad.tracking.ImpressionSender.sendImpression(owner.getContext(), zoneId, owner.currentAdId, CutinAdFilterView.trackingParams);
		} else {
			if (owner.prevAdId.equals(jpAd.getAdId())) {
				owner.leftPage.contentImage.setImageBitmap(jpAd.loadBitmap(owner.getContext()));
			}
			// This is not an else because with two ads prev and next are the same id, so both side
			// pages need the bitmap.
			if (owner.nextAdId.equals(jpAd.getAdId())) {
				owner.rightPage.contentImage.setImageBitmap(jpAd.loadBitmap(owner.getContext()));
			}
		}
		// Arrow alpha depends on whether the side images are present, so it is refreshed after
		// every arrival.
		owner.updateButtonStates();
	}

	@Override
	public synchronized void onAdFallback(jp.ralravex.smaad.medium.model.response.Ad ad) {
		// A removed ad is replaced by its queue neighbour. An empty queue reports failure instead.
		if (owner.currentAdId.equals(ad.getAdId())) {
			owner.addShownAdId(owner.currentAdId);

			owner.adQueue.removeAd(owner.adQueue.getAd(owner.currentIndex));
			if (owner.adQueue.getCount() <= 0) {
				owner.notifyFailed();
			} else {
				owner.currentIndex = owner.wrapIndex(owner.currentIndex);
				jp.ralravex.smaad.medium.model.response.Ad jpAd = owner.adQueue.getAd(owner.currentIndex);
				owner.currentAdId = jpAd.getAdId();
				owner.adQueue.loadImage(jpAd);

				owner.recycleImage(owner.rightPage.contentImage);
				owner.updateButtonStates();
				if (owner.hasNext()) {
					jp.ralravex.smaad.medium.model.response.Ad nextAd = owner.adQueue.getAd(owner.wrapIndex(owner.currentIndex + 1));
					owner.nextAdId = nextAd.getAdId();
					owner.adQueue.loadImage(nextAd);
				} else {
					owner.notifyFailed();
				}
			}
		} else if (owner.prevAdId.equals(ad.getAdId())) {
			owner.adQueue.removeAd(owner.adQueue.getAd(owner.wrapIndex(owner.currentIndex - 1)));
			owner.recycleImage(owner.leftPage.contentImage);
			// With two ads both side pages hold the same ad, so both are cleared and re-pointed
			// together.
			boolean swapFlag = owner.prevAdId.equals(owner.nextAdId);
			if (swapFlag) {
				owner.recycleImage(owner.rightPage.contentImage);
			}
			if (owner.hasPrevious()) {
				jp.ralravex.smaad.medium.model.response.Ad nextAd = owner.adQueue.getAd(owner.wrapIndex(owner.currentIndex - 1));
				owner.prevAdId = nextAd.getAdId();
				if (swapFlag) {
					owner.nextAdId = owner.prevAdId;
				}
				owner.adQueue.loadImage(nextAd);
			} else {
				if (owner.adQueue.getCount() == 0) {
					owner.notifyFailed();
				} else {
					// An empty id marks the side as having no page.
					owner.prevAdId = "";
					if (swapFlag) {
						owner.nextAdId = "";
					}
					owner.updateButtonStates();
				}
			}
		} else if (owner.nextAdId.equals(ad.getAdId())) {
			owner.adQueue.removeAd(owner.adQueue.getAd(owner.wrapIndex(owner.currentIndex + 1)));
			owner.recycleImage(owner.rightPage.contentImage);
			if (owner.hasNext()) {
				jp.ralravex.smaad.medium.model.response.Ad nextAd = owner.adQueue.getAd(owner.wrapIndex(owner.currentIndex + 1));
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
