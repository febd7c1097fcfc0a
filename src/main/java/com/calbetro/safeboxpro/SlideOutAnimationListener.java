/*
 * Swaps the card view's top bar in two stages. When the collapse animation ends, it hides the
 * title and the edit, visibility and menu buttons. It then starts an expand animation on the four
 * multi-select buttons, and SlideInAnimationListener shows them when it starts.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Анимация пришла в свое последнее состояние. Теперь можно прятать элементы
 * 
 *
 */
class SlideOutAnimationListener implements Animation.AnimationListener {
    
    SlideOutAnimationListener(SafeboxCardViewActivity activity) {
      owner = activity;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
      owner.titleView.setVisibility(View.GONE);
      owner.editButton.setVisibility(View.GONE);
      // The visibility button stays on screen while allValuesVisible is true.
      if (!owner.allValuesVisible) {
        owner.visibilityButton.setVisibility(View.GONE);
      }
      owner.menuButton.setVisibility(View.GONE);
      
      // A single Animation object and its listener are shared by all four multi-select buttons.
      Animation a = AnimationUtils.loadAnimation(owner.getContext(), R.anim.button_vertical_expand);
      a.setAnimationListener(new SlideInAnimationListener(this));
      owner.multiCancelButton.startAnimation(a);
      owner.multiMenuButton.startAnimation(a);
      owner.multiCutButton.startAnimation(a);
      owner.multiDeleteButton.startAnimation(a);
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
    }
    
    final SafeboxCardViewActivity owner;
  }
