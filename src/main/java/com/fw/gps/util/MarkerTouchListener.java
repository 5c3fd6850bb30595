package com.fw.gps.util;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.Marker;

/**
 * A class that handles the press-state of a marker InfoWindow.
 *
 */
public abstract class MarkerTouchListener implements OnTouchListener {


	/**
	 * The view that the touch events are dispatched to.
	 */
	private final View view;
	private final int normalBackgroundRes;
	private final int pressedBackgroundRes;
	private Marker marker;

	/**
	 * The runnable that is used to confirm a tap event and fire the overridden
	 * onClick() method.
	 */
	private final Runnable tapRunnable = new Runnable() {
		@Override
		public void run() {
			// The click fires only if the press is still active, meaning nothing cancelled it
			// within the tap timeout.
			if(cancelPress()) {
				// Only dispatch the onClick if the view was pressed.
				MarkerTouchListener.this.onClick(view, marker);
			}
		}
	};

	private final Handler handler = new Handler();

	private boolean pressed = false;

	public MarkerTouchListener(
			final View view,
			final int normalBackgroundRes,
			final int pressedBackgroundRes) {

		this.view = view;
		this.normalBackgroundRes = normalBackgroundRes;
		this.pressedBackgroundRes = pressedBackgroundRes;
	}

	/**
	 * This is fired when a confirmed tap has occurred.
	 * @param marker
	 */
	protected abstract void onClick(View v, Marker marker);

	private boolean cancelPress() {

		if(pressed) {
			pressed = false;
			handler.removeCallbacks(tapRunnable);
			view.setBackgroundResource(normalBackgroundRes);

			// Refresh the marker, which will trigger a refresh of the
			// infowindow, which will recreate it. This will probably
			// trigger a redraw of the google map area.
			if(null != marker){
				// The info window is redrawn as a snapshot, so showing it again is what makes the
				// background change visible.
				marker.showInfoWindow();
			}

			return true;
		}

		return false;
	}

	private void press() {
		if(!pressed) {
			pressed = true;
			// A pending tap from an earlier touch is dropped when a new press begins.
			handler.removeCallbacks(tapRunnable);
			view.setBackgroundResource(pressedBackgroundRes);

			if(null != marker){
				marker.showInfoWindow();
			}
		}
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent ev) {

		final float x = ev.getX();
		final float y = ev.getY();
		// The view is never laid out in the window, so its own width and height give the hit box.
		final boolean inView = (0f <= x) && (x <= (float)view.getWidth()) && 0f <= y && y <= (float)view.getHeight();

		if(inView) {
			switch(ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					press();
					break;

				case MotionEvent.ACTION_UP:
					// The touch completed. Post the runnable to see if it was a
					// short (i.e., tap) or long touch.
					final int tapTimeout = ViewConfiguration.getTapTimeout();
					handler.postDelayed(tapRunnable, tapTimeout);
					break;

				case MotionEvent.ACTION_CANCEL:
					cancelPress();
					break;

				default:
					break;
			}
		} else {
			// Moving outside the bounds cancels the press, so no click is reported.
			cancelPress();
		}

		// Always return false because we're just peeking the motion event. We'll
		// never actually handle the touch events.
		return false;
	}
}
