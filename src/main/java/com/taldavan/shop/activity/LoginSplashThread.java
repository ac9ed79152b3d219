/*
 * Waits about two seconds off the UI thread, then has the login screen fade out its picture on the
 * UI thread.
 */
package com.taldavan.shop.activity;

class LoginSplashThread extends Thread {
	final LoginActivity activity;

	LoginSplashThread(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			sleep(2000);
		} catch (InterruptedException e) {
		}
		activity.runOnUiThread(new LoginSplashRunnable(this));
	}
}
