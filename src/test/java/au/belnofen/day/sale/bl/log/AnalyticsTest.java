/*
 * Checks that the app's analytics calls reach the tracker, using EasyTracker's lists of started
 * and stopped activity names and Tracker.SENT_HITS, which holds each hit as a map of parameter
 * names to values. One test covers the splash session, a screen view and exceptions from failed
 * requests.
 */
package au.belnofen.day.sale.bl.log;

import static org.robolectric.Shadows.shadowOf;

import au.belnofen.day.sale.AppTest;
import au.belnofen.day.sale.view.container.PRContainer;
import au.belnofen.day.sale.view.splash.SplashScreen;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AnalyticsTest extends AppTest {

	/** Whether a hit of the type with the field starting with the prefix reached the stand-in. */
	private static boolean sent(String type, String field, String prefix) {
		// Locks on the list itself while scanning it. String.valueOf turns a missing field into
		// "null", which then fails the prefix match instead of throwing.
		synchronized (Tracker.SENT_HITS) {
			for (Map<String, String> hit : Tracker.SENT_HITS) {
				if (type.equals(hit.get("&t")) && String.valueOf(hit.get(field)).startsWith(prefix)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * From the app's start with the deals server down, the splash's session start and stop (it
	 * finishes itself), the categories screen view and the exceptions caught on the failed requests all
	 * reach the GA stand-in. The dispatch every tenth send is in LogSendRulesTest.
	 */
	@Test
	public void sessionsScreensAndExceptions() throws Exception {
		// Stopping the deals server first makes the app's requests fail with a ConnectException,
		// the exception the last condition looks for.
		deals.stop();
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		// The splash is torn down after its full setup so that it both starts and stops, as the
		// STARTED_ACTIVITIES and STOPPED_ACTIVITIES checks need.
		splash.pause().stop().destroy();
		Robolectric.buildActivity(PRContainer.class, shadowOf(splash.get()).getNextStartedActivity()).setup();
		String name = SplashScreen.class.getName();
		// All four conditions must hold in the same round; the hits may arrive in any order within
		// the 5 s wait.
		idleUntil(() -> EasyTracker.STARTED_ACTIVITIES.contains(name) && EasyTracker.STOPPED_ACTIVITIES.contains(name)
				&& sent("appview", "&cd", "DealCategoriesFragment")
				&& sent("exception", "&exd", "ConnectException"));
	}
}
