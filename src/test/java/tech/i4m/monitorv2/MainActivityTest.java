package tech.i4m.monitorv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;

public class MainActivityTest extends EcuTestBase {

	private int tint(int id) {
		return ((Button) activity.findViewById(id)).getBackgroundTintList().getDefaultColor();
	}

	@Test
	public void opensHomeWithItsMenuButtonHighlighted() throws Exception {
		start("{}");
		assertTrue(screen() instanceof HomeScreen);
		assertEquals(activity.getColor(R.color.colorAccent), tint(R.id.buttonMenuHome));
	}

	@Test
	public void pollsTheEcuAndShowsTheLink() throws Exception {
		start("{\"hopperKg\":1250}");
		assertEquals(command(R.integer.refreshData, null), ecu.bodies.get(0));
		assertEquals("1250", text(R.id.buttonHomeLoadcells));
		assertEquals(R.drawable.resized_tick, image(R.id.imageViewMainComs));

		ecu.stop();
		idle(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> image(R.id.imageViewMainComs) == R.drawable.resized_cross);
	}
}
