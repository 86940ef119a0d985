/*
 * Turns gestures into page movement on the owner. Scrolls drag the three pages with the finger,
 * flings start a full slide, and a plain tap sends tracking for the current ad and closes.
 */
package jp.ralravex.smaad.medium.interstitial.slide;

import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;

import jp.ralravex.smaad.medium.interstitial.loader.AdUtils;
import jp.ralravex.smaad.util.SmaadLog;

class SlideGestureListener implements GestureDetector.OnGestureListener {

	final SlideCutinView owner;

	SlideGestureListener(SlideCutinView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Each gesture starts as a possible tap. A scroll or fling sets scrolling so the
		// release is not taken as a tap.
		owner.scrolling = false;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (owner.scrolling || owner.locked) {
			// ドラッグ中のタップは無視
		} else if (owner.loadingIndicator != null) {
			// ローディング中のタップは無視
		} else {
			try {
				AdUtils.startTracking(owner.getContext(), owner.zoneId, owner.adQueue.getAd(owner.currentIndex));
				owner.notifyClosed();
			} catch (Exception ex) {
			}
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (owner.animating) {
			// アニメーション中のドラッグは無視
			return false;
		}
		owner.scrolling = true;

		// distanceX is the previous x minus the current x, so moving the finger left raises
		// dragOffset and pulls the next page in.
		owner.dragOffset += distanceX;
		// The offset is clamped to one page width each way. With slideDistance 1080, 1100 becomes
		// 1080.
		if (owner.dragOffset >= owner.slideDistance) {
			owner.dragOffset = owner.slideDistance;
		} else if (owner.dragOffset <= -owner.slideDistance) {
			owner.dragOffset = -owner.slideDistance;
		}
		// A drag toward a side that has no neighbour, or whose image has not loaded yet, is pinned
		// at 0 so the pages stay still.
		if (owner.dragOffset > 0) {
			if (!owner.hasNext() || owner.rightPage.contentImage.getDrawable() == null) {
				owner.dragOffset = 0;
			}
		} else {
			if (!owner.hasPrevious() || owner.leftPage.contentImage.getDrawable() == null) {
				owner.dragOffset = 0;
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			owner.centerPage.setTranslationX(-owner.dragOffset);
			owner.leftPage.setTranslationX(-owner.slideDistance - owner.dragOffset);
			owner.rightPage.setTranslationX(owner.slideDistance - owner.dragOffset);
		} else {
			TranslateAnimation animation = new TranslateAnimation(-owner.dragOffset, -owner.dragOffset, 0, 0);
			animation.setDuration(0);
			animation.setFillAfter(true);
			owner.centerPage.startAnimation(animation);
			TranslateAnimation leftAnimation = new TranslateAnimation(-owner.slideDistance - owner.dragOffset, -owner.slideDistance - owner.dragOffset, 0, 0);
			leftAnimation.setDuration(0);
			leftAnimation.setFillAfter(true);
			owner.leftPage.startAnimation(leftAnimation);
			TranslateAnimation rightAnimation = new TranslateAnimation(owner.slideDistance - owner.dragOffset, owner.slideDistance - owner.dragOffset, 0, 0);
			rightAnimation.setDuration(0);
			rightAnimation.setFillAfter(true);
			owner.rightPage.startAnimation(rightAnimation);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		owner.scrolling = true;
		SmaadLog.debug("onFling:" + velocityX);

		// A positive velocityX means the finger moved right, which reveals the left page, so the
		// fling goes to the previous ad. Any other value, zero included, goes to the next ad.
		if (velocityX > 0) {
			owner.animateToPrevious();
		} else {
			owner.animateToNext();
		}
		return true;
	}

}
