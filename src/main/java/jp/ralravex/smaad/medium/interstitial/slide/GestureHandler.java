package jp.ralravex.smaad.medium.interstitial.slide;

import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;

import jp.ralravex.smaad.medium.interstitial.loader.AdUtils;
import jp.ralravex.smaad.util.SmaadLog;

class GestureHandler implements GestureDetector.OnGestureListener {

	final SlideCutinPanel owner;

	GestureHandler(SlideCutinPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Each touch starts as a possible tap. A scroll or fling sets the flag that blocks the
		// tap.
		owner.scrolling = false;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap counts only when there was no scroll, the center view did not consume it, and
		// loading has finished. If tracking throws, the close is skipped.
		if(!owner.scrolling && !owner.locked && owner.loadingIndicator == null) {
			try {
				AdUtils.startTracking(owner.getContext(), owner.zoneId, owner.adQueue.getAd(owner.currentIndex));
				owner.notifyClosed();
			} catch(Exception er) {}
		}

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if(owner.animating) return false;
		
		owner.scrolling = true;
		// distanceX is the previous x minus the current x, so a leftward drag grows dragOffset toward
		// the next ad. The offset is clamped to plus or minus slideDistance.
		owner.dragOffset += distanceX;
		if(owner.dragOffset>=owner.slideDistance) {
			owner.dragOffset = owner.slideDistance;
		}
		else if(owner.dragOffset<=-owner.slideDistance) {
			owner.dragOffset = -owner.slideDistance;
		}
		
		// Dragging is blocked toward a side with no ad or no loaded image.
		if(owner.dragOffset>0) {
			if(!owner.hasNext() || owner.rightPage.contentImage.getDrawable()==null) {
				owner.dragOffset = 0;
			}
		}
		else {
			if(!owner.hasPrevious() || owner.leftPage.contentImage.getDrawable()==null) {
				owner.dragOffset = 0;
			}
		}
		
		// With slideDistance 300 and dragOffset 100, center sits at -100, prev at -400 and next at 200.
		// Older versions use zero-length animations that keep their end position.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			owner.centerPage.setTranslationX(-owner.dragOffset);
			owner.leftPage.setTranslationX(-owner.slideDistance - owner.dragOffset);
			owner.rightPage.setTranslationX(owner.slideDistance - owner.dragOffset);
		} else {
			TranslateAnimation centerTransAnim = new TranslateAnimation(
					-owner.dragOffset,
					-owner.dragOffset,
					0, 0);
			centerTransAnim.setDuration(0);
			centerTransAnim.setFillAfter(true);
			owner.centerPage.startAnimation(centerTransAnim);

			TranslateAnimation prevTransAnim = new TranslateAnimation(
					-owner.slideDistance - owner.dragOffset,
					-owner.slideDistance - owner.dragOffset,
					0, 0);
			prevTransAnim.setDuration(0);
			prevTransAnim.setFillAfter(true);
			owner.leftPage.startAnimation(prevTransAnim);

			TranslateAnimation nextTransAnim = new TranslateAnimation(
					owner.slideDistance - owner.dragOffset,
					owner.slideDistance - owner.dragOffset,
					0, 0);
			nextTransAnim.setDuration(0);
			nextTransAnim.setFillAfter(true);
			owner.rightPage.startAnimation(nextTransAnim);
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	                       float velocityY) {
		owner.scrolling = true;
		SmaadLog.debug("onFling:" + velocityX);

		// A positive velocityX is a rightward fling and shows the previous ad; zero or negative
		// shows the next one.
		if(velocityX>0) {
			owner.animateToPrevious();
		}
		else {
			owner.animateToNext();
		}

		return true;
	}
}
