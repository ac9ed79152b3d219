package com.taldavan.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldavan.shop.component.LocationHelper;
import com.taldavan.shop.model.Position;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: ShopApp, made from the manifest, sets up the image loader, location with map
 * search, and the chat helper with the texts of its notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopAppTest {
    @Test
    public void startsWithImageLoaderLocationMapSearchAndChat() {
        ShopApp app = (ShopApp) RuntimeEnvironment.getApplication();
        assertSame(app, ShopApp.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());

        // A fix with its address goes through the location client and the map search.
        final List<Position> found = new ArrayList<Position>();
        LocationHelper.getInstance().requestLocation(true, new LocationHelper.LocationCallback() {
            @Override
            public void onLocationResult(Position position) {
                found.add(position);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("杭州市", found.get(0).city);

        // A chat message that no screen takes is shown with MessageNotifyListener's texts.
        EMChatManager.getInstance().receiveMessage("buyer518", "在吗");
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("你的好友发来了一条消息哦", notification.tickerText.toString());
    }
}
