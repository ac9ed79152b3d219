package com.taldavan.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldavan.shop.server.ShopServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README, "Start"): the server stand-in, then the app as Android starts it (ShopApp from
 * the manifest, then the manifest's launcher screen); prints the texts the screen shows once the
 * splash picture has faded and saves its picture as target/start.png. Run with
 * {@code mvn -q test -Dtest=Start}; surefire's own name patterns leave it out of {@code mvn test}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
	@Test
	public void start() throws Exception {
		// Up before the app starts, so the screen's first requests find it.
		ShopServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// The launcher screen is looked up in the manifest, so the test follows any change of it.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		View splash = screen.findViewById(R.id.pic);
		// The splash waits two seconds on its own thread, then fades out for one second.
		JobTest.waitFor(() -> splash.getVisibility() == View.GONE);
		// Moves the looper's clock on 1.5 s, so whatever the screen posted after the splash went
		// has run before drawing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		View root = screen.getWindow().getDecorView();
		// At 360×640 dp and xhdpi, two pixels per dp, the picture is 720×1280 pixels.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));

		System.out.println("\n" + screen.getClass().getSimpleName() + " (" + launch.getComponent().getClassName() + "):");
		print(root);
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless; the quality 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + file.getAbsolutePath() + "\n");
	}

	/** Each shown text, or the hint that an empty field shows. */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// A field with text prints the text; an empty one prints its hint in brackets.
			if (text.getText().length() > 0) {
				System.out.println("  " + text.getText());
			} else if (text.getHint() != null) {
				System.out.println("  [" + text.getHint() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
