/*
 * Drives the rating page that opening About starts, relaunching that one start intent for every
 * style and option. Before each launch the test restyles the rate page config, builds
 * NormeZoActivity under Robolectric and clicks one option. It then checks two things: the result
 * EventRecord keeps for REQUEST_FOR_RATE_EVENT, and the activity the page starts in turn. Each
 * click reads the started-activity queue once, so the store intent, the feedback mail chooser and
 * the empty start for a postponed choice are seen in order.
 */
package com.normezo.sdk;

import static com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventResult.DISPLAYED;
import static com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventResult.FEEDBACK;
import static com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventResult.POSITIVE;
import static com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventResult.POSTPONED;
import static com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventTypes.REQUEST_FOR_RATE_EVENT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import au.belnofen.day.sale.AppTest;
import au.belnofen.day.sale.view.container.LeftMenuItem;
import au.belnofen.day.sale.view.container.PRContainer;

import com.normezo.R;
import com.normezo.view.base.NormeZoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * NormeZoRatingPage as the About rule opens it, in each of the styles 1-4 a page config may choose: its
 * layout and texts, and its options with the results they report.
 */
public class NormeZoRatingPageTest extends AppTest {

	/**
	 * The intent About started. It is set once in the test and relaunched by every click call, so
	 * it must be assigned before click runs.
	 */
	private Intent rate;

	private void waitFor(final NormeZoAdvancedListener.NormeZoEventResult result) throws Exception {
		// Polls until the stored result for the rate event equals the expected one.
		idleUntil(() -> EventRecord.findByType(REQUEST_FOR_RATE_EVENT).getResult() == result);
	}

	/** Opens the rating page in the style, clicks the view and waits for its result; returns what it started. */
	private Intent click(int style, int view, NormeZoAdvancedListener.NormeZoEventResult result) throws Exception {
		NormeZoRulesTest.style(1, style);
		ActivityController<NormeZoActivity> page = Robolectric.buildActivity(NormeZoActivity.class, rate).setup();
		// Waiting for DISPLAYED first matters in the style loop, where every launch expects
		// POSITIVE: without it, the wait after the click could pass on the previous launch's
		// stored POSITIVE.
		waitFor(DISPLAYED);
		page.get().findViewById(view).performClick();
		// Every option closes the page.
		assertTrue(page.get().isFinishing());
		waitFor(result);
		page.pause().stop().destroy();
		// Null when the option started nothing, as for remind me later.
		return NormeZoRulesTest.started();
	}

	@Test
	public void optionsInEachStyle() throws Exception {
		PRContainer app = startApp().get();
		idleUntil(() -> ResponseCache.load((byte) 1) != null);
		pickMenuItem(app, LeftMenuItem.ABOUT);
		rate = NormeZoRulesTest.started();

		// rate now: a button in the three-option styles 1 and 3, a button layout in 2 and 4
		for (int style = 1; style <= 4; style++) {
			// Odd styles take the button id and even ones the layout id. For example, style 3
			// gives 3 % 2 == 1 and so normeZoOption1Btn, while style 4 gives
			// normeZoOption1BtnLayout.
			Intent store = click(style, style % 2 == 1 ? R.id.normeZoOption1Btn : R.id.normeZoOption1BtnLayout, POSITIVE);
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("market://details?id=au.belnofen.day.sale", store.getDataString());
		}

		// Leave feedback starts a chooser, and the mail intent travels inside it as EXTRA_INTENT.
		Intent mail = click(1, R.id.normeZoOption2Btn, FEEDBACK).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@company.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Feedback about Day Sale", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// remind me later: the third option, the second in the two-option styles
		assertNull(click(1, R.id.normeZoOption3Btn, POSTPONED));
		// Style 4 offers only two options, so the postpone choice sits on the second layout.
		assertNull(click(4, R.id.normeZoOption2BtnLayout, POSTPONED));
	}
}
