/*
 * Base for the report tests: it moves through the app's screens, opens the NormeZo pages they
 * start and decodes what the NormeZoServer received. start must run first, because tap and the
 * navigation helpers use app and controller, and no screen starts a page until the rules are
 * cached. nextPage skips other started activities and choose launches and answers one page. sent
 * flattens each stored report body into strings that reported and the tests compare.
 */
package com.normezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.view.container.LeftMenuItem;
import au.belnofen.day.sale.view.container.PRContainer;
import au.belnofen.day.sale.view.deals.DealsScreens;

import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventResult;
import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventSubResult;
import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventTypes;
import com.normezo.view.base.NormeZoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.normezo.NormeZoServer;

/** The NormeZo pages the app opens, the app's screens that lead to them, and what the NormeZo stand-in received. */
public abstract class ReportScreens extends DealsScreens {

	/**
	 * Kept so that tests can stop and restart the container to end or resume a session.
	 */
	protected ActivityController<PRContainer> controller;

	/** Starts the app and waits for the rules from the NormeZo stand-in. */
	protected void start() throws Exception {
		controller = startApp();
		app = controller.get();
		// Until response 1 is cached, screens start no page.
		idleUntil(() -> ResponseCache.load((byte) 1) != null);
	}

	protected void tap(int id) {
		app.findViewById(id).performClick();
		// Idles the main looper so work the click posted has run before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Home -> the second category, which lists its deals. */
	protected void toDeals() throws Exception {
		pickMenuItem(app, LeftMenuItem.CATEGORIES);
		// Index 1 picks the second category.
		click(rows(null, R.id.dealCategoryList), 1);
		rows(shown(), R.id.dealsList);
	}

	/** Home -> the second category's deals -> its first deal, whose page is WhatsApp's share page: its share text. */
	protected String shareText() throws Exception {
		start();
		toDeals();
		click(rows(null, R.id.dealsList), 0);
		// Waits until the deal page has inflated its name view.
		waitFor(() -> shown().getView() != null && shown().getView().findViewById(R.id.dealName) != null);
		Intent page = nextPage();
		assertPage(page, NormeZoEventTypes.SHARE_APP_TO_WHATSAPP_EVENT);
		assertEquals("com.whatsapp", page.getBundleExtra("TR_INTENT_BUNDLE_PARAM").getString("TR_INTENT_APP_PACKAGE_NAME_PARAM"));
		return page.getBundleExtra("TR_INTENT_BUNDLE_PARAM").getString("TR_INTENT_TEXT_TO_SHARE_PARAM");
	}

	/** The NormeZo page the app started since the last call, or null. */
	protected static Intent nextPage() {
		Intent intent;
		do {
			// Drains the started-activity queue, discarding other activities until a
			// NormeZoActivity intent appears or the queue is empty.
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (intent != null && (intent.getComponent() == null
				|| !intent.getComponent().getClassName().equals(NormeZoActivity.class.getName())));
		return intent;
	}

	protected static void assertPage(Intent page, NormeZoEventTypes type) {
		// Compares the event type id carried in the intent's bundle.
		assertEquals(type.getId(), page.getBundleExtra("TR_INTENT_BUNDLE_PARAM").getInt("TR_INTENT_EVENT_TYPE_PARAM"));
	}

	/** Opens the page the app started, of this type, clicks the button (0: the back key) and closes it. */
	protected static void choose(NormeZoEventTypes type, int button) {
		Intent intent = nextPage();
		assertPage(intent, type);
		ActivityController<NormeZoActivity> page = Robolectric.buildActivity(NormeZoActivity.class, intent).setup();
		// 0 can stand for the back key because Android resource ids are never 0.
		if (button == 0) {
			page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else {
			page.get().findViewById(button).performClick();
		}
		// The full teardown and the idle let the page's result, and any activity it starts, be
		// recorded before returning.
		page.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the NormeZo stand-in has received these results and custom events (as sent() names them). */
	protected void reported(String... sent) throws Exception {
		// containsAll ignores order and extra entries, so unrelated reports do not block the wait.
		idleUntil(() -> sent(normeZo).containsAll(Arrays.asList(sent)));
	}

	/** The results ("type result [sub-result]") and custom event names in the reports the server kept, in order. */
	protected static List<String> sent(NormeZoServer server) throws Exception {
		List<String> sent = new ArrayList<String>();
		for (String body : server.receivedReports()) {
			JSONObject report = new JSONObject(body);
			JSONArray results = report.getJSONArray("results");
			for (int i = 0; i < results.length(); i++) {
				JSONObject r = results.getJSONObject(i);
				// A sub-result of 0 adds nothing; otherwise its name is appended, as in
				// "FEEDBACK_EVENT POSITIVE NEGATIVE".
				int sub = r.getInt("subResult");
				sent.add(NormeZoEventTypes.getById(r.getInt("type")) + " " + NormeZoEventResult.getById(r.getInt("result"))
						+ (sub == 0 ? "" : " " + NormeZoEventSubResult.getById(sub)));
			}
			// Within one report, results are listed before custom events.
			JSONArray events = report.getJSONArray("customEvents");
			for (int i = 0; i < events.length(); i++) {
				sent.add(events.getJSONObject(i).getString("name"));
			}
		}
		return sent;
	}
}
