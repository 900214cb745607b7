/*
 * Gives each of three pages a non-final result, ends the session, injects a stale open session row
 * and starts a new session. reports() condenses each stored report body into its type and session
 * intervals. This lets the test wait both for the end-of-session report and for the stale row
 * being closed. In the new session the rate and feedback pages show again, while the VK share
 * page, whose ERROR result stops its rule, does not.
 */
package com.normezo.sdk;

import static org.junit.Assert.assertNull;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.view.container.LeftMenuItem;

import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventTypes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * A final result stops the page's rule; a page put off or dismissed by back shows again on a later session,
 * after the end-of-session report. That session also closes and reports one a stopped process left open.
 */
public class RuleAfterResultTest extends ReportScreens {

	/** The received reports' types and sessions ("id start-end"). */
	private String reports() throws Exception {
		StringBuilder text = new StringBuilder();
		for (String body : normeZo.receivedReports()) {
			JSONObject report = new JSONObject(body);
			// Each report adds " type N", then " session id start-end" for each session it
			// carries.
			text.append(" type ").append(report.getInt("type"));
			JSONArray sessions = report.getJSONArray("sessions");
			for (int i = 0; i < sessions.length(); i++) {
				JSONObject session = sessions.getJSONObject(i);
				text.append(" session ").append(session.getString("id")).append(' ').append(session.getLong("start"))
						.append('-').append(session.getLong("end"));
			}
		}
		return text.toString();
	}

	@Test
	public void onlyAFinalResultStopsTheRule() throws Exception {
		start();
		pickMenuItem(app, LeftMenuItem.ABOUT);
		choose(NormeZoEventTypes.REQUEST_FOR_RATE_EVENT, 0); // back
		pickMenuItem(app, LeftMenuItem.FEEDBACK);
		choose(NormeZoEventTypes.FEEDBACK_EVENT, R.id.normeZoOption3Btn); // remind me later
		toDeals();
		choose(NormeZoEventTypes.SHARE_APP_TO_VK_EVENT, R.id.normeZoOption1BtnLayout); // share: no such app
		// reported before the session ends: a result replaces the pending end-of-session report
		reported("REQUEST_FOR_RATE_EVENT DISMISSED_BY_BACK_BUTTON", "FEEDBACK_EVENT POSTPONED",
				"SHARE_APP_TO_VK_EVENT ERROR ERROR_APP_PACKAGE_DOESNT_EXIST");
		controller.pause().stop();
		// Sleeping past 15 s makes the next restart open a new session instead of resuming the old
		// one.
		Thread.sleep(15000);
		// Waits for the report of type 1 that the ended session sends.
		idleUntil(() -> reports().contains("type 1"));
		// a session a stopped process left open, and reported as open
		TrackingDatabase.getInstance().getDatabase().execSQL("INSERT INTO TR1(aa,a,b,c) VALUES('old',1000,0,1)");

		// a later session, once its rules are in
		ResponseCache.clear((byte) 1);
		controller.restart().resume();
		idleUntil(() -> ResponseCache.load((byte) 1) != null);
		// A start of 1000 reported as 1000-1000 shows the end set equal to the start.
		idleUntil(() -> reports().contains("session old 1000-1000")); // closed at its start by the new session
		pickMenuItem(app, LeftMenuItem.ABOUT);
		assertPage(nextPage(), NormeZoEventTypes.REQUEST_FOR_RATE_EVENT);
		pickMenuItem(app, LeftMenuItem.FEEDBACK);
		assertPage(nextPage(), NormeZoEventTypes.FEEDBACK_EVENT);
		toDeals();
		// The share rule ended in ERROR, so no page starts.
		assertNull(nextPage());
	}
}
