/*
 * Drives the home screen with readings from the ECU stub and checks its three buttons, the hopper
 * animation, the slow-spinner alert and its sound, and how display flags and button clicks choose
 * screens. In these tests a reading counts as spreading when the hectare counter has risen since
 * the reading before, so each step that is meant to spread raises ha.
 */
package tech.i4m.monitorv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class HomeScreenTest extends EcuTestBase {

	/** A reading with the hectare counter at ha and the spinner sensor at ppsX100. */
	private static String reading(double ha, int ppsX100) {
		// The cast truncates ha × 1000000, so 1.1 gives 1100000 and 0.099999 gives 99999.
		return "{\"haCounterTwoX1000000\":" + (int) (ha * 1000000) + ",\"spinnerSensorPpsX100\":" + ppsX100 + "}";
	}

	@Test
	public void showsHopperHectaresAndSpinnerSpeed() throws Exception {
		start("{\"hopperKg\":1250,\"haCounterTwoX1000000\":12500000,\"spinnerSensorPpsX100\":5055}");
		assertEquals("1250", text(R.id.buttonHomeLoadcells));
		assertEquals("12.5", text(R.id.buttonHomeHectares));
		assertEquals("3030", text(R.id.buttonHomeSpinner));

		// 99999 millionths, just under 0.1 ha, must show as 0, and so must a spinner reading of 0.
		poll(reading(0.099999, 0));
		assertEquals("0", text(R.id.buttonHomeHectares));
		assertEquals("0", text(R.id.buttonHomeSpinner));
	}

	@Test
	public void hopperImageShowsWhetherItSpreadsAndTheSpinnerTurns() throws Exception {
		start(reading(1.0, 5055));
		assertEquals(R.drawable.status_flowing_off, image(R.id.imageViewHomeHopper));

		List<Integer> flowing = Arrays.asList(R.drawable.status_flowing1, R.drawable.status_flowing2);
		// Each rise with the spinner turning shows a flowing frame, and the next rise must show
		// the other frame.
		poll(reading(1.1, 5055));
		int frame = image(R.id.imageViewHomeHopper);
		assertTrue(flowing.contains(frame));
		poll(reading(1.2, 5055));
		assertTrue(flowing.contains(image(R.id.imageViewHomeHopper)));
		assertNotEquals(frame, image(R.id.imageViewHomeHopper));

		// The counter still rises from 1.2 to 1.3, but a stopped spinner switches to the spinoff
		// frames; repeating 1.3 means no spreading, which shows the off picture.
		poll(reading(1.3, 0));
		assertTrue(Arrays.asList(R.drawable.status_flowing1_spinoff, R.drawable.status_flowing2_spinoff)
				.contains(image(R.id.imageViewHomeHopper)));
		poll(reading(1.3, 0));
		assertEquals(R.drawable.status_flowing_off, image(R.id.imageViewHomeHopper));
	}

	@Test
	public void alertsAndSoundsAfterMoreThanTenSlowSpinnerReadingsWhileSpreading() throws Exception {
		// Registers a 500 ms media entry for the default notification sound so that a player can
		// be prepared for it, and collects every MediaPlayer that is created.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Robolectric has no ringtone media and starts with the volume at 0.
		RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		start(reading(1.0, 300));
		// Ten rises of 0.1 ha at a slow 300 give ten slow readings while spreading; the start
		// reading has no rise, so there is no alert or sound yet.
		for (int i = 1; i <= 10; i++) {
			poll(reading(1.0 + i / 10.0, 300));
		}
		assertEquals(View.INVISIBLE, visibility(R.id.textViewHomeAlert));
		assertTrue(players.isEmpty());

		// The eleventh such reading raises the text and image alert and starts the sound; a
		// repeated 2.1 is not spreading and hides the alert again.
		poll(reading(2.1, 300));
		assertEquals("Belt is on, Spinner speed LOW", text(R.id.textViewHomeAlert));
		assertEquals(View.VISIBLE, visibility(R.id.textViewHomeAlert));
		assertEquals(View.VISIBLE, visibility(R.id.imageViewHomeAlert));
		assertTrue(players.get(0).isPlaying());

		poll(reading(2.1, 300));
		assertEquals(View.INVISIBLE, visibility(R.id.textViewHomeAlert));
		assertEquals(View.INVISIBLE, visibility(R.id.imageViewHomeAlert));
	}

	@Test
	public void hopperAndHectaresButtonsOpenTheirSetupScreens() throws Exception {
		start("{}");
		click(R.id.buttonHomeLoadcells);
		assertTrue(screen() instanceof SetupLoadcellsScreen);
		assertEquals(activity.getColor(R.color.colorAccent), tint(R.id.buttonMenuLoadcells));

		click(R.id.buttonMenuHome);
		click(R.id.buttonHomeHectares);
		assertTrue(screen() instanceof SetupHectaresScreen);
		assertEquals(activity.getColor(R.color.colorAccent), tint(R.id.buttonMenuHectares));
	}

	@Test
	public void hidesTheButtonOfADisplayThatIsOff() throws Exception {
		// The flag is committed before start so that the screen reads it as it is built; the
		// hidden button only has to be not VISIBLE.
		prefs().edit().putBoolean("displayHectares", false).commit();
		start("{}");
		assertEquals(View.VISIBLE, visibility(R.id.buttonHomeLoadcells));
		assertNotEquals(View.VISIBLE, visibility(R.id.buttonHomeHectares));
		assertEquals(View.VISIBLE, visibility(R.id.buttonHomeSpinner));
	}

	@Test
	public void hopperOnlyStartsOnTheHopperScreen() throws Exception {
		prefs().edit().putBoolean("displayHectares", false).putBoolean("displaySpinners", false).commit();
		// With hectares and spinners both off, the app opens the hopper screen instead of home,
		// and that screen still carries a hopper button with the same id and the same target.
		start("{\"hopperKg\":800}");
		assertTrue(screen() instanceof HopperScreen);
		assertEquals("800", text(R.id.buttonHomeLoadcells));

		click(R.id.buttonHomeLoadcells);
		assertTrue(screen() instanceof SetupLoadcellsScreen);
	}
}
