/*
 * Walks the deals screens as a user would and checks what each shows: category and sub-category
 * rows and titles, deal rows with their images, the deal page and its visit-store intent, the
 * logged click, and the empty states when a category has no deals or the server stops answering.
 * Image loading is checked twice, once fresh with a fade-in and once from the cache without one.
 * The last test leaves a deals screen before its answer arrives and passes only if nothing throws.
 */
package au.belnofen.day.sale.view.deals;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.model.store.EventLogStore;
import au.belnofen.day.sale.view.animation.FadeInAnimation;
import au.belnofen.day.sale.view.webview.WebviewActivity;

import org.junit.Test;

/** Categories, deals list, deal page and deal images from the app's start, against the deals stand-in. */
public class DealsTest extends DealsScreens {

	@Test
	public void categoriesOpenSubCategoriesThenDeals() throws Exception {
		app = startApp().get();
		ListView top = rows(null, R.id.dealCategoryList);
		// getCount counts adapter entries, while rows() only made sure that some rows were laid
		// out.
		assertEquals(3, top.getCount());
		assertEquals("Fashion", text(top.getChildAt(0), R.id.dealCategoryNameLbl));
		assertEquals("Home & Garden", text(top.getChildAt(2), R.id.dealCategoryNameLbl));
		click(top, 0);
		ListView sub = rows(shown(), R.id.dealCategoryList);
		// The sub-category screen is titled with the picked category in capitals.
		assertEquals("FASHION", app.getSupportActionBar().getTitle().toString());
		assertEquals("Bags", text(sub.getChildAt(1), R.id.dealCategoryNameLbl));
		click(sub, 0);
		ListView dealRows = rows(shown(), R.id.dealsList);
		assertEquals("SHOES", app.getSupportActionBar().getTitle().toString());
		assertEquals(2, dealRows.getCount());
	}

	@Test
	public void dealRowsShowPercentNameAndImage() throws Exception {
		// Category 1 leads straight to a deals list, so sub is -1.
		ListView list = deals(1, -1);
		assertEquals(3, list.getCount());
		View row = list.getChildAt(0);
		assertEquals("40%", text(row, R.id.dealItemPercentText));
		assertEquals("Noise-cancelling headphones", text(row, R.id.dealTitle));
		ImageView image = (ImageView) row.findViewById(R.id.dealImg);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		assertTrue(shadowOf(image).getAnimations().get(0) instanceof FadeInAnimation);
		// a row bound again to the same url gets the bitmap from the cache: no fade
		View again = list.getAdapter().getView(0, null, list);
		app.addContentView(again, new ViewGroup.LayoutParams(480, ViewGroup.LayoutParams.WRAP_CONTENT));
		ImageView cached = (ImageView) again.findViewById(R.id.dealImg);
		waitFor(() -> cached.getDrawable() instanceof BitmapDrawable);
		assertTrue(shadowOf(cached).getAnimations().isEmpty());
	}

	@Test
	public void dealPageShowsFieldsAndVisitStoreOpensWebView() throws Exception {
		// Fashion, then its first sub-category, then the second deal row.
		View page = dealPage(0, 0, 1);
		assertEquals("Running shoes", text(page, R.id.dealName));
		assertEquals("Light mesh upper", text(page, R.id.dealDescription));
		assertEquals("$140.00", text(page, R.id.oldPrice));
		// The old price is struck through, so the paint's strike-through bit must be set.
		assertTrue((((TextView) page.findViewById(R.id.oldPrice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("$77.00", text(page, R.id.newPrice));
		ImageView image = (ImageView) page.findViewById(R.id.dealImg);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

		page.findViewById(R.id.btnVisitStore).performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		// UrlParam and headerParam are the extras WebviewActivity opens with: the deal's link and
		// its name.
		assertEquals("https://www.example.com/deals/112", web.getStringExtra("UrlParam"));
		assertEquals("Running shoes", web.getStringExtra("headerParam"));
		// the stored event, as the log service sends it on
		waitFor(() -> {
			EventLogStore.getInstance(app).flushEvents();
			// Each round flushes the event store and joins the received logs with |; the [^|]*
			// keeps the DEAL_CLICKED type and DEAL_ID 112 inside the same entry.
			return String.join("|", deals.receivedLogs()).matches(".*~DEAL_CLICKED~[^|]*\"DEAL_ID\":\"112\".*");
		});
	}

	@Test
	public void emptyCategoryAndFailedRequestShowEmptyState() throws Exception {
		app = startApp().get();
		// Category 2 opens a deals screen that has no deals.
		click(rows(null, R.id.dealCategoryList), 2);
		waitFor(() -> shown() instanceof DealsFragment && shown().getView() != null
				&& shown().getView().findViewById(R.id.noDealsFoundLayout) != null);
		View page = shown().getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.noDealsFoundLayout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.dealsList).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.progressBarLayout).getVisibility());

		// From here requests fail, so going back reloads the categories and shows their empty
		// state.
		deals.stop();
		var before = shown();
		app.getSupportFragmentManager().popBackStack();
		// Requiring a different fragment keeps the old deals screen from satisfying the wait.
		waitFor(() -> shown() != before && shown().getView() != null
				&& shown().getView().findViewById(R.id.noCategoriesFoundLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, shown().getView().findViewById(R.id.dealCategoryList).getVisibility());
		assertEquals(View.GONE, shown().getView().findViewById(R.id.progressBarLayout).getVisibility());
	}

	@Test
	public void leavingBeforeTheAnswerCancelsTheRequest() throws Exception {
		app = startApp().get();
		click(rows(null, R.id.dealCategoryList), 1);
		// Runs the transaction at once, so the deals screen is current before its request is
		// answered.
		app.getSupportFragmentManager().executePendingTransactions();
		assertTrue(shown() instanceof DealsFragment);
		app.getSupportFragmentManager().popBackStackImmediate();
		// an answer delivered to the released view would throw here
		rows(null, R.id.dealCategoryList);
		// Gives real time for a late answer to arrive, then runs whatever it posted to the looper.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
