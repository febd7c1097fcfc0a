package com.calbetro.utils.imageview;

import java.util.Observable;

/**
 * The aspect quotient of content and view: (content width / content height) / (view width / view
 * height). Above 1 the content is relatively wider than the view, so at zoom 1 it fits the view's
 * width; below 1 it fits the height. Observers hear of a change when notifyObservers is called.
 */
public class AspectQuotient extends Observable {
	/**
	 * 1 until a view and content size are known.
	 */
	private float mAspectQuotient = 1f;

	public float get() {
		return mAspectQuotient;
	}

	/**
	 * Sizes of zero or less leave the quotient as it is.
	 */
	public void updateAspectQuotient(float viewWidth, float viewHeight, float contentWidth, float contentHeight) {
		if (viewWidth <= 0 || viewHeight <= 0 || contentWidth <= 0 || contentHeight <= 0)
			return;
		// Content 2000x1000 in a 1000x1000 view gives (2 / 1) / (1 / 1) = 2, so at zoom 1 the
		// content fits the view's width.
		final float aspectQuotient = (contentWidth / contentHeight) / (viewWidth / viewHeight);
		// This only marks a change. The caller must still call notifyObservers.
		if (aspectQuotient != mAspectQuotient) {
			mAspectQuotient = aspectQuotient;
			setChanged();
		}
	}
}
