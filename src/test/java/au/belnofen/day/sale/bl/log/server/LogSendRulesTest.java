/*
 * Walks ServerLoggerService through its send rules in a single test, since the event store keeps
 * the database of the first test that used it. Every step calls onHandleIntent directly on one
 * service instance. The steps depend on their order: the counts behind the tenth-send dispatch and
 * the daily alarm build up over all earlier calls.
 */
package au.belnofen.day.sale.bl.log.server;

import static au.belnofen.day.sale.bl.log.server.EventLogTest.alarms;
import static au.belnofen.day.sale.bl.log.server.EventLogTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import au.belnofen.day.sale.AppTest;
import au.belnofen.day.sale.bl.log.AnalyticsLogger;
import au.belnofen.day.sale.bl.log.event.AnalyticsEvent;

import com.google.analytics.tracking.android.GAServiceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.deals.DealsServer;

/** One method only: the event store is a singleton that keeps the first test's database. */
public class LogSendRulesTest extends AppTest {

	/**
	 * Batches of five; offline nothing is sent and the alarm moves to 3-hourly; a failed send keeps the rows;
	 * GA dispatch every tenth send; past thirty sends the alarm becomes daily; rows that cannot be deleted
	 * after a send are not sent again in the same flush.
	 */
	@Test
	public void sendRules() throws Exception {
		// Creating the service logs one event by itself, as the wait for one row shows; the loop
		// below adds six more, for seven in all.
		ServerLoggerService service = Robolectric.buildService(ServerLoggerService.class).create().get();
		idleUntil(() -> rows() == 1);
		for (int i = 2; i <= 7; i++) {
			int n = i;
			Thread.sleep(2); // the row ID is the time in ms, and a delete takes every row with the sent ID
			AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.LEFT_MENU_ABOUT);
			idleUntil(() -> rows() == n);
		}
		// Seven rows go out as a batch of five and a batch of two. Each batch is a separate upload
		// whose entries are joined by "|".
		service.onHandleIntent(null);
		assertEquals(0, rows());
		assertEquals(2, deals.receivedLogs().size());
		assertEquals(5, deals.receivedLogs().get(0).split("\\|").length);
		assertEquals(2, deals.receivedLogs().get(1).split("\\|").length);

		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the flush sends nothing. The single alarm is rescheduled to
		// 10800000 ms, three hours, and the row stays.
		shadowOf(cm).setActiveNetworkInfo(null);
		AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.LEFT_MENU_ABOUT);
		idleUntil(() -> rows() == 1);
		service.onHandleIntent(null);
		assertEquals(2, deals.receivedLogs().size());
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(10800000L, alarms().peekNextScheduledAlarm().interval);

		shadowOf(cm).setActiveNetworkInfo(online);
		// The network is back but the server is down, so the upload fails and the row from the
		// offline step is kept.
		deals.stop();
		service.onHandleIntent(null);
		assertEquals(1, rows());

		// The count is taken from its current value because earlier flushes already advanced it;
		// ten more attempts must add exactly one dispatch.
		int dispatched = GAServiceManager.DISPATCH_COUNT.get();
		for (int i = 0; i < 10; i++) {
			service.onHandleIntent(null);
		}
		assertEquals(dispatched + 1, GAServiceManager.DISPATCH_COUNT.get());
		// Twenty-one more attempts bring the total to 34 calls, past thirty, which switches the
		// alarm to 86400000 ms, one day.
		for (int i = 0; i < 21; i++) {
			service.onHandleIntent(null);
		}
		assertEquals(86400000L, alarms().peekNextScheduledAlarm().interval);

		// a sent batch whose rows cannot be deleted is sent once, and the flush ends
		deals = DealsServer.start(0);
		System.setProperty("daysale.server", "http://127.0.0.1:" + deals.port());
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("LS", Context.MODE_PRIVATE, null);
		// The trigger aborts every delete on event_logs, so the row that is sent cannot be
		// removed.
		db.execSQL("CREATE TRIGGER keep BEFORE DELETE ON event_logs BEGIN SELECT RAISE(ABORT, 'read-only'); END");
		// The flush runs on its own thread with a 5 s join, so a flush that kept resending could
		// not hang the test. The trigger is dropped either way before the assertions.
		Thread flush = new Thread(() -> service.onHandleIntent(null));
		flush.start();
		flush.join(5000);
		db.execSQL("DROP TRIGGER keep");
		db.close();
		assertEquals(1, deals.receivedLogs().size());
		assertEquals(1, rows());
	}
}
