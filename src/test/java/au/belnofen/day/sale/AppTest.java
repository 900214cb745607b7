/*
 * Shared base for the app's Robolectric tests. Before each test it starts a DealsServer and a
 * NormeZoServer on the ports the subclass chooses, publishes their addresses as system properties,
 * and stops both afterwards. Helpers then start the app through SplashScreen, run the main looper
 * until a condition holds, tap left-menu rows, take intents the app started and read the
 * event_logs table. The properties are set in @Before, so any app code that reads them must run
 * inside a test body, not in static setup.
 */
package au.belnofen.day.sale;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import au.belnofen.day.sale.view.container.LeftMenuItem;
import au.belnofen.day.sale.view.container.PRContainer;
import au.belnofen.day.sale.view.splash.SplashScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.deals.DealsServer;
import stubs.normezo.NormeZoServer;

/**
 * Base of the app's tests: starts both stand-in servers, points the settings at them and starts the app the
 * way a launcher does (MyApplication, then SplashScreen, which opens PRContainer).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Reassigned by startServers for each test. A subclass may stop or replace it mid-test, and
	 * stopServers stops whichever instance the field holds at the end.
	 */
	protected DealsServer deals;
	protected NormeZoServer normeZo;

	/**
	 * Returns 0 by default, and the real port is always read back through port(). StartApp
	 * overrides both methods with fixed ports.
	 */
	protected int dealsPort() {
		return 0;
	}

	protected int normeZoPort() {
		return 0;
	}

	@Before
	public void startServers() throws Exception {
		deals = DealsServer.start(dealsPort());
		normeZo = NormeZoServer.start(normeZoPort());
		// Only daysale.server carries a scheme; the two NormeZo properties are host:port and point
		// at the same server.
		System.setProperty("daysale.server", "http://127.0.0.1:" + deals.port());
		System.setProperty("normezo.server", "127.0.0.1:" + normeZo.port());
		System.setProperty("normezo.shortener", "127.0.0.1:" + normeZo.port());
	}

	@After
	public void stopServers() {
		deals.stop();
		normeZo.stop();
	}

	/** Runs the main looper until the condition holds (5 s at most). */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		// 200 rounds with a 25 ms sleep bound the wait to about 5 s plus the time spent idling.
		// The looper idles before each check, so even a condition that is already true runs it
		// once.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		// fail throws AssertionError, so a timeout fails the calling test rather than returning.
		fail("condition not reached");
	}

	/**
	 * SplashScreen as the launcher starts it (it finishes in onCreate, so it is destroyed without being
	 * started), then the PRContainer it opens.
	 */
	protected static ActivityController<PRContainer> startApp() {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).create();
		// The splash's intent is read through its shadow, and PRContainer is built with exactly
		// that intent, extras included.
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		splash.destroy();
		// setup() drives create, start, postCreate, resume and visible, so the container is fully
		// on screen when returned.
		return Robolectric.buildActivity(PRContainer.class, next).setup();
	}

	/** Taps the left menu's row for the item, then runs the main looper. */
	protected static void pickMenuItem(PRContainer container, LeftMenuItem item) {
		ListView menu = (ListView) container.findViewById(R.id.left_menu);
		// A fresh row is built from the adapter because performItemClick needs a view. Position
		// and id both use the enum ordinal, so the menu adapter's order must follow LeftMenuItem.
		View row = menu.getAdapter().getView(item.ordinal(), null, menu);
		menu.performItemClick(row, item.ordinal(), item.ordinal());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The newest activity intent the app started and no test took yet, past the SDK's NormeZoActivity. */
	protected static Intent nextStarted() {
		Intent intent;
		// Each call consumes one recorded intent. Intents for com.normezo. classes are skipped and
		// discarded, and a component-less intent such as a chooser is returned as it is. Returns
		// null once none are left.
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (intent != null && intent.getComponent() != null
				&& intent.getComponent().getClassName().startsWith("com.normezo."));
		return intent;
	}

	/**
	 * The event names in the app's event_logs table, in the order stored. EventLogStore keeps the first
	 * context it is given, so only one test per class may read them.
	 */
	protected static List<String> loggedEvents() {
		List<String> names = new ArrayList<String>();
		// If the LS database file does not exist yet, an empty list is returned instead of an
		// error.
		File file = RuntimeEnvironment.getApplication().getDatabasePath("LS");
		if (file.exists()) {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			// Ordering by rowid returns the names in insertion order; no column of the table is
			// used for sorting.
			Cursor cursor = db.rawQuery("SELECT Name FROM event_logs ORDER BY rowid", null);
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
			}
			cursor.close();
			db.close();
		}
		return names;
	}
}
