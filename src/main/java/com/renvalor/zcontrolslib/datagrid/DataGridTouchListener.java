/*
 * Feeds each touch event to a scale detector and a gesture detector, and routes their callbacks to
 * package-private do* hooks that do nothing here, so a subclass overrides only the hooks it needs.
 * The scale detector sees every event first, but whether the touch is consumed rests on the
 * gesture detector's result alone.
 */
package com.renvalor.zcontrolslib.datagrid;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

class DataGridTouchListener implements View.OnTouchListener {

	enum Direction{NONE, HORIZONTAL, VERTICAL, TO_LEFT, TO_RIGHT};
	
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector; 
		
	DataGridTouchListener(Context context) {
		mScaleGestureDetector = new ScaleGestureDetector(context, new ZScaleListener());
		mGestureDetector = new GestureDetector(context, new ZGestureListener());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The scale detector's return value is ignored, so pinch tracking continues even when the
		// gesture detector does not consume the event.
		mScaleGestureDetector.onTouchEvent(event);
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		} else {
			return false;
		}
	}
	
	private final class ZGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Returning true here makes onTouch consume the down event, which is what lets the view
		 * keep receiving the rest of the gesture for scroll, fling and tap detection.
		 */
		@Override
		public boolean onDown(MotionEvent e) {			
			doDown(e);
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			doSingleTapConfirmed(e);
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			doDoubleTap(e);
			return true;		
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			doScroll(e1, e2, distanceX, distanceY);
			return true;		
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
			doFling(e1, e2,  velocityX, velocityY);
			return true;
		}
		
		@Override
	    public void onLongPress(MotionEvent e) {
			doLongPress(e);
	        super.onLongPress(e);
	    }
	}
	
	private class ZScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        	  
		@Override
		public boolean onScale(ScaleGestureDetector detector){
			doScale(detector);
			// Returning false tells ScaleGestureDetector the change was not consumed, so it keeps
			// accumulating the scale factor from the last consumed event.
			return false;
    	}      
	}
	
	/**
	 * Empty hooks called from the listeners above; a subclass overrides them to react to each
	 * gesture.
	 */
	void doDown(MotionEvent e) { };
	void doSingleTapConfirmed(MotionEvent e) { };
	void doDoubleTap(MotionEvent e) { };
	void doScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { };
	void doFling(MotionEvent e1, MotionEvent e2,  float velocityX, float velocityY) { };
	void doScale(ScaleGestureDetector detector) { };
	void doLongPress(MotionEvent e) { };
		
}
