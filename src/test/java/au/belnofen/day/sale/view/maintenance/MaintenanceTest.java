/*
 * Runs the maintenance check with the deals server in and out of maintenance. PRContainer opens
 * the maintenance screen, and that screen closes itself once maintenance ends. A
 * MaintenanceChecker run by hand shows what its listener is told. The deals field from AppTest
 * switches maintenance on and off and can stop answering.
 */
package au.belnofen.day.sale.view.maintenance;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import au.belnofen.day.sale.AppTest;
import au.belnofen.day.sale.bl.device.DeviceInfo;
import au.belnofen.day.sale.view.container.PRContainer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MaintenanceTest extends AppTest {

	/** The next activity started from the given one if it is the target, else null. */
	private static Intent started(Activity from, Class<?> target) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity takes the intent off the queue, so an intent for another activity
		// is dropped and the next call sees the one after it.
		return next != null && next.getComponent().getClassName().equals(target.getName()) ? next : null;
	}

	/**
	 * With the stand-in in maintenance, PRContainer's check (run at once by onStart, not after 30 s)
	 * opens ServerMaintenanceActivity; back out of maintenance, that screen's own check closes it, which
	 * returns to PRContainer.
	 */
	@Test
	public void maintenanceOpensAndCloses() throws Exception {
		ActivityController<PRContainer> app = startApp();
		deals.setMaintenance(true);
		// Going through stop and start again runs onStart's check with maintenance on.
		app.pause().stop().start().resume();
		idleUntil(() -> started(app.get(), ServerMaintenanceActivity.class) != null);
		// PRContainer goes to the background while the maintenance screen runs.
		app.pause().stop();
		ActivityController<ServerMaintenanceActivity> screen =
				Robolectric.buildActivity(ServerMaintenanceActivity.class).setup();
		deals.setMaintenance(false);
		// Restarting the screen reruns its own check, now with maintenance off.
		screen.pause().stop().start().resume();
		idleUntil(() -> screen.get().isFinishing());
	}

	/**
	 * The listener hears of a change only, never of a repeat; a PRContainer started once maintenance has ended
	 * returns to itself (CLEAR_TOP); a failed request hands on nothing.
	 */
	@Test
	public void checkRules() throws Exception {
		List<Boolean> seen = new ArrayList<>();
		MaintenanceChecker check = new MaintenanceChecker(seen::add);
		check.run();
		deals.setMaintenance(true);
		check.run();
		check.run();
		// Three runs, the last two against the same state, leave a single value.
		assertEquals(asList(false), seen);

		deals.setMaintenance(false);
		PRContainer app = startApp().get();
		idleUntil(() -> {
			Intent next = started(app, PRContainer.class);
			return next != null && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		});

		// With requests failing, the check adds nothing and the server stays marked available.
		deals.stop();
		check.run();
		assertEquals(asList(false), seen);
		assertTrue(DeviceInfo.isServerAvailable());
	}
}
