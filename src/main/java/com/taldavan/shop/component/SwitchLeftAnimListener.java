package com.taldavan.shop.component;

import android.view.Gravity;
import android.view.animation.Animation;

class SwitchLeftAnimListener
  implements Animation.AnimationListener
{
  final SwitchView switchView;

  SwitchLeftAnimListener(SwitchView switchView)
  {
    this.switchView = switchView;
  }

  public void onAnimationEnd(Animation paramAnimation)
  {
    this.switchView.maskView.clearAnimation();
    this.switchView.setGravity(Gravity.LEFT);
    this.switchView.canToggle = true;
  }

  public void onAnimationRepeat(Animation paramAnimation)
  {
  }

  public void onAnimationStart(Animation paramAnimation)
  {
  }
}
