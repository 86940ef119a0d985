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
		if(!owner.scrolling && !owner.touchConsumed && owner.loadingView == null) {
			try {
				AdUtils.startTracking(owner.getContext(), owner.zoneId, owner.adList.get(owner.currentIndex));
				owner.notifyClosed();
			} catch(Exception er) {}
		}

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if(owner.locked) return false;
		
		owner.scrolling = true;
		// distanceX is the previous x minus the current x, so a leftward drag grows offsetX toward
		// the next ad. The offset is clamped to plus or minus maxOffset.
		owner.offsetX += distanceX;
		if(owner.offsetX>=owner.maxOffset) {
			owner.offsetX = owner.maxOffset;
		}
		else if(owner.offsetX<=-owner.maxOffset) {
			owner.offsetX = -owner.maxOffset;
		}
		
		// Dragging is blocked toward a side with no ad or no loaded image.
		if(owner.offsetX>0) {
			if(!owner.hasNext() || owner.nextView.contentImage.getDrawable()==null) {
				owner.offsetX = 0;
			}
		}
		else {
			if(!owner.hasPrev() || owner.prevView.contentImage.getDrawable()==null) {
				owner.offsetX = 0;
			}
		}
		
		// With maxOffset 300 and offsetX 100, center sits at -100, prev at -400 and next at 200.
		// Older versions use zero-length animations that keep their end position.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			owner.centerView.setTranslationX(-owner.offsetX);
			owner.prevView.setTranslationX(-owner.maxOffset - owner.offsetX);
			owner.nextView.setTranslationX(owner.maxOffset - owner.offsetX);
		} else {
			TranslateAnimation centerTransAnim = new TranslateAnimation(
					-owner.offsetX,
					-owner.offsetX,
					0, 0);
			centerTransAnim.setDuration(0);
			centerTransAnim.setFillAfter(true);
			owner.centerView.startAnimation(centerTransAnim);

			TranslateAnimation prevTransAnim = new TranslateAnimation(
					-owner.maxOffset - owner.offsetX,
					-owner.maxOffset - owner.offsetX,
					0, 0);
			prevTransAnim.setDuration(0);
			prevTransAnim.setFillAfter(true);
			owner.prevView.startAnimation(prevTransAnim);

			TranslateAnimation nextTransAnim = new TranslateAnimation(
					owner.maxOffset - owner.offsetX,
					owner.maxOffset - owner.offsetX,
					0, 0);
			nextTransAnim.setDuration(0);
			nextTransAnim.setFillAfter(true);
			owner.nextView.startAnimation(nextTransAnim);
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

		// A positive velocityX shows the next ad; zero or negative shows the previous one.
		if(velocityX>0) {
			owner.showNext();
		}
		else {
			owner.showPrev();
		}

		return true;
	}
}
