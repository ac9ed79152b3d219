/*
 * Ends a SwitchView's slide to the left: when the mask animation finishes, it drops that
 * animation, moves the content left by gravity and lets the switch toggle again.
 */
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

  public void onAnimationEnd(Animation animation)
  {
    this.switchView.maskView.clearAnimation();
    this.switchView.setGravity(Gravity.LEFT);
    this.switchView.canToggle = true;
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
  }
}
