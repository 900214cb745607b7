/*
 * One long test goes through four app starts in order, each relying on the results, cache and
 * server state the previous start left behind. quit ends each session, so every start opens a new
 * one. configured reads the current session's row in the SDK's tracking database, and type reads
 * the event type of a started SDK page. NormeZoRulesTest.started gives the next SDK page started,
 * or null.
 */
package com.normezo.sdk;

import static com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventTypes.REQUEST_FOR_RATE_EVENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import au.belnofen.day.sale.AppTest;
import au.belnofen.day.sale.view.container.LeftMenuItem;
import au.belnofen.day.sale.view.container.PRContainer;

import com.normezo.view.base.NormeZoActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Over four starts of the app: the configuration from the server is cached for the locale; a later
 * start with the server stopped, or offline, uses the cache, one with another locale does not. The rules built from the
 * cache open a page whose last result was not final, never one with a final result. The SDK's clock
 * (ColumnValues) follows Robolectric's, so a session can expire without a 15 s wait.
 */
@Config(instrumentedPackages = "com.normezo.sdk.ColumnValues")
public class NormeZoConfigCacheTest extends AppTest {

	private static final NormeZoManager SDK = NormeZoManager.getInstance();

	/** The current session's row says whether it got a configuration (e = 1) or not (e = 0). */
	private static Callable<Boolean> configured(final int e) {
		return () -> {
			Cursor c = TrackingDatabase.getInstance().getDatabase()
					.rawQuery("SELECT e FROM TR1 WHERE aa=? AND e=" + e, new String[] { SDK.getSessionId() });
			boolean found = c.moveToFirst();
			// Closed before returning, so each poll releases its cursor.
			c.close();
			return found;
		};
	}

	private static int type(Intent page) {
		return page.getBundleExtra("TR_INTENT_BUNDLE_PARAM").getInt("TR_INTENT_EVENT_TYPE_PARAM");
	}

	/** Ends the session by stopping the app, then lets more than 15 s pass. */
	private static void quit(ActivityController<PRContainer> app) {
		app.pause().stop().destroy();
		// Destroying the activity ends the session; 16 s of looper time passes the 15 s after
		// which it expires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
	}

	@Test
	public void cacheServesLaterStartsInItsLocale() throws Exception {
		ActivityController<PRContainer> app = startApp();
		// The first start fetches from the server; the wait ends once type 1 has been cached.
		idleUntil(() -> ResponseCache.load((byte) 1) != null);
		for (byte type = 1; type <= 4; type++) {
			assertTrue(ResponseCache.load(type).isValidFor("en_US"));
		}
		String first = SDK.getSessionId();
		// rating: rated (final); feedback: shown, no result yet
		pickMenuItem(app.get(), LeftMenuItem.ABOUT);
		ActivityController<NormeZoActivity> page = Robolectric
				.buildActivity(NormeZoActivity.class, NormeZoRulesTest.started()).setup();
		page.get().findViewById(com.normezo.R.id.normeZoOption1Btn).performClick();
		page.pause().stop().destroy();
		NormeZoRulesTest.started(); // the store page
		pickMenuItem(app.get(), LeftMenuItem.FEEDBACK);
		// Feedback opens a page of event type 2.
		assertEquals(2, type(NormeZoRulesTest.started()));
		// Waits until the rating's result is recorded, before the session ends.
		idleUntil(() -> EventRecord.findByType(REQUEST_FOR_RATE_EVENT).getResult() == NormeZoAdvancedListener.NormeZoEventResult.POSITIVE);
		quit(app);

		// a later start with the server stopped: the cached rules, in a new session
		normeZo.stop();
		app = startApp();
		// Each start opens a new session.
		assertNotEquals(first, SDK.getSessionId());
		// e = 1: this session got a configuration, and with the server stopped it can only have
		// come from the cache.
		idleUntil(configured(1));
		pickMenuItem(app.get(), LeftMenuItem.ABOUT);
		// The rating already has a final result, so About opens nothing.
		assertNull(NormeZoRulesTest.started());
		pickMenuItem(app.get(), LeftMenuItem.FEEDBACK);
		assertEquals(2, type(NormeZoRulesTest.started()));
		quit(app);

		// a later start offline: the cached rules too
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		app = startApp();
		idleUntil(configured(1));
		quit(app);
		shadowOf(cm).setActiveNetworkInfo(online);
		// Reads started pages until none is left, so the next null check sees only pages opened by
		// the next start.
		while (NormeZoRulesTest.started() != null) {
			// the connectivity screens the offline start opened
		}

		// another locale: the cache is not used but cleared
		RuntimeEnvironment.setQualifiers("fr-rFR");
		// The server is still stopped, so with the cache unusable for this locale this start gets
		// no configuration.
		app = startApp();
		idleUntil(configured(0));
		idleUntil(() -> ResponseCache.load((byte) 1) == null);
		// With no rules, Feedback opens nothing.
		pickMenuItem(app.get(), LeftMenuItem.FEEDBACK);
		assertNull(NormeZoRulesTest.started());
	}
}
