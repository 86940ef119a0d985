package jp.ralravex.smaad.medium.interstitial.slide;

import jp.ralravex.smaad.medium.interstitial.model.InterstitialAd;
import jp.ralravex.smaad.medium.interstitial.loader.AdListener;
import jp.ralravex.smaad.medium.model.AdFormat;
import jp.ralravex.smaad.medium.model.response.Ad;
import jp.ralravex.smaad.tracking.ImpressionSender;

/**
 * Receives image-load and click callbacks for one slide panel. Both methods change the owner's ad
 * list and ids, so they are synchronized on this listener.
 */
class ImageLoadListener implements AdListener {

	final String adId;
	final SlideCutinPanel owner;

	ImageLoadListener(SlideCutinPanel owner, String adId) {
		this.owner = owner;
		this.adId = adId;
	}

	@Override
	public synchronized void onAdReady(InterstitialAd ad) {
		if (!AdFormat.RECTANGLE.equals(ad.getCreative())) {
			owner.adList.remove(owner.adList.get(owner.currentIndex));
			owner.notifyFailed();
		}

		// Only the center ad is recorded as shown and sends an impression; side ads only get their
		// image set.
		if (owner.centerAdId.equals(ad.getAdId())) {
			owner.centerView.contentImage.setImageBitmap(ad.loadBitmap(owner.getContext()));
			if (owner.loadingView != null) {
				owner.removeView(owner.loadingView);
				owner.loadingView = null;
			}
			owner.addShownAdId(owner.centerAdId);

			ImpressionSender.sendImpression(owner.getContext(), adId, owner.centerAdId, CutinAdFilterView.trackingParams);
		} else {
			// Prev and next are checked separately because both slots can hold the same ad id.
			if (owner.prevAdId.equals(ad.getAdId())) {
				owner.prevView.contentImage.setImageBitmap(ad.loadBitmap(owner.getContext()));
			}
			if (owner.nextAdId.equals(ad.getAdId())) {
				owner.nextView.contentImage.setImageBitmap(ad.loadBitmap(owner.getContext()));
			}
		}
		// Runs for every loaded ad, whether or not it matched a slot.
		owner.refreshNavigation();
	}

	@Override
	public synchronized void onAdClicked(Ad ad) {

		// A clicked ad is removed from the list and its slot is refilled. If the list becomes
		// empty, failure is reported.
		if (owner.centerAdId.equals(ad.getAdId())) {
			owner.addShownAdId(owner.centerAdId);
			owner.adList.remove(owner.adList.get(owner.currentIndex));
			if (owner.adList.size() <= 0) {
				owner.notifyFailed();
			} else {
				// After the removal, the ad that shifted into currentIndex becomes the center.
				Ad centerAd = owner.adList.get(
						owner.currentIndex);
				owner.centerAdId = centerAd.getAdId();
				owner.adList.add(centerAd);

				// 広告画像のクリア
				owner.recycleImage(owner.nextView.contentImage);

				// 表示更新・次の広告ロード
				owner.refreshNavigation();
				if (owner.hasNext()) {
					Ad nextAd = owner.adList.get(
							owner.wrapIndex(owner.currentIndex + 1));
					owner.nextAdId = nextAd.getAdId();
					owner.adList.add(nextAd);
				} else {
					owner.notifyFailed();
				}
			}
		} else if (owner.prevAdId.equals(ad.getAdId())) {
			owner.adList.remove(owner.adList.get(
					owner.wrapIndex(owner.currentIndex - 1)));
			owner.recycleImage(owner.prevView.contentImage);
			// When prev and next show the same ad, both slots are cleared and refilled together.
			boolean next = owner.prevAdId.equals(owner.nextAdId);
			if (next) {
				owner.recycleImage(owner.nextView.contentImage);
			}
			if (owner.hasPrev()) {
				Ad prevAd = owner.adList.get(
						owner.wrapIndex(owner.currentIndex - 1));
				owner.prevAdId = prevAd.getAdId();
				if (next) {
					owner.nextAdId = owner.prevAdId;
				}
				owner.adList.add(prevAd);
			} else {
				if (owner.adList.size() == 0) {
					owner.notifyFailed();
				} else {
					// Other ads remain but none for this side, so the id is blanked and navigation
					// redrawn.
					owner.prevAdId = "";
					if (next) {
						owner.nextAdId = "";
					}
					owner.refreshNavigation();
				}
			}
		} else if (owner.nextAdId.equals(ad.getAdId())) {
			owner.adList.remove(owner.adList.get(
					owner.wrapIndex(owner.currentIndex + 1)));
			owner.recycleImage(owner.nextView.contentImage);
			if (owner.hasNext()) {
				Ad nextAd = owner.adList.get(
						owner.wrapIndex(owner.currentIndex + 1));
				owner.nextAdId = nextAd.getAdId();
				owner.adList.add(nextAd);
			} else {
				if (owner.adList.size() == 0) {
					owner.notifyFailed();
				} else {
					owner.nextAdId = "";
					owner.refreshNavigation();
				}
			}
		}
	}
}
