/*
 * Runs the login screen's picture fade-out, posted to the UI thread by the splash thread.
 */
package com.taldavan.shop.activity;

class LoginSplashRunnable implements Runnable {
	final LoginSplashThread thread;

	LoginSplashRunnable(LoginSplashThread thread) {
		super();
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.activity.fadeOutPic();
	}
}
