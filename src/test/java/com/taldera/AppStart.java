package com.taldera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.taldera.o2o.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): Robolectric as the host does what Android does at launch — it creates the application
 * (TestApp: the stand-ins of stubs/ run and the settings point at them) and starts SplashActivity, then each screen
 * that the app starts in turn. Each screen reached is printed and drawn to target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		Intent next = new Intent(Intent.ACTION_MAIN).setClassName("com.taldera.m.viper", SplashActivity.class.getName());
		for (int i = 0; next != null && i < 5; i++) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity screen = Robolectric.buildActivity(cls, next).setup().visible().get();
			TestServers.waitFor(2000, () -> false);
			View root = screen.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File png = new File(dir, cls.getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen reached: " + cls.getName() + " -> " + png);
			next = shadowOf(screen).getNextStartedActivity();
		}
	}
}
