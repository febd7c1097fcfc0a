/*
 * When an animation on the image viewer ends, the layout params given at construction are set on
 * the activity's window, and then addLayoutListener(false) is called. The start and repeat
 * callbacks do nothing, so nothing changes while the animation runs.
 */
package com.calbetro.safeboxpro;

import android.view.WindowManager;
import android.view.animation.Animation;

class FullscreenExitAnimationListener implements Animation.AnimationListener {
    /**
     * Конструктор
     * @param parentActivity ссылка на вызывающую деятельность
     * @param windowParams параметры окна, применяемые по окончании анимации
     */
    FullscreenExitAnimationListener(SafeboxImageviewerActivity parentActivity, WindowManager.LayoutParams windowParams) {
	super();
	this.activity = parentActivity;
	this.windowParams = windowParams;
    }

    final SafeboxImageviewerActivity activity;
    private final WindowManager.LayoutParams windowParams;

    @Override
    public void onAnimationEnd(Animation animation) {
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
