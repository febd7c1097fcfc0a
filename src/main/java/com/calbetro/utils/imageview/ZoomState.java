package com.calbetro.utils.imageview;

import java.util.Observable;

/**
 * Pan and zoom of the image in ImageZoomView. Pan is the content point shown at the centre of the
 * view, as fractions of the content width and height (0.5, 0.5 is the middle). Zoom 1 fits the
 * whole content into the view; the zoom levels the viewer steps through are set with
 * setZoom(fillZoom, origZoom). Setters mark the state changed; observers hear of it when
 * notifyObservers is called.
 */
public class ZoomState extends Observable {
	/**
	 * How far above one image pixel per screen pixel (and above filling the view) zoom may go.
	 */
	private static final float MAX_ZOOM_FACTOR = 3f;

	/**
	 * Defaults show the whole content, centred.
	 */
	private float mZoom = 1f;
	private float mPanX = 0.5f;
	private float mPanY = 0.5f;
	/**
	 * Zoom at which the content covers the whole view, cropped on one axis.
	 */
	private float mFillZoom = 1f;
	/**
	 * Zoom at which one pixel of the original image takes one screen pixel.
	 */
	private float mOrigZoom = 1f;
	private boolean mFixFlag = false;

	public float getPanX() {
		return mPanX;
	}

	public float getPanY() {
		return mPanY;
	}

	public float getZoom() {
		return mZoom;
	}

	/**
	 * Zoom on the x axis: the content's width in view widths.
	 */
	public float getZoomX(float aspectQuotient) {
		// aspectQuotient 2 at zoom 1 gives zoomX 1 and zoomY 0.5, so the content takes the full
		// width and half the view's height.
		return Math.min(mZoom, mZoom * aspectQuotient);
	}

	/**
	 * Zoom on the y axis: the content's height in view heights.
	 */
	public float getZoomY(float aspectQuotient) {
		return Math.min(mZoom, mZoom / aspectQuotient);
	}

	public void setPanX(float panX) {
		// A change is marked only for a new value, so notifyObservers after an unchanged set tells
		// no one.
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}

	public void setZoom(float zoom) {
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}

	/**
	 * Sets the zoom levels of a newly shown image: fillZoom covers the view, origZoom shows the
	 * original pixels one to one. The current zoom is kept.
	 */
	public void setZoom(float fillZoom, float origZoom) {
		mFillZoom = fillZoom;
		mOrigZoom = origZoom;
		// Marked as changed even when both values stay the same.
		setChanged();
	}

	/**
	 * Zoom 1: the whole content fits the view.
	 */
	public float getMinZoom() {
		return 1f;
	}

	public float getFillZoom() {
		return mFillZoom;
	}

	public float getOrigZoom() {
		return mOrigZoom;
	}

	public float getMaxZoom() {
		// fillZoom 1.5 and origZoom 0.8 give 4.5. The result is never below the minimum of 1.
		return Math.max(getMinZoom(), Math.max(mFillZoom, mOrigZoom) * MAX_ZOOM_FACTOR);
	}

	/**
	 * Asks the view to decode the visible part of the original image sharply.
	 */
	public void setFixFlag() {
		mFixFlag = true;
		setChanged();
	}

	public boolean getFixFlag() {
		return mFixFlag;
	}

	public void resetFixFlag() {
		// Does not mark a change, so observers are not told.
		mFixFlag = false;
	}
}
