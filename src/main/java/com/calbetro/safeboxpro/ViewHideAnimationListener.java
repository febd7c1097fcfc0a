/*
 * When its animation ends, this hides the top bar panel, applies the window attributes given at
 * construction and calls addLayoutListener(false). The start and repeat callbacks do nothing. It
 * takes the same window steps as the fullscreen exit listener, with the top bar hidden first.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

class ViewHideAnimationListener implements Animation.AnimationListener {
    /**
     * Конструктор
     * @param parentActivity ссылка на вызывающую деятельность
     * @param windowParams параметры окна, применяемые по окончании анимации
     */
    ViewHideAnimationListener(SafeboxImageviewerActivity parentActivity, WindowManager.LayoutParams windowParams) {
	super();
	this.activity = parentActivity;
	this.windowParams = windowParams;
    }

    final SafeboxImageviewerActivity activity;
    private final WindowManager.LayoutParams windowParams;

    @Override
    public void onAnimationEnd(Animation animation) {
	activity.topbarPanel.setVisibility(View.GONE);
	activity.getWindow().setAttributes(windowParams);
	activity.addLayoutListener(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
