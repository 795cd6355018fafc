/*
 * Opens the checks screen, feeds it one full reading and then a reading with a single key, and
 * checks the value shown in each text field; the second poll shows that keys missing from a reply
 * leave their fields as they were.
 */
package tech.i4m.monitorv2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChecksScreenTest extends EcuTestBase {

	@Test
	public void aReadingFillsEveryFieldAndAMissingKeyLeavesItsField() throws Exception {
		open(R.id.buttonMenuChecks, "{}");
		// Scaled values are expected to be shown divided back: batteryVoltageX10 125 shows as
		// 12.50 with two decimals, and beltSensorPpsX100 1234 shows as 12.3 with one.
		poll("{\"batteryVoltageX10\":125,\"hardwareVer\":\"2.1\",\"softwareVer\":\"2.4.0\",\"rawLoadcell0\":81200,"
				+ "\"rawLoadcell1\":80950,\"rawLoadcell2\":12,\"rawLoadcell3\":81410,\"resolvedLoadcellAdc\":81186,"
				+ "\"loadcellAdcZero\":60000,\"loadcellAdcSpan\":21186,\"weightSpanKg\":1000,\"weightOffsetKg\":5,"
				+ "\"hopperKg\":1250,\"spinnerSensorPpsX100\":5055,\"beltSensorPpsX100\":1234}");
		int[] fields = {R.id.textViewChecksSystemPower, R.id.textViewChecksSystemHardware,
				R.id.textViewChecksSystemSoftware, R.id.textViewChecksLoadcells0, R.id.textViewChecksLoadcells1,
				R.id.textViewChecksLoadcells2, R.id.textViewChecksLoadcells3, R.id.textViewChecksLoadcellsResolved,
				R.id.textViewChecksLoadcellsZero, R.id.textViewChecksLoadcellsSpan,
				R.id.textViewChecksLoadcellsWeightSpan, R.id.textViewChecksLoadcellsWeightOffset,
				R.id.textViewChecksLoadcellsDisplayWeight, R.id.textViewChecksSpinnerSpeed,
				R.id.textViewChecksBeltSensorHz};
		String[] shown = {"12.50", "2.1", "2.4.0", "81200", "80950", "12", "81410", "81186", "60000", "21186", "1000",
				"5", "1250", "3030", "12.3"};
		// fields and shown pair up by index, so both arrays must keep the same order and length.
		for (int i = 0; i < fields.length; i++) {
			assertEquals(shown[i], text(fields[i]));
		}

		poll("{\"hardwareVer\":\"2.2\"}");
		assertEquals("2.2", text(R.id.textViewChecksSystemHardware));
		assertEquals("12.50", text(R.id.textViewChecksSystemPower));
		assertEquals("12.3", text(R.id.textViewChecksBeltSensorHz));
	}
}
