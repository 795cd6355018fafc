package tech.i4m.monitorv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.EcuStub;

/**
 * Runs MainActivity as the app joins it, against the ECU stand-in on 127.0.0.1, which records the
 * request bodies and answers each with the readings that the test sets.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EcuTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected EcuStub ecu;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	private Path readings;

	@Before
	public void startEcu() throws IOException {
		readings = folder.newFile().toPath();
		reply("{}");
		ecu = new EcuStub(0, readings);
		prefs().edit().putString("ecuUrl", "http://127.0.0.1:" + ecu.port() + "/settings").commit();
	}

	@After
	public void stopEcu() {
		ecu.stop();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	/** The readings that the ECU answers with from now on. */
	void reply(String json) throws IOException {
		Files.writeString(readings, json);
	}

	/**
	 * Starts the app with the ECU answering json. The first reply may come before the screen
	 * listens, so this waits for it and then for the next poll's.
	 */
	MainActivity start(String json) throws IOException {
		reply(json);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		poll(json);
		return activity;
	}

	/** Starts the app with the ECU answering json, and opens a screen with its menu button. */
	void open(int menuButton, String json) throws IOException {
		start(json);
		click(menuButton);
	}

	/**
	 * Lets the next poll run, with the ECU answering json, and waits until the reply is shown.
	 * Replies still in flight come first, so that the last one shown is json.
	 */
	void poll(String json) throws IOException {
		waitFor(() -> broadcasts() == ecu.bodies.size());
		reply(json);
		int before = ecu.bodies.size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> ecu.bodies.size() > before && broadcasts() == ecu.bodies.size());
	}

	static int broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
	}

	/** Runs the main looper, in real time, until done holds; then once more for what is in flight. */
	static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle(10);
		}
		assertTrue(done.getAsBoolean());
		idle(30);
	}

	static void idle(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the ECU has received body. */
	void assertSent(String body) {
		waitFor(() -> ecu.bodies.contains(body));
	}

	/** Types text into a field, presses Done and checks that nothing reaches the ECU. */
	void assertTypingSendsNothing(int id, String text) {
		int sent = ecu.bodies.size();
		type(id, text);
		idle(300);
		assertEquals(sent, ecu.bodies.size());
	}

	/** A command as MyJsonHandler writes it, with its id from R.integer. */
	String command(int id, Object data) {
		return "{\"command\":" + activity.getResources().getInteger(id) + ",\"data\":" + data + "}";
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idle(0);
	}

	/** Types text into a field and presses Done. */
	void type(int id, String text) {
		TextView field = activity.findViewById(id);
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	/** The drawable resource that an image shows. */
	int image(int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The colour of a menu button's background. */
	int tint(int id) {
		return activity.findViewById(id).getBackgroundTintList().getDefaultColor();
	}

	Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain);
	}
}
