package jp.ralravex.smaad.medium.interstitial.slide;

import jp.ralravex.smaad.medium.interstitial.model.InterstitialAd;
import jp.ralravex.smaad.medium.interstitial.loader.AdListener;
import jp.ralravex.smaad.medium.model.AdFormat;
import jp.ralravex.smaad.medium.model.response.Ad;
import jp.ralravex.smaad.tracking.ImpressionSender;

/**
 * Receives image-load and fallback callbacks for one slide panel. Both methods change the owner's
 * ad list and ids, so they are synchronized on this listener.
 */
class ImageLoadListener implements AdListener {

	final String zoneId;
	final SlideCutinPanel owner;

	ImageLoadListener(SlideCutinPanel owner, String zoneId) {
		this.owner = owner;
		this.zoneId = zoneId;
	}

	@Override
	public synchronized void onAdReady(InterstitialAd ad) {
		// Another format drops that ad and reports failure, and nothing below runs for it.
		if (!AdFormat.RECTANGLE.equals(ad.getCreative())) {
			owner.adQueue.removeAd(ad.getAdId());
			owner.notifyFailed();
			return;
		}

		// Only the center ad is recorded as shown and sends an impression; side ads only get their
		// image set.
		if (owner.currentAdId.equals(ad.getAdId())) {
			owner.centerPage.contentImage.setImageBitmap(ad.loadBitmap(owner.getContext()));
			if (owner.loadingIndicator != null) {
				owner.removeView(owner.loadingIndicator);
				owner.loadingIndicator = null;
			}
			owner.addShownAdId(owner.currentAdId);

			ImpressionSender.sendImpression(owner.getContext(), zoneId, owner.currentAdId, CutinAdFilterView.trackingParams);
		} else {
			// Prev and next are checked separately because both slots can hold the same ad id.
			if (owner.prevAdId.equals(ad.getAdId())) {
				owner.leftPage.contentImage.setImageBitmap(ad.loadBitmap(owner.getContext()));
			}
			if (owner.nextAdId.equals(ad.getAdId())) {
				owner.rightPage.contentImage.setImageBitmap(ad.loadBitmap(owner.getContext()));
			}
		}
		// Runs for every loaded ad, whether or not it matched a slot.
		owner.updateButtonStates();
	}

	@Override
	public synchronized void onAdFallback(Ad ad) {

		// An ad whose image failed is removed from the list and its slot is refilled. If the list
		// becomes empty, failure is reported.
		if (owner.currentAdId.equals(ad.getAdId())) {
			owner.addShownAdId(owner.currentAdId);
			owner.adQueue.removeAd(owner.adQueue.getAd(owner.currentIndex));
			if (owner.adQueue.getCount() <= 0) {
				owner.notifyFailed();
			} else {
				// After the removal, the ad that shifted into currentIndex becomes the center; past
				// the end of the list that is the first ad.
				owner.currentIndex = owner.wrapIndex(owner.currentIndex);
				Ad centerAd = owner.adQueue.getAd(
						owner.currentIndex);
				owner.currentAdId = centerAd.getAdId();
				owner.adQueue.loadImage(centerAd);

				// 広告画像のクリア
				owner.recycleImage(owner.rightPage.contentImage);

				// 表示更新・次の広告ロード
				owner.updateButtonStates();
				if (owner.hasNext()) {
					Ad nextAd = owner.adQueue.getAd(
							owner.wrapIndex(owner.currentIndex + 1));
					owner.nextAdId = nextAd.getAdId();
					owner.adQueue.loadImage(nextAd);
				} else {
					owner.notifyFailed();
				}
			}
		} else if (owner.prevAdId.equals(ad.getAdId())) {
			owner.adQueue.removeAd(owner.adQueue.getAd(
					owner.wrapIndex(owner.currentIndex - 1)));
			owner.recycleImage(owner.leftPage.contentImage);
			// When prev and next show the same ad, both slots are cleared and refilled together.
			boolean prevIsNext = owner.prevAdId.equals(owner.nextAdId);
			if (prevIsNext) {
				owner.recycleImage(owner.rightPage.contentImage);
			}
			if (owner.hasPrevious()) {
				Ad prevAd = owner.adQueue.getAd(
						owner.wrapIndex(owner.currentIndex - 1));
				owner.prevAdId = prevAd.getAdId();
				if (prevIsNext) {
					owner.nextAdId = owner.prevAdId;
				}
				owner.adQueue.loadImage(prevAd);
			} else {
				if (owner.adQueue.getCount() == 0) {
					owner.notifyFailed();
				} else {
					// Other ads remain but none for this side, so the id is blanked and navigation
					// redrawn.
					owner.prevAdId = "";
					if (prevIsNext) {
						owner.nextAdId = "";
					}
					owner.updateButtonStates();
				}
			}
		} else if (owner.nextAdId.equals(ad.getAdId())) {
			owner.adQueue.removeAd(owner.adQueue.getAd(
					owner.wrapIndex(owner.currentIndex + 1)));
			owner.recycleImage(owner.rightPage.contentImage);
			if (owner.hasNext()) {
				Ad nextAd = owner.adQueue.getAd(
						owner.wrapIndex(owner.currentIndex + 1));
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
