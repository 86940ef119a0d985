/*
 * Stops drag gestures on the rotation web view. Move events are reported as consumed so the page
 * cannot scroll, while down and up events still pass through, so taps keep working.
 */
package jp.ralravex.smaad.medium.rotation;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class MoveSwallowListener implements OnTouchListener {
	final RotationWebView view;
	
	MoveSwallowListener(RotationWebView owner) {
		view = owner;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return event.getAction() == MotionEvent.ACTION_MOVE;
	}
}
