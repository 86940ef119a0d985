/*
 * Sends each touch on the panel first to the center page, then to the gesture detector, and
 * settles a drag that was left unfinished when the finger lifts.
 */
package jp.ralravex.smaad.medium.interstitial.slide;

import android.view.MotionEvent;
import android.view.View;

class TouchHandler implements View.OnTouchListener {

	final SlideCutinPanel owner;

	TouchHandler(SlideCutinPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// When the center page consumes the event, the flag it sets stops GestureHandler's tap
		// tracking.
		owner.locked = owner.centerPage.dispatchTouchEvent(event);

		if(!owner.gestureDetector.onTouchEvent(event)) {
			if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) {
				if(owner.dragOffset!=0) {
					owner.onDragReleased();
					return true;
				}
			}
		}
		return true;
	}
}
