/*
 * Follows one NormeZo session through the activity lifecycle using Robolectric controllers. The
 * splash and container activities are started by hand so that both controllers can be stopped
 * later. While they run, the SDK tracks the current activity and fragment, wraps the window
 * callback and writes a session row that sessions() reads back from TR1. Stopping the container,
 * the last started activity, ends the session and restores the callback; restarting the splash
 * soon after reuses the same session id and reopens the row.
 */
package com.normezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import au.belnofen.day.sale.AppTest;
import au.belnofen.day.sale.R;
import au.belnofen.day.sale.view.container.PRContainer;
import au.belnofen.day.sale.view.deals.categories.DealCategoriesFragment;
import au.belnofen.day.sale.view.splash.SplashScreen;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * From the app's start: init with the app's manifest, the activities and fragments registered and
 * unregistered, one session over both activities, its row in the tracking database (version 12).
 */
public class NormeZoSessionTest extends AppTest {

	/**
	 * The singleton used by the app under test, so the assertions read its live state.
	 */
	private static final NormeZoManager SDK = NormeZoManager.getInstance();

	/** The session rows as "id:end". */
	private static String sessions() {
		Cursor c = TrackingDatabase.getInstance().getDatabase().rawQuery("SELECT aa,b FROM TR1", null);
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext()) {
			// Column b becomes open when it is 0 and ended otherwise, so the checks do not depend
			// on clock values.
			rows.append(c.getString(0)).append(':').append(c.getLong(1) == 0 ? "open" : "ended").append(' ');
		}
		c.close();
		return rows.toString().trim();
	}

	/**
	 * Wraps sessions() for idleUntil, which polls until the database writes have landed.
	 */
	private static Callable<Boolean> sessionsAre(final String expected) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expected.equals(sessions());
			}
		};
	}

	@Test
	public void registersScreensInOneSession() throws Exception {
		// as startApp(), keeping the splash screen, which finishes itself, to stop it
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		// The splash starts the container itself; that next started intent launches PRContainer as
		// the app would.
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		ActivityController<PRContainer> controller = Robolectric.buildActivity(PRContainer.class, next).setup();
		final PRContainer container = controller.get();
		String session = SDK.getSessionId();
		assertNotNull(session);
		// Init has already created or upgraded the database by this point.
		assertEquals(12, TrackingDatabase.getInstance().getDatabase().getVersion());
		idleUntil(sessionsAre(session + ":open"));
		// The current activity and fragment are reached through getTarget rather than held
		// directly.
		assertSame(container, SDK.getCurrentActivity().getTarget());
		assertTrue(SDK.getCurrentFragment().getTarget() instanceof DealCategoriesFragment);
		// The SDK has replaced the window callback; this is checked again after the stop.
		assertTrue(container.getWindow().getCallback() instanceof WindowCallback);
		// Repeated calls return the same id.
		assertEquals(NormeZo.getUserUniqeId(), NormeZo.getUserUniqeId());
		assertTrue(NormeZo.getUserUniqeId().length() > 0);

		// a screen event reaches the rules: the feedback screen opens the feedback page
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ResponseCache.load((byte) 1) != null;
			}
		});
		ListView menu = (ListView) container.findViewById(R.id.left_menu);
		// Item 1 of the left menu leads to the feedback page, as the event type 2 asserted below
		// shows.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		// Runs posted main-thread work so the page start is queued before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent page = shadowOf(container).getNextStartedActivity();
		assertEquals("com.normezo.view.base.NormeZoActivity", page.getComponent().getClassName());
		assertEquals(2, page.getBundleExtra("TR_INTENT_BUNDLE_PARAM").getInt("TR_INTENT_EVENT_TYPE_PARAM"));

		// the session lasts until the last activity stops
		splash.pause().stop();
		// Stopping the splash alone leaves the container started, so the session stays active.
		assertTrue(SDK.isActive());
		controller.pause().stop();
		assertFalse(SDK.isActive());
		assertNull(SDK.getCurrentActivity());
		assertNull(SDK.getCurrentFragment());
		// After the last stop the activity itself is the window callback again.
		assertSame(container, container.getWindow().getCallback());
		idleUntil(sessionsAre(session + ":ended"));

		// back within 15 s the same session goes on; the splash screen, marked to invoke no events, is current
		// until it stops
		splash.restart();
		assertEquals(session, SDK.getSessionId());
		// Restarting makes the splash current again, even though it invokes no events.
		assertSame(splash.get(), SDK.getCurrentActivity().getTarget());
		idleUntil(sessionsAre(session + ":open"));
		splash.stop().destroy();
		// Stopping the splash clears the current activity once more.
		assertNull(SDK.getCurrentActivity());
		controller.destroy();
	}
}
