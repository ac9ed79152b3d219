package com.taldavan.shop.component;

import android.view.animation.Animation;

class SwitchLeftAnimListener
  implements Animation.AnimationListener
{
  final SwitchView switchView;

  SwitchLeftAnimListener(SwitchView paramSwitchView)
  {
    this.switchView = paramSwitchView;
  }

  public void onAnimationEnd(Animation paramAnimation)
  {
    this.switchView.maskView.clearAnimation();
    this.switchView.setGravity(3);
    this.switchView.canToggle = true;
  }

  public void onAnimationRepeat(Animation paramAnimation)
  {
  }

  public void onAnimationStart(Animation paramAnimation)
  {
  }
}
