/*
 * Runs the app by hand rather than as a test case: it starts the ECU stub on a set port with a
 * readings file, points the app at it, launches the package's launch activity and lets it run in
 * real time for some seconds. It then prints every shown text and image by resource name and draws
 * the window into a PNG file, whose size comes from the runner's qualifiers.
 */
package tech.i4m.monitorv2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.EcuStub;

/**
 * Starts the app against the ECU stand-in in stubs/, as its README says: not one of the tests.
 * Options: -Dport (8080), -Dreadings (stubs/readings.json), -Dseconds (5), -Dpng (target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		String port = System.getProperty("port", "8080");
		// EcuStub.main starts the HTTP server and returns, and the server's own thread answers
		// polls while the loop below runs.
		EcuStub.main(new String[]{port, System.getProperty("readings", "stubs/readings.json")});
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
				.putString("ecuUrl", "http://127.0.0.1:" + port + "/settings").commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity class is taken from the launch intent rather than named in code, so it
		// follows the manifest.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();

		long end = System.currentTimeMillis() + 1000 * Long.parseLong(System.getProperty("seconds", "5"));
		while (System.currentTimeMillis() < end) {
			// Each pass advances the looper's clock by 100 ms and then sleeps 100 ms of real time,
			// so network replies, which arrive in real time, have time to come in.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}

		View window = activity.getWindow().getDecorView();
		print(window);
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		String png = System.getProperty("png", "target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window " + window.getWidth() + "x" + window.getHeight() + " drawn to " + png);
		activity.finish();
	}

	/** Prints each shown text, and the picture of each shown image by its resource name. */
	private static void print(View view) {
		// A view that is not shown is skipped together with all its children.
		if (!view.isShown()) {
			return;
		}
		if (view.getId() != View.NO_ID && (view instanceof TextView || view instanceof ImageView)) {
			String name = view.getResources().getResourceEntryName(view.getId());
			Object shows = view instanceof TextView ? ((TextView) view).getText() : "[" + image((ImageView) view) + "]";
			System.out.println(name + ": " + shows);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static String image(ImageView view) {
		int id = shadowOf(view.getDrawable()).getCreatedFromResId();
		// A drawable that was not created from a resource reports 0 and prints as image.
		return id > 0 ? view.getResources().getResourceEntryName(id) : "image";
	}
}
