/*
 * Hands each touch first to the center page, storing in locked whether it consumed the touch, then
 * to the gesture detector. An unconsumed up or cancel during a drag finishes that drag.
 */
package jp.ralravex.smaad.medium.interstitial.slide;

import android.view.MotionEvent;
import android.view.View;

class SlideTouchListener implements View.OnTouchListener {

	final SlideCutinView owner;

	SlideTouchListener(SlideCutinView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		owner.locked = owner.centerPage.dispatchTouchEvent(event);
		if (!owner.gestureDetector.onTouchEvent(event) && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && owner.dragOffset != 0) {
			owner.onDragReleased();
			return true;
		}
		return true;
	}
}
