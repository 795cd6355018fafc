/*
 * Drives the hectares setup screen, which shows the current product's spread width and the hectare
 * counter and sends the zero, spread width and hectare calibration commands.
 */
package tech.i4m.monitorv2;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class SetupHectaresScreenTest extends EcuTestBase {

	@Test
	public void showsTheSpreadWidthOfTheProductAndTheHectares() throws Exception {
		// productPointer 1 picks the second stored width, 1850 cm, shown as 18.50 metres; 12500000
		// millionths show as 12.5 ha.
		open(R.id.buttonMenuHectares,
				"{\"productPointer\":1,\"storedWidths\":[2400,1850],\"haCounterTwoX1000000\":12500000}");
		assertEquals("18.50", text(R.id.editTextSetupHectaresSpreadWidth));
		assertEquals("12.5", text(R.id.editTextSetupHectaresCal));
	}

	@Test
	public void zeroSendsZeroHectares() throws Exception {
		open(R.id.buttonMenuHectares, "{}");
		click(R.id.buttonSetupHectaresZero);
		assertSent(command(R.integer.zeroHectares, null));
	}

	@Test
	public void spreadWidthClearsOnFocusAndSendsWholeCentimetres() throws Exception {
		open(R.id.buttonMenuHectares, "{\"productPointer\":1,\"storedWidths\":[2400,1850]}");
		View field = activity.findViewById(R.id.editTextSetupHectaresSpreadWidth);
		field.requestFocus();
		assertEquals("", text(R.id.editTextSetupHectaresSpreadWidth));
		// Metres are cut to whole centimetres, not rounded, so 2.509 sends 250; the product
		// pointer is sent along with the value.
		type(R.id.editTextSetupHectaresSpreadWidth, "2.509");
		assertSent(command(R.integer.productSpreadWidth, "{\"pointer\":1,\"value\":250}"));
		type(R.id.editTextSetupHectaresSpreadWidth, "2.3");
		assertSent(command(R.integer.productSpreadWidth, "{\"pointer\":1,\"value\":230}"));
		assertTypingSendsNothing(R.id.editTextSetupHectaresSpreadWidth, ".");
	}

	@Test
	public void calibrationScalesTheFactorByDesiredOverCurrentHectares() throws Exception {
		open(R.id.buttonMenuHectares, "{}");
		type(R.id.editTextSetupHectaresCal, "10");
		// With no readings, the factor sent is 1000 and the counter is the typed hectares in
		// millionths.
		assertSent(command(R.integer.calHectaresTwo, "{\"hectareFactorX1000\":1000,\"haCounterX1000000\":10000000}"));

		poll("{\"haCounterTwoX1000000\":8000000,\"hectareFactorX1000\":1500}");
		type(R.id.editTextSetupHectaresCal, "10");
		// The new factor is the old one × desired ÷ current hectares, cut to an integer: 1500 × 10
		// ÷ 8 = 1875, and with 4.1 typed, 1500 × 4.1 ÷ 8 = 768.75 sends 768.
		assertSent(command(R.integer.calHectaresTwo, "{\"hectareFactorX1000\":1875,\"haCounterX1000000\":10000000}"));

		type(R.id.editTextSetupHectaresCal, "4.1");
		assertSent(command(R.integer.calHectaresTwo, "{\"hectareFactorX1000\":768,\"haCounterX1000000\":4100000}"));
		poll("{\"haCounterTwoX1000000\":12500000,\"hectareFactorX1000\":1003}");
		type(R.id.editTextSetupHectaresCal, "12.5");
		// When the desired hectares equal the current ones, the factor stays at 1003; empty or
		// dot-only text sends nothing.
		assertSent(command(R.integer.calHectaresTwo, "{\"hectareFactorX1000\":1003,\"haCounterX1000000\":12500000}"));
		assertTypingSendsNothing(R.id.editTextSetupHectaresCal, "");
		assertTypingSendsNothing(R.id.editTextSetupHectaresCal, ".");
	}
}
