/*
 * Draws an on/off switch as a LinearLayout whose background holds one mask image that slides
 * between its two ends. Touch events call toggle, which flips switchOn, tells the listener at once
 * and starts a 300 ms translate animation whose listeners are given this view. setSwitchStatus
 * sets the state without animation or notification by moving the mask with gravity.
 */
package com.taldavan.shop.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldavan.shop.R;

public class SwitchView extends LinearLayout {
	private boolean switchOn;
	ImageView maskView;
	private float touchDownX;
	/**
	 * Cleared by every toggle, and this class never sets it back to true.
	 */
	boolean canToggle = true;
	private OnSwitchChangeListener switchChangeListener;
	/**
	 * Blocks a second toggle within one gesture; it is cleared only on finger up or cancel.
	 */
	private boolean animating = false;

	public interface OnSwitchChangeListener {
		void onSwitchChanged(boolean status);
	}

	public SwitchView(Context context) {
		super(context);
		initViews();
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		setBackgroundResource(R.drawable.switch_bg);
		maskView = new ImageView(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		maskView.setLayoutParams(lp);
		maskView.setImageResource(R.drawable.switch_mask);
		addView(maskView);
	}

	private void animateSwitch(boolean sw) {
		if (sw) {
			// Moves the mask by the free width, e.g. a 100 px switch with a 40 px mask moves it 60
			// px right; the left move uses -60.
			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE,
					getWidth() - maskView.getWidth(), Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
			ta.setDuration(300);
			ta.setAnimationListener(new SwitchRightAnimListener(this));
			maskView.startAnimation(ta);
		} else {
			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE,
					maskView.getWidth() - getWidth(), Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
			ta.setDuration(300);
			ta.setAnimationListener(new SwitchLeftAnimListener(this));
			maskView.startAnimation(ta);

		}
	}

	private void toggle() {
		if (canToggle && !animating) {
			animating = true;
			switchOn = !switchOn;
			canToggle = false;
			if (switchChangeListener != null) {
				switchChangeListener.onSwitchChanged(switchOn);
			}
			animateSwitch(switchOn);
		}
	}

	public OnSwitchChangeListener getSwitchChangeListener() {
		return switchChangeListener;
	}

	public boolean getSwitchStatus() {
		return switchOn;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = ev.getX();
			break;
		case MotionEvent.ACTION_CANCEL:
			animating = false;
			break;

		case MotionEvent.ACTION_UP:
			// A tap is an up event within 5 px of where the finger went down.
			if (Math.abs(ev.getX() - touchDownX) <= 5f)
				toggle();
			animating = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging more than 5 px right while off turns the switch on, and dragging left while
			// on turns it off. animating then stays set until the finger lifts, so one drag
			// toggles at most once.
			if (ev.getX() - touchDownX > 5f && !switchOn)
				toggle();
			else if (ev.getX() - touchDownX < -5f && switchOn)
				toggle();
			break;
		}

		// Consumes every event so that the move and up events of the gesture reach this view.
		return true;
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener switchChangeListener) {
		this.switchChangeListener = switchChangeListener;
	}

	/**
	 * Puts the mask at one end through gravity without animation, and the listener is not called.
	 */
	public void setSwitchStatus(boolean on) {
		this.switchOn = on;
		if (on) {
			this.setGravity(Gravity.RIGHT);
		} else {
			this.setGravity(Gravity.LEFT);
		}
	}
}
