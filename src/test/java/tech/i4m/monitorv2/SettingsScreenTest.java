/*
 * Drives the settings screen: the display toggles and their stored flags, the distance calibration
 * field, the command buttons, the hidden buttons behind the secret button, and what the screen
 * shows from readings.
 */
package tech.i4m.monitorv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsScreenTest extends EcuTestBase {

	@Test
	public void displayButtonsFlipTheirFlagAndHopperOnlyStartsOnTheHopperScreen() throws Exception {
		open(R.id.buttonMenuSettings, "{}");
		// displayHopper counts as true when it is absent, so the first click must store false and
		// show the cross.
		click(R.id.imageButtonSettingsHopper);
		assertFalse(prefs().getBoolean("displayHopper", true));
		assertEquals(R.drawable.resized_cross, image(R.id.imageButtonSettingsHopper));
		click(R.id.imageButtonSettingsHopper);
		assertTrue(prefs().getBoolean("displayHopper", false));
		assertEquals(R.drawable.resized_tick, image(R.id.imageButtonSettingsHopper));
		click(R.id.imageButtonSettingsHectares);
		click(R.id.imageButtonSettingsSpinners);
		assertEquals(R.drawable.resized_cross, image(R.id.imageButtonSettingsHectares));
		assertEquals(R.drawable.resized_cross, image(R.id.imageButtonSettingsSpinners));

		// A fresh activity reads the stored flags; with hectares and spinners off and the hopper
		// on, it opens on the hopper screen.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(screen() instanceof HopperScreen);
	}

	@Test
	public void distanceCalSendsWholeMillimetres() throws Exception {
		open(R.id.buttonMenuSettings, "{}");
		// Metres are sent as whole millimetres, so 0.125 goes as 125 and 1.003 as 1003; a lone dot
		// sends nothing.
		type(R.id.editTextSettingsDistanceCal, "0.125");
		assertSent(command(R.integer.wheelCal, 125));
		type(R.id.editTextSettingsDistanceCal, "1.003");
		assertSent(command(R.integer.wheelCal, 1003));
		assertTypingSendsNothing(R.id.editTextSettingsDistanceCal, ".");
	}

	@Test
	public void buttonsSendTheirCommands() throws Exception {
		open(R.id.buttonMenuSettings, "{}");
		click(R.id.buttonSettingsFactoryReset);
		assertSent(command(R.integer.resetController, null));
		((Spinner) activity.findViewById(R.id.spinnerSettingsSsid)).setSelection(2);
		click(R.id.buttonSettingsSaveSsid);
		// Selection 2 is the third entry, sent as a JSON string.
		assertSent(command(R.integer.setNetworkName, "\"Spreader-3\""));
		click(R.id.buttonSettingsFactorySave);
		assertSent(command(R.integer.saveFactory, null));
		click(R.id.buttonSettingsInitEeprom);
		assertSent(command(R.integer.initNewEeprom, null));
	}

	@Test
	public void fiveTapsOnTheSecretButtonShowTheHiddenButtons() throws Exception {
		open(R.id.buttonMenuSettings, "{}");
		// Four taps leave the hidden buttons GONE, and the fifth shows them.
		for (int i = 0; i < 4; i++) {
			click(R.id.buttonSettingsSecret);
		}
		assertEquals(View.GONE, visibility(R.id.linearLayoutSettingsHiddenButtons));
		click(R.id.buttonSettingsSecret);
		assertEquals(View.VISIBLE, visibility(R.id.linearLayoutSettingsHiddenButtons));
	}

	@Test
	public void showsSpeedAndNetworkButLeavesAFocusedDistanceField() throws Exception {
		open(R.id.buttonMenuSettings,
				"{\"beltSensorPpsX100\":1234,\"distancePerPulseMm\":125,\"networkName\":\"Spreader-1\"}");
		// The speeds fit pulses per second × metres per pulse × 3.6: 12.34 × 0.125 × 3.6 = 5.55,
		// shown as 5.6, and 20 × 0.25 × 3.6 = 18.0.
		assertEquals("5.6", text(R.id.textViewSettingsMachineSpeed));
		assertEquals("Spreader-1", text(R.id.textViewSettingsSsid));
		assertEquals("0.125", text(R.id.editTextSettingsDistanceCal));

		activity.findViewById(R.id.editTextSettingsDistanceCal).requestFocus();
		// The speed follows the new reading, but the focused distance field keeps 0.125 rather
		// than 0.250, so a value being typed is not overwritten.
		poll("{\"beltSensorPpsX100\":2000,\"distancePerPulseMm\":250}");
		assertEquals("18.0", text(R.id.textViewSettingsMachineSpeed));
		assertEquals("0.125", text(R.id.editTextSettingsDistanceCal));
	}
}
