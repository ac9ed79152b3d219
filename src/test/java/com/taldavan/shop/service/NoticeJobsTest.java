/*
 * Drives NotificationService as the main screen starts it after sign-in, running its check through
 * CheckTask and reading the posted notice from the shadow NotificationManager. The check resolves
 * the shop's region from a location fix and an address. The tests steer that address through the
 * JVM properties com.baidu.StubSettings reads. The check keeps the region on the service and the
 * fetched notice's time in shared preferences. The service is held in a field so the @After method
 * can destroy it, whichever test made it.
 */
package com.taldavan.shop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.taldavan.shop.JobTest;
import com.taldavan.shop.activity.SysMsgActivity;
import com.taldavan.shop.component.LocationHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The background notices: the service the main screen starts checks, inside the notice hours, for
 * a notice of the shop's region and shows it.
 */
public class NoticeJobsTest extends JobTest {
	/**
	 * Set by startedService; stopService destroys it after each test.
	 */
	NotificationService service;

	/** The service as the main screen starts it after sign-in. */
	NotificationService startedService() {
		signIn();
		// Sign-in makes the main screen start the service, so taking that intent from the
		// application's started-service queue gives the service the same extras.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Running create and then startCommand with start id 1 sends the service down its own
		// start path.
		return service = Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1).get();
	}

	@After
	public void stopService() {
		if (service != null) {
			service.onDestroy();
		}
	}

	@Test
	public void noticeFetchedIsShownAndOpensSystemMessages() {
		NotificationService service = startedService();
		// The check is run directly on the test thread instead of waiting for the service's
		// schedule.
		new CheckTask(service).run();
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(manager).getNotification(0) != null);
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("平台公告", shadowOf(notification).getContentTitle().toString());
		assertEquals("平台将于周日凌晨 2 点至 4 点维护。", shadowOf(notification).getContentText().toString());
		assertEquals(Notification.DEFAULT_SOUND, notification.defaults & Notification.DEFAULT_SOUND);
		// The fetched notice's time is saved under notification_time in the weijiesp preferences.
		assertEquals(1714900000L, service.getSharedPreferences("weijiesp", 0).getLong("notification_time", 0));
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SysMsgActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("330106", String.valueOf(service.region.region_id));

		// In 温州 鹿城区 the next check finds that district's notice.
		System.setProperty("stub.address.city", "温州市");
		System.setProperty("stub.address.district", "鹿城区");
		try {
			new CheckTask(service).run();
			waitFor(() -> "本地活动".equals(shadowOf(shadowOf(manager).getNotification(0)).getContentTitle().toString()));
		} finally {
			System.clearProperty("stub.address.city");
			System.clearProperty("stub.address.district");
		}
	}

	@Test
	public void noticeHoursIncludeBothEnds() throws InterruptedException {
		NotificationService service = startedService();
		// Waiting past the minute's end keeps both the current and the next minute formatted below
		// from sliding across a boundary while the check runs.
		if (Calendar.getInstance().get(Calendar.SECOND) > 57) {
			Thread.sleep(3000);
		}
		long now = System.currentTimeMillis();
		SimpleDateFormat minute = new SimpleDateFormat("HH:mm");
		String next = minute.format(new Date(now + 60000));
		// A window made of the next minute alone excludes now, so checkWindow starts no check and
		// the region stays null.
		service.onStartCommand(new Intent().putExtra("notice_from", next).putExtra("notice_to", next), 0, 2);
		service.checkWindow();
		idle();
		assertNull(service.region);

		String current = minute.format(new Date(now));
		// A window whose start and end are both the current minute still admits now, which shows
		// both ends are inclusive.
		service.onStartCommand(new Intent().putExtra("notice_from", current).putExtra("notice_to", current), 0, 3);
		service.checkWindow();
		idle();
		assertNotNull(service.region);
	}

	@Test
	public void aPositionLookupKeepsTheCheckWaitingForItsFix() {
		NotificationService service = startedService();
		new CheckTask(service).run();
		waitFor(() -> service.region != null);
		// Clearing the region set by the first check lets the second check's result be seen.
		service.region = null;
		// A fix over five minutes old; the map screen asks for the position while the check waits.
		LocationHelper.getInstance().getCurrentPosition().time = 0;
		new CheckTask(service).run();
		// This second caller asks for the position while the check waits, and the check must still
		// get its fix and set the region.
		LocationHelper.getInstance().getCurrentPosition();
		waitFor(() -> service.region != null);
	}
}
