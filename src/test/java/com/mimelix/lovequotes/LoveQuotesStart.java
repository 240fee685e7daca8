/*
 * Takes the activity class by reflection from the component of the package's launch intent, so the
 * activity the launcher would open is the one started. After setup and visible(), it polls in 100
 * ms steps of real sleep and looper time until the gallery has items, a dialog exists, or 15 s
 * pass. It then draws the decor view onto an ARGB bitmap, draws any showing dialog centred over
 * it, and saves the result as PNG.
 */
package com.mimelix.lovequotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, its host here: launches the app as the launcher does, lets it
 * load its quotes and writes what the screen shows to target/screen.png. Not run by the tests:
 * mvn test -Dtest=LoveQuotesStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoveQuotesStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> activityClass =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// visible() attaches the window, so the decor view gets a size to draw at.
		Activity activity = Robolectric.buildActivity(activityClass, launch).setup().visible().get();

		Gallery gallery = activity.findViewById(R.id.lovequotesactivity_gallery);
		for (int waited = 0; waited < 15000 && gallery.getCount() == 0
				&& ShadowDialog.getLatestDialog() == null; waited += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View dialogView = dialog.getWindow().getDecorView();
			// The dialog has its own window, so its decor view is drawn after shifting the canvas
			// to centre it. For example, a 480×800 screen and a 400×200 dialog give an offset of
			// (40, 300).
			canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f,
					(screen.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		// The path is relative to the working directory, and FileOutputStream fails if target does
		// not exist there.
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + file.getAbsolutePath());
	}
}
