package com.calbetro.utils.imageview;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Observable;
import java.util.Observer;

/**
 * Moves a ZoomState: direct pan and pinch zoom while a finger is down, an animated pan and zoom to
 * a target, and a fling that slows down by friction and springs back inside the pan limits. Pan
 * and velocities are given in fractions of the view size, as ZoomListener measures them. Panning
 * past the left or right edge of the content is resisted and, past a threshold, reported as a
 * swipe (getSwipe): 1 when the finger moved right past the left edge, -1 when it moved left past
 * the right edge.
 */
public class DynamicZoomControl implements Observer {
	/**
	 * Over-pan, in view widths, that counts as a swipe.
	 */
	private static final float SWIPE_THRESHOLD = 0.1f;
	/**
	 * Share of a finger move applied while the content is already pulled past its edge.
	 */
	private static final float OVERPAN_RESISTANCE = 0.5f;
	/**
	 * Fling velocity decays as exp(-FRICTION * t).
	 */
	private static final float FRICTION = 4f;
	/**
	 * Spring pulling an over-panned content back to its edge, critically damped.
	 */
	private static final float SPRING_STIFFNESS = 150f;
	/**
	 * Damping of 2 * sqrt(stiffness) is critical for unit mass, about 24.5 here, so the content
	 * returns to the edge without bouncing.
	 */
	private static final float SPRING_DAMPING = 2f * (float) Math.sqrt(SPRING_STIFFNESS);
	/**
	 * Below this speed (content fractions per second) a fling stops.
	 */
	private static final float REST_VELOCITY = 0.01f;
	/**
	 * Distance from the limit, in content fractions, within which a slow spring counts as at rest.
	 */
	private static final float REST_DISTANCE = 0.0005f;
	/**
	 * About 60 animation steps a second.
	 */
	private static final long FRAME_DELAY = 16;
	private static final long PAN_AND_ZOOM_DURATION = 250;

	private final ZoomState mState = new ZoomState();
	private AspectQuotient mAspectQuotient = new AspectQuotient();
	/**
	 * Fling and pan-and-zoom steps are posted to the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private int mSwipe = 0;

	private float mVelocityX;
	private float mVelocityY;
	private long mLastFlingTime;

	private float mStartZoom, mStartPanX, mStartPanY;
	private float mTargetZoom, mTargetPanX, mTargetPanY;
	private long mPanAndZoomStart;

	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			flingStep();
		}
	};

	private final Runnable mPanAndZoomRunnable = new Runnable() {
		@Override
		public void run() {
			panAndZoomStep();
		}
	};

	public ZoomState getZoomState() {
		return mState;
	}

	public AspectQuotient getAspectQuotient() {
		return mAspectQuotient;
	}

	/**
	 * The old quotient is unhooked so its changes no longer clamp this pan.
	 */
	public void setAspectQuotient(AspectQuotient aspectQuotient) {
		if (mAspectQuotient != null)
			mAspectQuotient.deleteObserver(this);
		mAspectQuotient = aspectQuotient;
		mAspectQuotient.addObserver(this);
	}

	/**
	 * The aspect quotient changed, so the pan limits did too.
	 */
	@Override
	public void update(Observable observable, Object data) {
		limitPan();
		mState.notifyObservers();
	}

	public int getSwipe() {
		return mSwipe;
	}

	public void resetSwipe() {
		mSwipe = 0;
	}

	/**
	 * Zooms by factor f keeping the content point under (x, y) (fractions of the view) in place.
	 * Zoom may run past its limits by a factor of two while pinching; ZoomListener animates it back
	 * when the pinch ends.
	 */
	public void zoom(float f, float x, float y) {
		// Axis zooms are read before the zoom changes, because the pan correction needs both the
		// old and the new.
		final float aspectQuotient = mAspectQuotient.get();
		final float prevZoomX = mState.getZoomX(aspectQuotient);
		final float prevZoomY = mState.getZoomY(aspectQuotient);

		mState.setZoom(clamp(mState.getZoom() * f, mState.getMinZoom() / 2f, mState.getMaxZoom() * 2f));

		final float newZoomX = mState.getZoomX(aspectQuotient);
		final float newZoomY = mState.getZoomY(aspectQuotient);
		// The content point under x is pan + (x - 0.5) / zoomX, and this keeps it fixed. At x = 1
		// with zoomX going from 1 to 2, pan moves by 0.5 * (1 - 0.5) = 0.25, and 0.5 + 0.5 / 1 =
		// 0.75 + 0.5 / 2 = 1.
		mState.setPanX(mState.getPanX() + (x - 0.5f) * (1f / prevZoomX - 1f / newZoomX));
		mState.setPanY(mState.getPanY() + (y - 0.5f) * (1f / prevZoomY - 1f / newZoomY));

		// Zooming never leaves the content over-panned; only pan does.
		limitPan();
		mState.notifyObservers();
	}

	/**
	 * Pans by (dx, dy) view fractions; a move that pulls the content further past an edge goes at
	 * half speed.
	 */
	public void pan(float dx, float dy) {
		final float aspectQuotient = mAspectQuotient.get();
		final float zoomX = mState.getZoomX(aspectQuotient);
		final float zoomY = mState.getZoomY(aspectQuotient);

		float panX = mState.getPanX();
		float panY = mState.getPanY();
		final float minPanX = getMinPan(zoomX), maxPanX = 1f - minPanX;
		final float minPanY = getMinPan(zoomY), maxPanY = 1f - minPanY;

		// Only a move further outwards is halved. Moving back in goes at full speed.
		if ((panX >= maxPanX && dx > 0) || (panX <= minPanX && dx < 0))
			dx *= OVERPAN_RESISTANCE;
		if ((panY >= maxPanY && dy > 0) || (panY <= minPanY && dy < 0))
			dy *= OVERPAN_RESISTANCE;

		// View fractions become content fractions by dividing by the axis zoom.
		panX += dx / zoomX;
		panY += dy / zoomY;
		mState.setPanX(panX);
		mState.setPanY(panY);

		// Over-pan on the x axis in view widths decides the swipe.
		final float overPan = panX > maxPanX ? (panX - maxPanX) * zoomX
				: panX < minPanX ? (panX - minPanX) * zoomX : 0f;
		// Positive over-pan lies past maxPanX. With zoomX 1 and maxPanX 0.5, panX 0.65 gives 0.15,
		// beyond 0.1, so the swipe is -1.
		mSwipe = overPan > SWIPE_THRESHOLD ? -1 : overPan < -SWIPE_THRESHOLD ? 1 : 0;

		mState.notifyObservers();
	}

	/**
	 * Starts a fling with the given velocity in view fractions per second. Zoom outside its limits
	 * is brought inside first; a pan outside its limits springs back.
	 */
	public void startFling(float vx, float vy) {
		// Only one runnable may move the state at a time.
		stopFling();
		stopPanAndZoom();

		// Zoom snaps back at once, but an over-panned pan is left for the spring in flingStep.
		final float zoom = clamp(mState.getZoom(), mState.getMinZoom(), mState.getMaxZoom());
		mState.setZoom(zoom);

		final float aspectQuotient = mAspectQuotient.get();
		// Velocity is kept in content fractions per second, the same unit as the pan.
		mVelocityX = vx / mState.getZoomX(aspectQuotient);
		mVelocityY = vy / mState.getZoomY(aspectQuotient);
		mLastFlingTime = SystemClock.uptimeMillis();
		mState.notifyObservers();
		// The step is posted rather than run, so the first step's dt counts from mLastFlingTime.
		mHandler.post(mFlingRunnable);
	}

	public void stopFling() {
		mHandler.removeCallbacks(mFlingRunnable);
		mVelocityX = 0f;
		mVelocityY = 0f;
	}

	/**
	 * Animates to the given zoom and pan; the pan is kept within the limits of that zoom.
	 */
	public void startPanAndZoom(float zoom, float panX, float panY) {
		stopFling();
		stopPanAndZoom();

		final float aspectQuotient = mAspectQuotient.get();
		// Limits use the target zoom, with the same min as getZoomX and getZoomY, so the end pan
		// needs no over-pan.
		final float minPanX = getMinPan(Math.min(zoom, zoom * aspectQuotient));
		final float minPanY = getMinPan(Math.min(zoom, zoom / aspectQuotient));

		mStartZoom = mState.getZoom();
		mStartPanX = mState.getPanX();
		mStartPanY = mState.getPanY();
		mTargetZoom = zoom;
		mTargetPanX = clamp(panX, minPanX, 1f - minPanX);
		mTargetPanY = clamp(panY, minPanY, 1f - minPanY);
		mPanAndZoomStart = SystemClock.uptimeMillis();
		mHandler.post(mPanAndZoomRunnable);
	}

	public void stopPanAndZoom() {
		mHandler.removeCallbacks(mPanAndZoomRunnable);
	}

	private void panAndZoomStep() {
		// t runs from 0 to 1 over 250 ms and stays at 1 for a late frame.
		final float t = Math.min(1f, (SystemClock.uptimeMillis() - mPanAndZoomStart) / (float) PAN_AND_ZOOM_DURATION);
		// decelerating ease-out; zoom is interpolated on a log scale so that it feels even
		final float k = 1f - (1f - t) * (1f - t);
		// From zoom 1 to zoom 4, k = 0.5 gives 2, so equal steps of k multiply the zoom by equal
		// factors.
		mState.setZoom((float) (mStartZoom * Math.pow(mTargetZoom / mStartZoom, k)));
		mState.setPanX(mStartPanX + (mTargetPanX - mStartPanX) * k);
		mState.setPanY(mStartPanY + (mTargetPanY - mStartPanY) * k);
		// The last frame sets the exact targets so rounding in pow cannot leave the zoom slightly
		// off.
		if (t >= 1f) {
			mState.setZoom(mTargetZoom);
			mState.setPanX(mTargetPanX);
			mState.setPanY(mTargetPanY);
		} else {
			mHandler.postDelayed(mPanAndZoomRunnable, FRAME_DELAY);
		}
		mState.notifyObservers();
	}

	private void flingStep() {
		final long now = SystemClock.uptimeMillis();
		// dt is capped at 50 ms so a late frame cannot take one large spring step and overshoot.
		final float dt = Math.min(0.05f, (now - mLastFlingTime) / 1000f);
		mLastFlingTime = now;

		final float aspectQuotient = mAspectQuotient.get();
		final float minPanX = getMinPan(mState.getZoomX(aspectQuotient));
		final float minPanY = getMinPan(mState.getZoomY(aspectQuotient));

		float[] x = step(mState.getPanX(), mVelocityX, minPanX, 1f - minPanX, dt);
		float[] y = step(mState.getPanY(), mVelocityY, minPanY, 1f - minPanY, dt);
		mState.setPanX(x[0]);
		mVelocityX = x[1];
		mState.setPanY(y[0]);
		mVelocityY = y[1];
		mState.notifyObservers();

		// Stepping goes on while either axis moves. An axis already at rest keeps returning rest
		// with zero velocity.
		if (x[2] == 0f || y[2] == 0f)
			mHandler.postDelayed(mFlingRunnable, FRAME_DELAY);
	}

	/**
	 * One time step of one axis: friction inside [min, max], a spring towards the nearer limit
	 * outside it. Gives the new position, the new velocity and 1 when the axis has come to rest.
	 */
	private static float[] step(float pos, float velocity, float min, float max, float dt) {
		if (pos < min || pos > max) {
			final float limit = pos < min ? min : max;
			// Velocity is updated first, and the new velocity moves the position.
			velocity += (-SPRING_STIFFNESS * (pos - limit) - SPRING_DAMPING * velocity) * dt;
			final float next = pos + velocity * dt;
			// back inside, or resting at the edge: stop at the limit
			if ((pos < min) != (next < limit) || (Math.abs(next - limit) < REST_DISTANCE && Math.abs(velocity) < REST_VELOCITY))
				return new float[] { limit, 0f, 1f };
			return new float[] { next, velocity, 0f };
		}
		final float next = pos + velocity * dt;
		// Position uses the velocity before decay. At dt 0.016, each frame keeps exp(-0.064) ≈
		// 0.938 of the speed.
		velocity *= (float) Math.exp(-FRICTION * dt);
		// A slow fling that has left the range is not at rest; the spring takes over on the next
		// step.
		if (next >= min && next <= max && Math.abs(velocity) < REST_VELOCITY)
			return new float[] { next, 0f, 1f };
		return new float[] { next, velocity, 0f };
	}

	/**
	 * Keeps the pan within the limits of the current zoom.
	 */
	private void limitPan() {
		final float aspectQuotient = mAspectQuotient.get();
		final float minPanX = getMinPan(mState.getZoomX(aspectQuotient));
		final float minPanY = getMinPan(mState.getZoomY(aspectQuotient));
		mState.setPanX(clamp(mState.getPanX(), minPanX, 1f - minPanX));
		mState.setPanY(clamp(mState.getPanY(), minPanY, 1f - minPanY));
	}

	/**
	 * Lowest pan on an axis with the given zoom: the view's edge meets the content's edge. Content
	 * smaller than the view stays centred.
	 */
	private static float getMinPan(float axisZoom) {
		// Axis zoom 2 gives minPan 0.25 and maxPan 0.75. The view shows half the content, and its
		// centre moves between those two values.
		return axisZoom > 1f ? 0.5f / axisZoom : 0.5f;
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}
}
