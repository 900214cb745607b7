/*
 * Helpers that start the app and click down through Home's category lists to a deals list or a
 * deal page, waiting at each step until the next fragment's list has rows. The app field holds the
 * container the walk started in, and shown and rows read that container's content frame, so app
 * must be set (by deals or by the test) before either is called.
 */
package au.belnofen.day.sale.view.deals;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import au.belnofen.day.sale.AppTest;
import au.belnofen.day.sale.R;
import au.belnofen.day.sale.view.container.PRContainer;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Walks the deals screens from the app's start (shared by the deals and web view tests). */
public abstract class DealsScreens extends AppTest {

	protected PRContainer app;

	/** Like idleUntil, but lets the main looper's clock run (fragment frames, ImageLoader's batching). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 200 rounds, each moving the looper clock 50 ms and sleeping 20 ms of real time:
		// about 10 s of looper time before the final assertion fails.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}

	protected Fragment shown() {
		return app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Waits for a new fragment whose list has rows, and returns the list. */
	protected ListView rows(Fragment before, int listId) throws Exception {
		// A null before accepts the first fragment shown; the child count checks that rows are
		// actually laid out, not just that the adapter has entries.
		waitFor(() -> shown() != before && shown().getView() != null
				&& ((ListView) shown().getView().findViewById(listId)).getChildCount() > 0);
		return (ListView) shown().getView().findViewById(listId);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static void click(ListView list, int position) {
		// Passes the position as the row id too; getChildAt(position) matches the adapter position
		// only while the list is scrolled to its top.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Home -> top category -> (sub-category, unless -1) -> its deals list. */
	protected ListView deals(int category, int sub) throws Exception {
		app = startApp().get();
		click(rows(null, R.id.dealCategoryList), category);
		// For example, deals(1, -1) goes from the second top category straight to its deals list.
		if (sub >= 0) {
			click(rows(shown(), R.id.dealCategoryList), sub);
		}
		return rows(shown(), R.id.dealsList);
	}

	/** ... -> the deal page of the given row. */
	protected View dealPage(int category, int sub, int deal) throws Exception {
		click(deals(category, sub), deal);
		waitFor(() -> shown().getView() != null && shown().getView().findViewById(R.id.dealName) != null);
		return shown().getView();
	}
}
