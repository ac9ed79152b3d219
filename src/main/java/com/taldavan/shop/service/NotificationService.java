/*
 * Runs as a started background service that, on a timer, checks whether the time of day lies in a
 * window taken from the start intent and, if so, asks for the device location. CheckTask calls
 * checkWindow. Its location request reaches PositionListener, which stores a region here and calls
 * fetchNotice. The HTTP reply comes back to onRequestFinish, which saves the notice time and posts
 * a system notification.
 */
package com.taldavan.shop.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.taldavan.shop.R;
import com.taldavan.shop.activity.SysMsgActivity;
import com.taldavan.shop.component.LocationHelper;
import com.taldavan.shop.model.Notice;
import com.taldavan.shop.model.Region;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import newx.app.Config;
import newx.component.net.HttpRequest;
import newx.component.net.OnHttpRequestListener;
import newx.component.net.Result;

/**
 * Show system notification from background service
 *
 */
public class NotificationService extends Service implements OnHttpRequestListener {
    /**
     * Two hours in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000; the l suffix makes the product a
     * long.
     */
    private long checkInterval = 2 * 60 * 60 * 1000l;// 2 hour interval
	private Timer timer;
	private SharedPreferences prefs;
	Region region;
	private boolean soundEnabled;
	private String fromTime;
	private String toTime;
    /**
     * Tag of the latest notice request; onRequestFinish ignores results whose tag differs.
     */
    private String requestTag;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

	@Override
	public void onCreate() {
		super.onCreate();

		prefs = getSharedPreferences("weijiesp", Context.MODE_PRIVATE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		soundEnabled = intent.getBooleanExtra("notice_sound", true);
		fromTime = intent.getStringExtra("notice_from");
		toTime = intent.getStringExtra("notice_to");
		
		// The timer is made only on the first start; later starts only refresh the sound flag and
		// window strings read above.
		if(timer == null) {
			timer = new Timer();
			CheckTask checkTask = new CheckTask(this);
			timer.schedule(checkTask, 60 * 1000, checkInterval);// first check after one minute, then every interval
		}
		
		// START_REDELIVER_INTENT asks the system to restart the service with the last intent if it
		// is killed, so the window settings are read again.
		return START_REDELIVER_INTENT;
	}

	final void fetchNotice() {
		Map<String, String> params = new HashMap<String, String>();
    	params.put("app", "api_public");
    	params.put("vs_act", "getnotification");
    	// Sends the time of the last shown notice, saved in onRequestFinish, or 0 before any
    	// notice was shown.
    	params.put("time", prefs.getLong("notification_time", 0) + "");
    	params.put("regionid", region.region_id + "");
    	params.put("type", "2");

        requestTag = HttpRequest.getInstance().get(Config.getAppContext(), ServerUrls.getIndexUrl(),
                params, Notice.class, this, true);
	}

	/**
	 * Runs on the Timer's thread. Both bounds are today with the hour and minute from an "HH:mm"
	 * string, keeping now's seconds and milliseconds. With a 08:30 to 22:00 window, at 22:00:45
	 * the upper bound becomes 22:00:45, so now is inside, while 22:01 is outside. A from later
	 * than to matches no time of day.
	 */
	final void checkWindow() {
		Calendar now = Calendar.getInstance();
		
		Calendar from = (Calendar) now.clone();
		int hour = CommonUtils.parseIntOrZero(fromTime.substring(0, fromTime.indexOf(":")));
		int min = CommonUtils.parseIntOrZero(fromTime.substring(fromTime.indexOf(":") + 1));
		from.set(Calendar.HOUR_OF_DAY, hour);
		from.set(Calendar.MINUTE, min);
		
		Calendar to = (Calendar) now.clone();
		hour = CommonUtils.parseIntOrZero(toTime.substring(0, toTime.indexOf(":")));
		min = CommonUtils.parseIntOrZero(toTime.substring(toTime.indexOf(":") + 1));
		to.set(Calendar.HOUR_OF_DAY, hour);
		to.set(Calendar.MINUTE, min);
		
		if(!now.before(from) && !now.after(to)) {// in notify window
			requestLocation();
		}
	}
	
	private void requestLocation() {
		LocationHelper.getInstance().requestLocation(true, new PositionListener(this));
	}

	@Override
	public void onNoResponse(String tag) {

	}

	@Override
	public void onRequestFinish(Result result) {
        // Results carry the tag of their request; only the one from the latest fetchNotice is
        // handled.
        if(result.tag.equals(requestTag)) {
            // if has notice show notification
            Notice notice = (Notice)result.data;
            if(notice.retcode == 0) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("notification_time", notice.time);
                editor.commit();

                Intent intent = new Intent(this, SysMsgActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

                NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher).setContentTitle(notice.title)
                .setContentText(notice.content).setContentIntent(pendingIntent).setAutoCancel(true);

                if(soundEnabled) {
                    notification.setDefaults(Notification.DEFAULT_SOUND);
                }

                NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Posting with the fixed id 0 replaces any earlier notice notification still
                // shown.
                nManager.notify(0, notification.getNotification());
            }
        }
	}
	
}
