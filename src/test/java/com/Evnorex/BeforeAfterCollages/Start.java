/*
 * Launches whichever activity the package's launcher intent names, passing the frame system
 * property as the intVariableName extra. It then draws the whole window into a bitmap and writes
 * it as a PNG to target/screen.png.
 */
package com.Evnorex.BeforeAfterCollages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Does the host's part of starting the app: the launcher intent, the optional frame number given as
// -Dframe=N, and a picture of the screen in target/screen.png.
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.Evnorex.BeforeAfterCollages");
		String frame = System.getProperty("frame");
		if (frame != null) {
			// A non-numeric -Dframe makes parseInt throw before anything starts.
			intent.putExtra("intVariableName", Integer.parseInt(frame));
		}
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		View screen = activity.getWindow().getDecorView();
		// setup() has laid the window out, so the decor view already has the screen's size here.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
