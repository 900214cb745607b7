/*
 * Checks that reports queued while the NormeZo server is unreachable are kept and delivered once
 * it returns. comeBack cycles the container through stop and restart to trigger a report, and
 * failures are counted from the SDK's debug log. Two reports fail while the server is stopped. A
 * new server is then wired in through the normezo.server property, and the test confirms the
 * pending results and custom events arrive with none sent twice.
 */
package com.normezo.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.util.Log;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.view.container.LeftMenuItem;

import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventResult;
import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventTypes;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import stubs.normezo.NormeZoServer;

/** A report the server does not take keeps what it carries for the next one, which sends it once. */
public class ReportOfflineTest extends ReportScreens {

	/** Ends the session and comes back within 15 s: the session goes on and reports at once. */
	private void comeBack() {
		controller.pause().stop().restart().resume();
	}

	/** Waits for this many reports that failed their second try: they keep the stopped server's address. */
	private static void failedReports(long count) throws Exception {
		// Counts log lines tagged NormeZo that name a second retry of /api/report. These lines are
		// only seen once DEBUG logging is enabled for that tag.
		idleUntil(() -> ShadowLog.getLogsForTag("NormeZo").stream()
				.filter(l -> l.msg.contains("/api/report, retry 2")).count() == count);
	}

	/** Whether the type's positive result, which the event thread stores, is in. */
	private static boolean stored(NormeZoEventTypes type) {
		EventRecord record = EventRecord.findByType(type);
		// False when the type has no row yet.
		return record != null && record.getResult() == NormeZoEventResult.POSITIVE;
	}

	@Test
	public void nothingIsLostWhileTheServerIsDown() throws Exception {
		start();
		pickMenuItem(app, LeftMenuItem.FEEDBACK);
		tap(R.id.feedbackMainLoveAppLayout);
		tap(R.id.feedbackLoveFacebookLayout);
		idleUntil(() -> stored(NormeZoEventTypes.SHARE_APP_TO_FACEBOOK_EVENT));
		comeBack();
		// While the server is up, the first report carries the Facebook result and its custom
		// event.
		idleUntil(() -> sent(normeZo).equals(asList("SHARE_APP_TO_FACEBOOK_EVENT POSITIVE", "SHARE_APP_TO_FACEBOOK")));

		normeZo.stop();
		ShadowLog.setLoggable("NormeZo", Log.DEBUG);
		tap(R.id.feedbackLoveFacebookLayout); // a custom event only: its type has occurred already
		comeBack();
		// Waiting for each failure before the next tap keeps the two reports separate.
		failedReports(1);
		tap(R.id.feedbackLoveTwitterLayout); // a custom event and its type's result
		comeBack();
		failedReports(2);

		// Port 0 picks a free port, and the property points the SDK at it.
		normeZo = NormeZoServer.start(0);
		System.setProperty("normezo.server", "127.0.0.1:" + normeZo.port());
		comeBack();
		idleUntil(() -> sent(normeZo).size() >= 3);
		// what was sent goes no more
		tap(R.id.feedbackLoveTwitterLayout);
		comeBack();
		idleUntil(() -> sent(normeZo).size() >= 4);
		// Only reports sent to the new server are listed. Twitter's custom event appears twice,
		// once from the queued report and once from the tap after recovery, while Facebook's
		// queued event is sent once.
		assertEquals(asList("SHARE_APP_TO_TWITTER_EVENT POSITIVE", "SHARE_APP_TO_FACEBOOK", "SHARE_APP_TO_TWITTER",
				"SHARE_APP_TO_TWITTER"), sent(normeZo));
	}
}
