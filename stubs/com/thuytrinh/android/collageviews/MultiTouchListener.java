// Stand-in for the collage-views library's MultiTouchListener, written from this app's calls: one finger
// drags the view it is set on, two fingers scale it by their change of distance and rotate it by their
// change of angle.
package com.thuytrinh.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener {
	// Where the gesture started, in the view's own coordinates. As the view follows the fingers, a
	// finger that has been followed stands again at these values.
	private float startX, startY, startSpan, startAngle;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startSpan = span(event);
			startAngle = angle(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			int kept = event.getActionIndex() == 0 ? 1 : 0;
			startX = event.getX(kept);
			startY = event.getY(kept);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1) {
				float[] move = { event.getX() - startX, event.getY() - startY };
				view.getMatrix().mapVectors(move);
				view.setTranslationX(view.getTranslationX() + move[0]);
				view.setTranslationY(view.getTranslationY() + move[1]);
			} else if (startSpan > 0) {
				// Scale has no bound here, unlike the library's listener, which keeps it between
				// its minimumScale and maximumScale fields.
				float scale = span(event) / startSpan;
				view.setScaleX(view.getScaleX() * scale);
				view.setScaleY(view.getScaleY() * scale);
				view.setRotation(view.getRotation() + angle(event) - startAngle);
			}
			break;
		}
		return true;
	}

	private static float span(MotionEvent event) {
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
