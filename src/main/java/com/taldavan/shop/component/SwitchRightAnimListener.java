/*
 * Ends a SwitchView's slide to the right: when the mask animation finishes, it drops that
 * animation, moves the content right by gravity and lets the switch toggle again.
 */
package com.taldavan.shop.component;

import android.view.Gravity;
import android.view.animation.Animation;

class SwitchRightAnimListener
  implements Animation.AnimationListener
{
  final SwitchView switchView;

  SwitchRightAnimListener(SwitchView switchView)
  {
    this.switchView = switchView;
  }

  public void onAnimationEnd(Animation animation)
  {
    this.switchView.maskView.clearAnimation();
    this.switchView.setGravity(Gravity.RIGHT);
    this.switchView.canToggle = true;
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
  }
}
