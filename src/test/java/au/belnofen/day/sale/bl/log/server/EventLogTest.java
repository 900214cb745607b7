/*
 * Drives real taps through the UI and checks that the resulting events are stored in event_logs.
 * Firing the app's repeating alarm then starts ServerLoggerService, which posts the events to the
 * DealsServer and empties the table. rows() and alarms() are package-level so that
 * LogSendRulesTest can reuse them.
 */
package au.belnofen.day.sale.bl.log.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import au.belnofen.day.sale.AppTest;
import au.belnofen.day.sale.R;
import au.belnofen.day.sale.view.container.PRContainer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class EventLogTest extends AppTest {

	/** Rows in the app's event_logs table. */
	static long rows() {
		// Opens the LS database directly and closes it in finally, so the frequent polls from
		// idleUntil leave no connection open.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("LS", Context.MODE_PRIVATE, null);
		try {
			return DatabaseUtils.queryNumEntries(db, "event_logs");
		} finally {
			db.close();
		}
	}

	static ShadowAlarmManager alarms() {
		return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
	}

	/** Clicks the row at the position in the list, once the list has it. */
	private static void click(PRContainer app, int listId, int position) throws Exception {
		// Waits until the list holds more rows than position, since lists fill asynchronously. The
		// list is looked up again afterwards because the lambda's variable is local to it.
		idleUntil(() -> {
			ListView list = (ListView) app.findViewById(listId);
			return list != null && list.getCount() > position;
		});
		ListView list = (ListView) app.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Menu clicks and the category and deal clicks are stored; the ServerLoggerService that the app's
	 * alarm starts sends them to the stand-in and deletes the rows.
	 */
	@Test
	public void clicksReachServer() throws Exception {
		PRContainer app = startApp().get();
		// the first list must have loaded: leaving a fragment whose request is pending crashes it (reported)
		idleUntil(() -> ((ListView) app.findViewById(R.id.dealCategoryList)).getCount() > 0);
		// Menu rows 1 and 0 record LEFT_MENU_FEEDBACK and LEFT_MENU_HOME. With the category click,
		// the deal click and the visit-store click, that makes the five rows the wait below
		// expects.
		click(app, R.id.left_menu, 1);
		click(app, R.id.left_menu, 0);
		// Category row 1 must carry id 2, and deals row 0 must carry id 101, as the assertions
		// below require of the DealsServer's data.
		click(app, R.id.dealCategoryList, 1);
		click(app, R.id.dealsList, 0);
		idleUntil(() -> app.findViewById(R.id.btnVisitStore) != null);
		app.findViewById(R.id.btnVisitStore).performClick();
		idleUntil(() -> rows() == 5);

		// The app schedules a repeating alarm of 900000 ms, that is fifteen minutes.
		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(900000L, alarm.interval);
		// Firing only records the service start, so the service is built and started by hand with
		// the recorded intent.
		alarms().fireAlarm(alarm);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ServerLoggerService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(ServerLoggerService.class, intent).create().startCommand(0, 1);
		idleUntil(() -> rows() == 0);
		// receivedLogs holds one entry per received upload. Joining them lets each check search
		// all of them, and the joined text becomes the failure message.
		String sent = String.join("|", deals.receivedLogs());
		assertTrue(sent, sent.contains("~DEAL_CATEGORY_CLICKED~") && sent.contains("\"DEAL_CATEGORY_ID\":\"2\""));
		assertTrue(sent, sent.contains("~DEAL_CLICKED~") && sent.contains("\"DEAL_ID\":\"101\""));
		assertTrue(sent, sent.contains("~LEFT_MENU_HOME~") && sent.contains("~LEFT_MENU_FEEDBACK~"));
	}
}
