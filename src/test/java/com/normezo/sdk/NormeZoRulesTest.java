/*
 * Checks which NormeZo page each app screen starts and what that page shows; its static helpers
 * are shared with NormeZoRatingPageTest. started pops the next started activity from Robolectric's
 * application shadow, page launches an intent and joins four text views, and style overwrites the
 * in-memory page config of one event type. The test visits the deals list, About and Feedback to
 * collect three start intents, then checks that a second visit starts nothing. It then relaunches
 * each saved intent under every style, so the texts follow the config as it stands at launch, not
 * when the intent was made.
 */
package com.normezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.view.container.LeftMenuItem;
import au.belnofen.day.sale.view.deals.DealsScreens;

import com.normezo.view.base.NormeZoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * From the app's start: the stand-in's configuration ties the share, rating and feedback rules to the
 * deals list, About and Feedback screens; each opens NormeZoActivity with its page, styled by the server's
 * page configs, once a session. Then each page in each of the styles 1-4.
 */
public class NormeZoRulesTest extends DealsScreens {

	/** The activity the app started last, if any. */
	static Intent started() {
		// Each call consumes one entry of the queue, so two calls in a row return different
		// intents or null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String text(Activity page, int id) {
		// Delegates to the inherited text(View, int) on the window's root view.
		return text(page.getWindow().getDecorView(), id);
	}

	/** Opens the started NormeZoActivity intent of the given type; returns its titles and first two options. */
	static String page(Intent intent, int type) {
		// Fails before building the activity when the intent targets another class.
		assertEquals(NormeZoActivity.class.getName(), intent.getComponent().getClassName());
		// The event type travels in the bundle under TR_INTENT_EVENT_TYPE_PARAM; a mismatch means
		// a different rule fired.
		assertEquals(type, intent.getBundleExtra("TR_INTENT_BUNDLE_PARAM").getInt("TR_INTENT_EVENT_TYPE_PARAM"));
		Activity page = Robolectric.buildActivity(NormeZoActivity.class, intent).setup().get();
		// The four texts are joined by '|': main title, secondary title, first option, second
		// option.
		return text(page, com.normezo.R.id.normeZoMainHeaderTxt) + "|" + text(page, com.normezo.R.id.normeZoSecondaryHeaderTxt)
				+ "|" + text(page, com.normezo.R.id.normeZoOption1BtnTxt) + "|" + text(page, com.normezo.R.id.normeZoOption2BtnTxt);
	}

	/** Gives the event type's page the style, as a page config from the server does. */
	static void style(int type, int style) throws Exception {
		// Builds the config JSON from the arguments and parses it into the existing config object,
		// so later launches of that type read the new style. For example, type 1 with style 3
		// gives {"A":1,"id":1,"B":{"uiTemplateId":3}}.
		NormeZoManager.getInstance().getConfiguration().getUiConfByEventType(NormeZoAdvancedListener.NormeZoEventTypes.getById(type))
				.parseFromJson(new JSONObject("{\"A\":" + type + ",\"id\":1,\"B\":{\"uiTemplateId\":" + style + "}}"));
	}

	@Test
	public void screensOpenTheirPages() throws Exception {
		app = startApp().get();
		// Screens visited before response 1 is cached would start no page.
		idleUntil(() -> ResponseCache.load((byte) 1) != null);

		// share to VK (style 2) on the deals list, with the app's package, type and text
		click(rows(null, R.id.dealCategoryList), 1);
		rows(shown(), R.id.dealsList);
		Intent share = started();
		Bundle params = share.getBundleExtra("TR_INTENT_BUNDLE_PARAM");
		assertEquals("com.vkontakte.android", params.getString("TR_INTENT_APP_PACKAGE_NAME_PARAM"));
		assertEquals(NormeZoGeneralCons.NormeZoAppType.VK.getId(), params.getInt("TR_INTENT_APP_TYPE_PARAM"));
		assertTrue(params.getString("TR_INTENT_TEXT_TO_SHARE_PARAM"),
				params.getString("TR_INTENT_TEXT_TO_SHARE_PARAM").startsWith("Check out #DaySale for #Android http://r.shortlink.example/?token="));
		// Style 2 shows the title upper-cased and puts Remind me later as the second option.
		assertEquals("LIKE DAY SALE?|Share Day Sale with your friends|Share|Remind me later", page(share, 8));

		// rating (style 1) on About
		pickMenuItem(app, LeftMenuItem.ABOUT);
		Intent rate = started();
		assertEquals("RATE DAY SALE|If you enjoy Day Sale, please take a moment to rate it|Rate now|Leave feedback",
				page(rate, 1));

		// feedback (style 1) on Feedback, with the server's secondary title
		pickMenuItem(app, LeftMenuItem.FEEDBACK);
		Intent feedback = started();
		// Parsing a style-only config later drops this secondary title, so the loop below expects
		// the default one instead.
		assertEquals("ENJOYING DAY SALE?|We read every message|Send feedback|Something is not right", page(feedback, 2));

		// shown once a session
		pickMenuItem(app, LeftMenuItem.ABOUT);
		pickMenuItem(app, LeftMenuItem.FEEDBACK);
		// Neither screen starts a page again, because each rule fires once per session.
		assertNull(started());

		// each page in each style: 1 and 3 with three options, 2 and 4 with two (the second "Remind me
		// later"); style 4 keeps the title's case
		Intent[] pages = { share, rate, feedback };
		String[][] texts = { { "Like Day Sale?", "|Share Day Sale with your friends|Share|", "Leave feedback" },
				{ "Rate Day Sale", "|If you enjoy Day Sale, please take a moment to rate it|Rate now|", "Leave feedback" },
				{ "Enjoying Day Sale?", "|Tell us what you think of Day Sale|Send feedback|", "Something is not right" } };
		for (int i = 0; i < 3; i++) {
			// The types run parallel to pages and texts: 8 for share, 1 for rate, 2 for feedback.
			int type = new int[] { 8, 1, 2 }[i];
			for (int style = 1; style <= 4; style++) {
				style(type, style);
				String[] t = texts[i];
				// Worked case, feedback in style 2: "ENJOYING DAY SALE?" + "|Tell us what you
				// think of Day Sale|Send feedback|" + "Remind me later". Style 4 would keep
				// "Enjoying Day Sale?" as written.
				assertEquals((style == 4 ? t[0] : t[0].toUpperCase()) + t[1] + (style % 2 == 1 ? t[2] : "Remind me later"),
						page(pages[i], type));
			}
		}
	}
}
