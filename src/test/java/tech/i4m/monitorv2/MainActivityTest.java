/*
 * Checks MainActivity itself: the screen it opens on, the polling of the ECU and the link icon,
 * polling after a pause and resume, the menu's screen switching and highlighting, which broadcast
 * a screen receives, exit, and how a touch outside a field drops the keyboard.
 */
package tech.i4m.monitorv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends EcuTestBase {

	@Test
	public void opensHomeWithItsMenuButtonHighlighted() throws Exception {
		start("{}");
		assertTrue(screen() instanceof HomeScreen);
		assertEquals(activity.getColor(R.color.colorAccent), tint(R.id.buttonMenuHome));
	}

	@Test
	public void pollsTheEcuAndShowsTheLink() throws Exception {
		start("{\"hopperKg\":1250}");
		// The first request body is the refreshData command with null data, which command writes
		// as "data":null.
		assertEquals(command(R.integer.refreshData, null), ecu.bodies.get(0));
		assertEquals("1250", text(R.id.buttonHomeLoadcells));
		assertEquals(R.drawable.resized_tick, image(R.id.imageViewMainComs));

		// With the server stopped, the next poll fails, and after a simulated second the link icon
		// must turn to the cross.
		ecu.stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> image(R.id.imageViewMainComs) == R.drawable.resized_cross);
	}

	@Test
	public void pollsAgainAfterAPauseAndAResume() throws Exception {
		start("{\"hopperKg\":1250}");
		// Runs a full pause, stop, restart, start and resume; poll then needs a new request, so it
		// fails if polling does not pick up again.
		controller.pause().stop();
		controller.restart().start().resume();
		poll("{\"hopperKg\":900}");
		assertEquals("900", text(R.id.buttonHomeLoadcells));
	}

	@Test
	public void menuOpensEachScreenAndHighlightsOnlyItsButton() throws Exception {
		start("{}");
		int[] buttons = {R.id.buttonMenuLoadcells, R.id.buttonMenuHectares, R.id.buttonMenuSettings,
				R.id.buttonMenuChecks, R.id.buttonMenuLicense, R.id.buttonMenuHome};
		Class<?>[] screens = {SetupLoadcellsScreen.class, SetupHectaresScreen.class, SettingsScreen.class,
				ChecksScreen.class, AboutScreen.class, HomeScreen.class};
		// Home is highlighted at start, so it is the first button expected to go back to
		// colorPrimary; each pass after that checks the button clicked just before.
		int before = R.id.buttonMenuHome;
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			assertEquals(screens[i], screen().getClass());
			assertEquals(activity.getColor(R.color.colorAccent), tint(buttons[i]));
			assertEquals(activity.getColor(R.color.colorPrimary), tint(before));
			before = buttons[i];
		}
	}

	@Test
	public void repliesGoToTheOpenedScreenAndLicenseLeavesThemWithThePrevious() throws Exception {
		open(R.id.buttonMenuChecks, "{}");
		poll("{\"hardwareVer\":\"2.1\"}");
		assertEquals("2.1", text(R.id.textViewChecksSystemHardware));

		// The about screen takes no readings, so the last broadcast after its poll still carries
		// the checks action.
		click(R.id.buttonMenuLicense);
		poll("{}");
		List<android.content.Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("checks", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void licenseShowsTheAboutText() throws Exception {
		open(R.id.buttonMenuLicense, "{}");
		assertTrue(((TextView) screen().getView()).getText().toString().startsWith("Spreader monitor"));
	}

	@Test
	public void exitFinishesTheApp() throws Exception {
		start("{}");
		click(R.id.buttonMenuExit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aTouchHidesTheKeyboardAndMovesFocusToTheFrame() throws Exception {
		open(R.id.buttonMenuSettings, "{}");
		View field = activity.findViewById(R.id.editTextSettingsDistanceCal);
		field.requestFocus();
		// Robolectric's activity reports the focus that the test gives it.
		shadowOf(activity).setCurrentFocus(field);
		InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
		keyboard.showSoftInput(field, 0);

		// A down event at 10,10 in the window, away from the field, must hide the soft keyboard
		// and move focus to the main frame.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idle(0);
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		assertTrue(activity.findViewById(R.id.frameLayoutMain).isFocused());
	}
}
