/*
 * Turns touch events into pan, pinch-zoom, fling, swipe and double-tap commands on a
 * DynamicZoomControl, which must be set with setZoomControl before any touch arrives. A one-finger
 * move becomes a pan once it passes the touch slop, and a second finger switches to pinch zoom for
 * the rest of the gesture. On release a pan triggers the swipe callback and a fling, while a pinch
 * snaps back into the min-max range or, if already inside it, marks the zoom state for a sharper
 * redraw. A second tap within the long-press timeout moves through the zoom presets.
 */
package com.calbetro.utils.imageview;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class ZoomListener implements View.OnTouchListener {
	
	enum Mode {
		UNDEFINED, PAN, ZOOM
	}

	/**
	 * Hook through which the owner reacts to swipes.
	 */
	public interface OnZoomListener {

		/**
		 * Called when a pan gesture ends with a non-zero swipe.
		 *
		 * @param dir the swipe value reported by the zoom control
		 */
		boolean OnSwipe(int dir);
	}
	
	private float mX;
	private float mY;
	
	private float mDownX;
	private float mDownY;
	private Mode mMode = Mode.UNDEFINED;
	private float mSP;
	private DynamicZoomControl mZoomControl;
	
	private PointF mMid;
	
	private VelocityTracker mVelocityTracker;

	private final int mScaledTouchSlop;
	private final int mLongPressTimeout;
	private final int mScaledMaximumFlingVelocity;

	/**
	 * True between a first tap and the delayed reset; a second ACTION_DOWN during that time counts
	 * as a double tap.
	 */
	boolean mWaitForDoubleClick = false;
	
	class DoubleClickResetRunnable implements Runnable {
		@Override
		public void run() {
			mWaitForDoubleClick = false;
		}
	}
	
	/**
	 * Midpoint and spacing read only pointers 0 and 1, so they are called only while two pointers
	 * are down.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		final float x = event.getX(0) + event.getX(1);
		final float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	private float spacing(MotionEvent event) {
		final float x = event.getX(0) - event.getX(1);
		final float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	private final Runnable mWaitForDoubleClickRunnable = new DoubleClickResetRunnable();
	
	public ZoomListener(final Context context, final OnZoomListener zoomListener) {
		mOnZoomListener = zoomListener;

		mLongPressTimeout = ViewConfiguration.getLongPressTimeout();
		mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScaledMaximumFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
		
		mMid = new PointF();
	}
	
	private OnZoomListener mOnZoomListener = null;

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		// The tracker is obtained lazily, fed every event, and recycled whenever a gesture ends.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		
		final float viewWidth = view.getWidth();
		final float viewHeight = view.getHeight();
		final float ratioFix = mZoomControl.getAspectQuotient().get();
		
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mZoomControl.stopFling();
			mZoomControl.stopPanAndZoom();
			mZoomControl.resetSwipe();
			
			if(mWaitForDoubleClick) {
				// Zoom levels are rounded to two decimals so presets compare equal despite float
				// drift, for example 1.004 and 1.0 both become 1.0.
				final float currentZoom = (float)Math.round(mZoomControl.getZoomState().getZoom() * 100F) / 100F;
				final float minZoom = (float)Math.round(mZoomControl.getZoomState().getMinZoom() * 100F) / 100F;
				final float origZoom = (float)Math.round(mZoomControl.getZoomState().getOrigZoom() * 100F) / 100F;
				final float fillZoom = (float)Math.round(mZoomControl.getZoomState().getFillZoom() * 100F) / 100F;
				final float zoomX = mZoomControl.getZoomState().getZoomX(ratioFix);
				final float zoomY = mZoomControl.getZoomState().getZoomY(ratioFix);
				// Moves the pan so the tapped point tends toward the center; tapping the right
				// edge at zoomX 2 adds 0.25 to panX.
				final float panX = mZoomControl.getZoomState().getPanX()
						- (0.5f - event.getX() / viewWidth) / zoomX;
				final float panY = mZoomControl.getZoomState().getPanY()
						- (0.5f - event.getY() / viewHeight) / zoomY;
								
				// Cycle: from fill zoom go to three times original zoom at the tap, from min go to
				// fill, otherwise return to min zoom centered.
				if(currentZoom == origZoom && currentZoom == fillZoom || currentZoom == fillZoom)
					mZoomControl.startPanAndZoom(origZoom * 3F, panX, panY);
				else if(currentZoom == minZoom && currentZoom == origZoom)
					mZoomControl.startPanAndZoom(fillZoom, panX, panY);
				else if(currentZoom == minZoom)
					mZoomControl.startPanAndZoom(fillZoom, panX, panY);
				else
					mZoomControl.startPanAndZoom(minZoom, 0.5f, 0.5f);
				mMode = Mode.UNDEFINED;
				mWaitForDoubleClick = false;
			} else {
				mWaitForDoubleClick = true;
				view.postDelayed(mWaitForDoubleClickRunnable, mLongPressTimeout);
			}
			
			mDownX = x;
			mDownY = y;
			mX = x;
			mY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			final float dx = (x - mX) / viewWidth;
			final float dy = (y - mY) / viewHeight;
			
			if (mMode == Mode.ZOOM) {
				final float newDist = spacing(event);
				// Spacing change is normalized by both view sides and averaged; a 100 px increase
				// in a 1000x1000 view gives ce 0.1 and a factor of 20^0.1, about 1.35.
				final float dexd = (newDist - mSP) / viewWidth;
				final float deyd = (newDist - mSP) / viewHeight;
				final float ce = (deyd + dexd) / 2;
				
				mZoomControl.zoom((float) Math.pow(20, ce), mMid.x
						/ viewWidth, mMid.y / viewHeight);
				// Baseline and midpoint are refreshed each move, so every zoom step applies only
				// the incremental change.
				mSP = spacing(event);
				midPoint(mMid, event);
			} else if (mMode == Mode.PAN) {
				mZoomControl.pan(-dx, -dy);
			} else {
				float deltaX = mDownX - x;
				float deltaY = mDownY - y;
				float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
				// Until the finger travels the touch slop from the down point, moves are ignored,
				// so taps do not pan.
				if(distance >= mScaledTouchSlop)
					mMode = Mode.PAN;
			}
			mX = x;
			mY = y;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger overrides pan mode and cancels any pending double tap.
			mMode = Mode.ZOOM;
			mSP = spacing(event);
			midPoint(mMid, event);
			mWaitForDoubleClick = false;
			break;
		case MotionEvent.ACTION_POINTER_UP:
		// Lifting any finger ends the whole gesture, so a pinch does not turn into a pan with the
		// remaining finger.
		case MotionEvent.ACTION_UP:
			if(mMode == Mode.PAN) {
				mWaitForDoubleClick = false;
				if(mZoomControl.getSwipe() != 0 && mOnZoomListener != null)
					mOnZoomListener.OnSwipe(mZoomControl.getSwipe());
				mVelocityTracker.computeCurrentVelocity(1000, mScaledMaximumFlingVelocity);
				// Velocity is in pixels per second, capped by the system maximum, then divided by
				// the view size and negated to match the pan direction.
				mZoomControl.startFling(-mVelocityTracker.getXVelocity() / viewWidth, -mVelocityTracker.getYVelocity() / viewHeight);
				mZoomControl.resetSwipe();
			}

			if (mMode == Mode.ZOOM) {
				if(mZoomControl.getZoomState().getZoom() < mZoomControl.getZoomState().getMinZoom())
					mZoomControl.startPanAndZoom(mZoomControl.getZoomState().getMinZoom(),
												 mZoomControl.getZoomState().getPanX(),
												 mZoomControl.getZoomState().getPanY());
				else if(mZoomControl.getZoomState().getZoom() > mZoomControl.getZoomState().getMaxZoom())
					mZoomControl.startPanAndZoom(mZoomControl.getZoomState().getMaxZoom(),
												 mZoomControl.getZoomState().getPanX(),
												 mZoomControl.getZoomState().getPanY());
				else {
					// Only an in-range pinch asks observers such as ImageZoomView.update to decode
					// a sharper region; out-of-range zooms animate back first.
					mZoomControl.getZoomState().setFixFlag();
					mZoomControl.getZoomState().notifyObservers();
				}
				mWaitForDoubleClick = false;
			}

			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mMode = Mode.UNDEFINED;
			break;
		default:
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mMode = Mode.UNDEFINED;
			break;
		}
		
		return true;
	}

	public void setZoomControl(final DynamicZoomControl zoomControl) {
		mZoomControl = zoomControl;
	}
	
}
