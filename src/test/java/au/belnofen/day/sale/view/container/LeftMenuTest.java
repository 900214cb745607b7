/*
 * Drives the main container through its left menu and Up button, checking after each step which
 * fragment fills the content frame, the action bar title, whether the sliding menu is open, how
 * deep the back stack is and which events were logged. Volley's queue is stopped first, so Home's
 * request is still pending when Home is left. That lets the test see that leaving a screen cancels
 * its request. The single test is one sequence: each step relies on the screen and back stack that
 * the step before it left.
 */
package au.belnofen.day.sale.view.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import au.belnofen.day.sale.AppTest;
import au.belnofen.day.sale.R;
import au.belnofen.day.sale.bl.image.VolleyQueue;
import au.belnofen.day.sale.view.about.AboutPageFragment;
import au.belnofen.day.sale.view.deals.categories.DealCategoriesFragment;
import au.belnofen.day.sale.view.feedback.FeedbackMainFragment;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class LeftMenuTest extends AppTest {

	/**
	 * Each pick swaps the fragment, sets the title, closes the menu, empties the back stack and
	 * logs the item left; the screen left cancels its pending requests; Up opens the menu on a root screen
	 * and goes back on a deeper one.
	 */
	@Test
	public void menuSwitchesScreensAndLogsTheItemLeft() throws Exception {
		VolleyQueue.getRequestQueue().stop(); // Home's categories request stays pending
		PRContainer container = startApp().get();
		FragmentManager fragments = container.getSupportFragmentManager();
		// Lets startup finish before the menu is touched.
		idleUntil(() -> loggedEvents().contains("APP_INIT"));

		container.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(container.getSlidingMenu().isMenuShowing());
		pickMenuItem(container, LeftMenuItem.FEEDBACK);
		assertFalse(container.getSlidingMenu().isMenuShowing());
		assertShows(container, FeedbackMainFragment.class, "FEEDBACK");
		List<Request<?>> pending = new ArrayList<>();
		// The predicate adds each request and returns false, so this call cancels nothing and only
		// lists the queue; the one request found must already have been cancelled by leaving Home.
		VolleyQueue.getRequestQueue().cancelAll(request -> !pending.add(request));
		assertEquals(1, pending.size());
		assertTrue(pending.get(0).isCanceled());
		VolleyQueue.getRequestQueue().start();
		// Restarts the queue, then waits for the event that records leaving Home.
		idleUntil(() -> loggedEvents().contains("LEFT_MENU_HOME"));

		container.findViewById(R.id.feedbackMainLoveAppLayout).performClick();
		fragments.executePendingTransactions();
		// Opening the love-the-app screen pushes one back-stack entry, so the next Up must pop it
		// instead of opening the menu.
		assertEquals(1, fragments.getBackStackEntryCount());
		container.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		fragments.executePendingTransactions();
		assertEquals(0, fragments.getBackStackEntryCount());
		assertFalse(container.getSlidingMenu().isMenuShowing());
		// Opens the deeper screen again, so the About pick below has a non-empty back stack to
		// clear.
		container.findViewById(R.id.feedbackMainLoveAppLayout).performClick();
		fragments.executePendingTransactions();

		pickMenuItem(container, LeftMenuItem.ABOUT);
		assertEquals(0, fragments.getBackStackEntryCount());
		assertShows(container, AboutPageFragment.class, "ABOUT");
		idleUntil(() -> loggedEvents().contains("LEFT_MENU_FEEDBACK"));
		pickMenuItem(container, LeftMenuItem.CATEGORIES);
		// The categories item is titled HOME.
		assertShows(container, DealCategoriesFragment.class, "HOME");
		idleUntil(() -> loggedEvents().contains("LEFT_MENU_ABOUT"));
		// Three leave events, for Home, Feedback and About; Categories is still showing, so
		// nothing has logged leaving it.
		assertEquals(3, loggedEvents().stream().filter(name -> name.startsWith("LEFT_MENU")).count());
	}

	private static void assertShows(PRContainer container, Class<? extends Fragment> type, String title) {
		assertEquals(type, container.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
		assertEquals(title, container.getSupportActionBar().getTitle().toString());
	}
}
