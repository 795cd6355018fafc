/*
 * Drives the loadcell setup screen with READING, where channels 0, 2 and 3 are in use, and checks
 * the channel buttons and the quick-zero, cal-zero and cal-span commands worked out from that
 * reading.
 */
package tech.i4m.monitorv2;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class SetupLoadcellsScreenTest extends EcuTestBase {

	/**
	 * Channel 1 is off, so its raw 500 never enters the average: (10 + 20 + 1) ÷ 3 = 10 after
	 * integer division.
	 */
	private static final String READING = "{\"hopperKg\":12,\"weightOffsetKg\":5,\"useLoadcell0\":true,"
			+ "\"useLoadcell1\":false,\"useLoadcell2\":true,\"useLoadcell3\":true,\"rawLoadcell0\":10,"
			+ "\"rawLoadcell1\":500,\"rawLoadcell2\":20,\"rawLoadcell3\":1}";

	/** Nothing but polls reaches the ECU for a while. */
	private void assertNothingSentBut(String poll) {
		// After a pause, every body the stub holds must be the poll command, so any other command
		// fails the check.
		idle(300);
		for (String body : ecu.bodies) {
			assertEquals(poll, body);
		}
	}

	@Test
	public void channelButtonsShowTheirStateAndSendTheirOwnCommand() throws Exception {
		open(R.id.buttonMenuLoadcells, READING);
		int[] channels = {R.id.imageButtonSetupLoadcellsChannel0, R.id.imageButtonSetupLoadcellsChannel1,
				R.id.imageButtonSetupLoadcellsChannel2, R.id.imageButtonSetupLoadcellsChannel3};
		int[] commands = {R.integer.loadcellChannel0, R.integer.loadcellChannel1, R.integer.loadcellChannel2,
				R.integer.loadcellChannel3};
		int[] images = {R.drawable.resized_tick, R.drawable.resized_cross, R.drawable.resized_tick,
				R.drawable.resized_tick};
		for (int i = 0; i < channels.length; i++) {
			// A tick marks a channel in use and a cross one that is off; each click sends that
			// channel's own command.
			assertEquals(images[i], image(channels[i]));
			click(channels[i]);
			assertSent(command(commands[i], null));
		}
	}

	@Test
	public void quickZeroSendsTheOffsetThatZeroesTheHopper() throws Exception {
		open(R.id.buttonMenuLoadcells, READING);
		click(R.id.buttonSetupLoadcellsQuickZero);
		// Quick zero sends the offset minus the hopper weight: 5 − 12 = −7.
		assertSent(command(R.integer.loadcellQuickZero, -7));
	}

	@Test
	public void calZeroSendsTheAverageOfTheChannelsInUse() throws Exception {
		open(R.id.buttonMenuLoadcells, READING);
		click(R.id.buttonSetupLoadcellsCalZero);
		assertSent(command(R.integer.loadcellCalZero, 10));
	}

	@Test
	public void calZeroAndSpanSendNothingWithoutAnAverage() throws Exception {
		open(R.id.buttonMenuLoadcells, "{}");
		click(R.id.buttonSetupLoadcellsCalZero);
		type(R.id.editTextSetupLoadcellsCalSpan, "500");
		assertNothingSentBut(command(R.integer.refreshData, null));
		// READING first gives an average, then the same reading arrives with every channel off;
		// the later clicks must not fall back on the earlier average.
		poll(READING);
		poll(READING.replace("true", "false"));
		click(R.id.buttonSetupLoadcellsCalZero);
		type(R.id.editTextSetupLoadcellsCalSpan, "500");
		assertNothingSentBut(command(R.integer.refreshData, null));
	}

	@Test
	public void calSpanSendsTheAverageWithTheTypedKg() throws Exception {
		open(R.id.buttonMenuLoadcells, READING);
		type(R.id.editTextSetupLoadcellsCalSpan, "500");
		assertSent(command(R.integer.loadcellCalSpan, "{\"loadcellAverage\":10,\"value\":500}"));
		// Empty text sends 0 kg, while 3000000000, above the largest int, sends nothing.
		type(R.id.editTextSetupLoadcellsCalSpan, "");
		assertSent(command(R.integer.loadcellCalSpan, "{\"loadcellAverage\":10,\"value\":0}"));
		assertTypingSendsNothing(R.id.editTextSetupLoadcellsCalSpan, "3000000000");
	}

	@Test
	public void advancedToggleShowsThenHidesTheAdvancedSettings() throws Exception {
		open(R.id.buttonMenuLoadcells, "{}");
		click(R.id.buttonSetupLoadcellsAdvancedSettingsToggle);
		assertEquals(View.VISIBLE, visibility(R.id.linearLayoutSetupLoadcellSettingsAdvanced));
		click(R.id.buttonSetupLoadcellsAdvancedSettingsToggle);
		assertEquals(View.GONE, visibility(R.id.linearLayoutSetupLoadcellSettingsAdvanced));
	}
}
