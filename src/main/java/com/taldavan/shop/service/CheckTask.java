package com.taldavan.shop.service;

import java.util.TimerTask;

/**
 * A timer task to check the notification
 * 
 *
 */
class CheckTask extends TimerTask {

	/**
	 * Held so that every timer tick reaches the same service instance.
	 */
	final NotificationService service;
	
	CheckTask(NotificationService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		// Runs on the Timer thread, not the main thread.
		service.checkWindow();
	}

}
