/*
 * Listener for the expand animation of the multi-select buttons. When the animation starts, the
 * cancel, menu, cut and delete buttons are made visible so they show while growing in.
 * SlideOutAnimationListener attaches it after hiding the regular top buttons.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.Animation;

/**
 * Анимация показа верхних кнопок началась. Делаем их видимыми
 * 
 *
 */
class SlideInAnimationListener implements Animation.AnimationListener {
    
    SlideInAnimationListener(SlideOutAnimationListener owner) {
      this.owner = owner;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
      // Visibility is set at the start and not at the end, because otherwise the buttons would
      // stay hidden while the animation plays.
      owner.owner.multiCancelButton.setVisibility(View.VISIBLE);
      owner.owner.multiMenuButton.setVisibility(View.VISIBLE);
      owner.owner.multiCutButton.setVisibility(View.VISIBLE);
      owner.owner.multiDeleteButton.setVisibility(View.VISIBLE);
    }
    
    final SlideOutAnimationListener owner;
  }
