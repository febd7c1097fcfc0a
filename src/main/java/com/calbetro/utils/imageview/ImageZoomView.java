/*
 * Shows a zoomable, pannable bitmap, using a reduced copy for normal drawing and a
 * background-decoded crop of the full-resolution bytes for sharper detail. The caller must call
 * setZoomState, setSampleSize and setOrigRect before setImage, because setImage and onDraw read
 * mState, mSampleSize and mOrigBitmapRect. Each ZoomState change reaches update, which invalidates
 * and, when the state's fix flag is set, starts a FixAsyncTask. That task decodes the region
 * currently visible in the original image and hands it back through mRegionBitmap. onDraw then
 * draws that region once, frees it, and uses the scaled bitmap again on later frames.
 */
package com.calbetro.utils.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.ImageThumbnails;

import java.util.Observable;
import java.util.Observer;

public class ImageZoomView extends View implements Observer {
	protected static final String CLASS = "ImageZoomView";
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private ZoomState mState;
	private Bitmap mScaledBitmap;// reduced by sample size
	/**
	 * Encoded bytes of the full image; FixAsyncTask passes them to BitmapRegionDecoder, so they
	 * must stay unmodified while a task runs.
	 */
	byte[] mOrigBitmapBytes;
	/**
	 * Visible area in original-image pixels, recomputed by every onDraw and read by FixAsyncTask
	 * to choose what to decode.
	 */
	final Rect mRectSrcFromOrig = new Rect();
	private final Rect mRectSrcFromScaled = new Rect();
	private final Rect mRectDstFromScaled = new Rect();
	
	private final Rect mRectDstFromOrig = new Rect();
	private final AspectQuotient mAspectQuotient = new AspectQuotient();
	
	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Both progress helpers do nothing until setProgressView has supplied a view.
	 */
	final void hideProgress() {
		if(mProgressView != null)
			mProgressView.setVisibility(View.GONE);
	}
	
	final void showProgress() {
		if(mProgressView != null && mProgressView.getVisibility() != View.VISIBLE)
			mProgressView.setVisibility(View.VISIBLE);
	}
	
	public AspectQuotient getAspectQuotient() {
		return mAspectQuotient;
	}
	
	/**
	 * Rotation in degrees between the encoded bytes and the displayed image, used by FixAsyncTask
	 * in both directions.
	 */
	int mDegrees = 0;
	
	/**
	 * One-shot sharp region set by FixAsyncTask.onPostExecute; onDraw consumes and recycles it.
	 */
	Bitmap mRegionBitmap = null;
	Rect mRectSrcFromOrigRegion = new Rect();
	
	/**
	 * Factor by which mScaledBitmap is smaller than the original image.
	 */
	int mSampleSize = 1;

	@Override
	protected void onDraw(final Canvas canvas) {
		// Nothing is drawn until both setImage and setZoomState have run.
		if (!isInEditMode() && mScaledBitmap != null && mState != null) {
			final float aspectQuotient = mAspectQuotient.get();
			final int viewWidth = getWidth();
			final int viewHeight = getHeight();
			final int scaledWidth = mScaledBitmap.getWidth();
			final int scaledHeight = mScaledBitmap.getHeight();
			final float panX = mState.getPanX();
			final float panY = mState.getPanY();
			// Screen pixels per scaled-bitmap pixel; for example zoom 1, view width 500 and bitmap
			// width 1000 give 0.5.
			final float scaleX = mState.getZoomX(aspectQuotient) * viewWidth / scaledWidth;
			final float scaleY = mState.getZoomY(aspectQuotient) * viewHeight / scaledHeight;

			final float origScaleX = mState.getZoomX(aspectQuotient) * viewWidth / mOrigBitmapRect.width();
			final float origScaleY = mState.getZoomY(aspectQuotient) * viewHeight / mOrigBitmapRect.height();
			// Setup source
			mRectSrcFromScaled.left = (int) (panX * scaledWidth - viewWidth / (2 * scaleX));
			mRectSrcFromScaled.top = (int) (panY * scaledHeight - viewHeight / (2 * scaleY));
			mRectSrcFromScaled.right = (int) (mRectSrcFromScaled.left + viewWidth / scaleX);
			mRectSrcFromScaled.bottom = (int) (mRectSrcFromScaled.top + viewHeight / scaleY);
			// Same window expressed in original-image pixels, so FixAsyncTask can decode exactly
			// what is on screen.
			mRectSrcFromOrig.left = (int) (panX * mOrigBitmapRect.width() - viewWidth / (2 * origScaleX));
			mRectSrcFromOrig.top = (int) (panY * mOrigBitmapRect.height() - viewHeight / (2 * origScaleY));
			mRectSrcFromOrig.right = (int) (mRectSrcFromOrig.left + viewWidth / origScaleX);
			mRectSrcFromOrig.bottom = (int) (mRectSrcFromOrig.top + viewHeight / origScaleY);

			// Setup destination
			mRectDstFromScaled.left = 0;
			mRectDstFromScaled.top = 0;
			mRectDstFromScaled.right = getWidth();
			mRectDstFromScaled.bottom = getHeight();
			
			mRectDstFromOrig.left = 0;
			mRectDstFromOrig.top = 0;
			mRectDstFromOrig.right = getWidth();
			mRectDstFromOrig.bottom = getHeight();

			// Adjust source rectangle so that it fits within the source image.
			if (mRectSrcFromScaled.left < 0) {
				mRectDstFromScaled.left += -mRectSrcFromScaled.left * scaleX;
				mRectSrcFromScaled.left = 0;
			}
			if (mRectSrcFromScaled.right > scaledWidth) {
				mRectDstFromScaled.right -= (mRectSrcFromScaled.right - scaledWidth)
						* scaleX;
				mRectSrcFromScaled.right = scaledWidth;
			}
			if (mRectSrcFromScaled.top < 0) {
				mRectDstFromScaled.top += -mRectSrcFromScaled.top * scaleY;
				mRectSrcFromScaled.top = 0;
			}
			if (mRectSrcFromScaled.bottom > scaledHeight) {
				mRectDstFromScaled.bottom -= (mRectSrcFromScaled.bottom - scaledHeight)
						* scaleY;
				mRectSrcFromScaled.bottom = scaledHeight;
			}
			// Adjust source rectangle so that it fits within the original image.
			if (mRectSrcFromOrig.left < 0) {
				mRectDstFromOrig.left += -mRectSrcFromOrig.left * origScaleX;
				mRectSrcFromOrig.left = 0;
			}
			if (mRectSrcFromOrig.right > mOrigBitmapRect.width()) {
				mRectDstFromOrig.right -= (mRectSrcFromOrig.right - mOrigBitmapRect.width())
						* origScaleX;
				mRectSrcFromOrig.right = mOrigBitmapRect.width();
			}
			if (mRectSrcFromOrig.top < 0) {
				mRectDstFromOrig.top += -mRectSrcFromOrig.top * origScaleY;
				mRectSrcFromOrig.top = 0;
			}
			if (mRectSrcFromOrig.bottom > mOrigBitmapRect.height()) {
				mRectDstFromOrig.bottom -= origScaleY * (mRectSrcFromOrig.bottom - mOrigBitmapRect.height());
				mRectSrcFromOrig.bottom = mOrigBitmapRect.height();
			}
			if(mRegionBitmap == null)
				canvas.drawBitmap(mScaledBitmap, mRectSrcFromScaled,
							mRectDstFromScaled, mPaint);
			else {
				canvas.drawBitmap(mRegionBitmap, mRectSrcFromOrigRegion,
						mRectDstFromOrig, mPaint);
				// The region is valid only for the zoom it was decoded at, so it is dropped after
				// one draw and any redraw falls back to the scaled bitmap.
				mRegionBitmap.recycle();
				mRegionBitmap = null;
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if (!isInEditMode()) {
		}
	}
	
	private View mProgressView = null;
	
	/**
	 * Requires a laid-out view and a zoom state; getWidth and getHeight of zero would make the fit
	 * values infinite.
	 */
	public void setImage(Bitmap scaledBitmap, byte[] origBitmapBytes, int degrees) {
		mScaledBitmap = scaledBitmap;
		mOrigBitmapBytes = origBitmapBytes;
		mDegrees = degrees;
		
		mAspectQuotient.updateAspectQuotient(getWidth(), getHeight(), mScaledBitmap.getWidth(), mScaledBitmap.getHeight());
		
		// Fit to screen
		float scale;
		final float viewWidth = getWidth();
		final float viewHeight = getHeight();
		final float scaledWidth = mScaledBitmap.getWidth();
		final float scaledHeight = mScaledBitmap.getHeight();
		
		if (mAspectQuotient.get() >= 1) {
			// With mSampleSize applied, scale is expressed relative to original-image pixels
			// rather than to the reduced bitmap.
			scale = scaledWidth / viewWidth * mSampleSize;
		} else {
			scale = scaledHeight / viewHeight * mSampleSize;
		}
		
		// Ratio of the two aspect ratios, always at least 1; for example view 1000x2000 (0.5) and
		// image 2000x1000 (2) give max(0.25, 4) = 4.
		final float relativeRatio = Math.max(viewWidth / viewHeight / (scaledWidth / scaledHeight), scaledWidth / scaledHeight / (viewWidth / viewHeight));
		
		mState.setZoom(relativeRatio, scale);

		mAspectQuotient.notifyObservers();
		
		invalidate();
	}
	
	Rect mOrigBitmapRect;

	public void setOrigRect(Rect rect) {
		mOrigBitmapRect = rect;
	}

	public void setProgressView(View progressView) {
		mProgressView = progressView;
	}

	public void setSampleSize(int sampleSize) {
		mSampleSize = sampleSize;
	}
	
	public void setZoomState(ZoomState state) {
		if(mState != null)
			mState.deleteObserver(this);
		mState = state;
		mState.addObserver(this);
		invalidate();
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// A new zoom or pan makes any running decode obsolete, so it is cancelled before a new one
		// may start.
		if(mFixAsyncTask != null && !mFixAsyncTask.isCancelled())
			mFixAsyncTask.cancel(true);
		
		// The flag is cleared first so that the observer notification caused by resetFixFlag does
		// not start a second task.
		if(mState.getFixFlag()) {
			mState.resetFixFlag();
			mFixAsyncTask = new FixAsyncTask(this);
			mFixAsyncTask.execute();
		}
		
		invalidate();
	}
	
	FixAsyncTask mFixAsyncTask = null;

	public static final int MAX_IMAGE_SIZE = 2048;
	
	/**
	 * Shared decode options, written only by the background task.
	 */
	BitmapFactory.Options mOptions = new BitmapFactory.Options();

	// Decodes the visible part of the original image in the background
	static class FixAsyncTask extends AsyncTask<Void, String, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			publishProgress();
			zoomView.mOptions.inSampleSize = 1;
			zoomView.mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			// Keeps the decoded bitmap's longer side at about 2048 or less; a 5000 px wide window
			// gives ceil(5000/2048) = 3.
			if (Math.max(zoomView.mRectSrcFromOrig.width(), zoomView.mRectSrcFromOrig.height()) > ImageZoomView.MAX_IMAGE_SIZE) {
				zoomView.mOptions.inSampleSize = (int) Math.ceil(
						Math.max(zoomView.mRectSrcFromOrig.width(), zoomView.mRectSrcFromOrig.height()) / (float) ImageZoomView.MAX_IMAGE_SIZE);
			}

			// Odd factors above 2 are raised to the next even number, so 3 becomes 4 and 5 becomes
			// 6.
			if (zoomView.mOptions.inSampleSize > 2)
				zoomView.mOptions.inSampleSize += (zoomView.mOptions.inSampleSize % 2 > 0 ? 1 : 0);

			// When the factor equals the scaled bitmap's own, decoding would add no detail, so no
			// work is done.
			if (zoomView.mOptions.inSampleSize != zoomView.mSampleSize) {
				BitmapRegionDecoder decoder = null;
				try {
					publishProgress();

					AppLog.logInfo("@@@ " + zoomView.mOrigBitmapRect.toString() + " " + zoomView.mRectSrcFromOrig.toString());

					decoder = BitmapRegionDecoder
							.newInstance(zoomView.mOrigBitmapBytes, 0, zoomView.mOrigBitmapBytes.length, false);

					// The on-screen rectangle is mapped back into the stored orientation with
					// -mDegrees, decoded, and then rotated forward by mDegrees.
					Bitmap regionBitmap = decoder.decodeRegion(ImageThumbnails.rotateRect(zoomView.mOrigBitmapRect,
							zoomView.mRectSrcFromOrig, -zoomView.mDegrees), zoomView.mOptions);

					if (!isCancelled()) {
						publishProgress();

						Matrix matrix = new Matrix();
						matrix.postRotate(zoomView.mDegrees);
						Bitmap rotatedRegion = Bitmap.createBitmap(regionBitmap, 0, 0, regionBitmap.getWidth(),
								regionBitmap.getHeight(), matrix, true);
						// createBitmap may return its source unchanged, so the source is recycled
						// only when a new bitmap was made.
						if (regionBitmap != null && !regionBitmap.equals(rotatedRegion)) {
							regionBitmap.recycle();
						}
						regionBitmap = rotatedRegion;
					}

					if (!isCancelled()) {
						publishProgress();

						mRegion = regionBitmap;
					}

					// A cancel that arrives here still drops and frees the region; a later one is
					// handled in onCancelled on the UI thread.
					if (isCancelled()) {
						mRegion = null;
						regionBitmap.recycle();
					}
				} catch (Exception e) {
					AppLog.logThrowable(e);
				} finally {
					if (decoder != null) {
						decoder.recycle();
					}
					// Any exception is only logged; mRegion stays null and onPostExecute just
					// hides the progress view.
					System.gc();
				}
			}
			return null;
		}

		private final ImageZoomView zoomView;

		// Decoded region, handed to the view on the UI thread in onPostExecute.
		private Bitmap mRegion = null;

		FixAsyncTask(ImageZoomView zoomView) {
			super();
			this.zoomView = zoomView;
		}

		@Override
		protected void onCancelled() {
			// Runs on the UI thread after cancel, freeing any region the background work already
			// stored.
			zoomView.mRegionBitmap = null;
			if (mRegion != null) {
				mRegion.recycle();
				mRegion = null;
			}
			zoomView.mFixAsyncTask = null;
			zoomView.hideProgress();
		}

		@Override
		protected void onPostExecute(Void result) {
			zoomView.mFixAsyncTask = null;
			if (mRegion != null) {
				zoomView.mRegionBitmap = mRegion;
				// Source rectangle covers the whole decoded region, which onDraw stretches into
				// mRectDstFromOrig.
				zoomView.mRectSrcFromOrigRegion.left = zoomView.mRectSrcFromOrigRegion.top = 0;
				zoomView.mRectSrcFromOrigRegion.right = zoomView.mRegionBitmap.getWidth() - 1;
				zoomView.mRectSrcFromOrigRegion.bottom = zoomView.mRegionBitmap.getHeight() - 1;
				mRegion = null;
			}
			
			zoomView.invalidate();
			zoomView.hideProgress();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Each publishProgress call in doInBackground only ensures the progress view is
			// visible.
			zoomView.showProgress();
		}
	}
}
