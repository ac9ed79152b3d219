package com.taldavan.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
 * The app's start: ShopApp, made from the manifest, sets up the image loader and location with map
 * search (the chat's notification texts are checked where a buyer's message arrives).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopAppTest {
    @Test
    public void startsWithImageLoaderAndLocationMapSearch() {
        // Robolectric creates the application class the manifest names, so this cast holds.
        ShopApp app = (ShopApp) RuntimeEnvironment.getApplication();
        // getInstance returns the very object Android made.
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
        // The callback runs only once the main looper idles; if it didn't run, get(0) fails.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("杭州市", found.get(0).city);
    }
}
