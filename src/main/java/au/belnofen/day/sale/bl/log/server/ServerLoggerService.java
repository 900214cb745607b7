package au.belnofen.day.sale.bl.log.server;

import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;

import au.belnofen.day.sale.bl.log.AnalyticsLogger;
import au.belnofen.day.sale.model.store.EventLogStore;

import com.google.analytics.tracking.android.GAServiceManager;

/**
 * Brief: Intent service for checking network connectivity and sending the stored
 * event logs to the server.
 *
 * If the device has internet, the stored events are flushed to the server; after
 * enough runs the polling is rescheduled to once a day.
 *
 * If the device does not have internet, a repeating check is scheduled to see
 * whether the network comes back.
 *
 **/
public class ServerLoggerService extends IntentService {

	/**
	 * The count and alarmScheduled are static, so they last only as long as the process and start
	 * over after a restart.
	 */
	private static int sendCount = 0;

	//
	// After this many sends, poll the server once a day
	//
	private static final int MAX_SEND_COUNT = 30;

	//
	// Dispatch after this amount of sends
	//
	private static final int DISPATCH_AFTER_COUNT = 10;

	private static final long

	BEGIN_WORK_AFTER = 3600000L; // check internet after one hour

	//
	// Poll once a day, starting after 15 minutes
	//
	private static final long SERVER_POLLING_MILLS_1DAY = 86400000L;

	/**
	 * 15 × 60 × 1000 = 900000 ms.
	 */
	private static final long SERVER_POLLING_MILLS_15MIN = 900000L;

	//
	// How many hours it will repeat the check if there's no network connection
	//
	private static final long CHECK_NETWORK_MILLS_3HOURS = 10800000L;

	private static boolean alarmScheduled = false;

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			AnalyticsLogger.getInstance().reset();
			ConnectivityManager cm =
					(ConnectivityManager) getApplicationContext().getSystemService(
							CONNECTIVITY_SERVICE);
			//
			// If there's network, send logs to the server
			//
			if (cm.getActiveNetworkInfo() != null &&
					cm.getActiveNetworkInfo().isConnected()) {

				// Runs on this service's worker thread, so the network sends inside flushEvents do
				// not block the main thread.
				EventLogStore.getInstance(getApplicationContext()).flushEvents();

				sendCount++;

				// True on runs 10, 20, 30 and so on.
				if (sendCount % DISPATCH_AFTER_COUNT == 0 && sendCount > 0) {
					AnalyticsLogger.getInstance().reset();
					GAServiceManager.getInstance().dispatchLocalHits();
				}

				//
				// After sending MAX_SEND_COUNT times logs,
				// reduce the polling to once a day
				//
				if (!alarmScheduled && sendCount > MAX_SEND_COUNT) {
					AnalyticsLogger.getInstance().reset();
					// First happens on the 31st online run, since the test is greater than
					// MAX_SEND_COUNT. alarmScheduled then stops it from repeating on later runs.
					AlarmScheduler.scheduleRepeatingAlarm(getApplicationContext(),
							System.currentTimeMillis() + SERVER_POLLING_MILLS_15MIN,
							SERVER_POLLING_MILLS_1DAY);
					alarmScheduled = true;
				}
			}
			//
			// If there's no network, schedule a check to see if networks come back or not
			//
			else {
				// Each offline run replaces the alarm and clears alarmScheduled, so the daily
				// alarm is set again on a later online run once the count check passes.
				AlarmScheduler.scheduleRepeatingAlarm(getApplicationContext(),
						System.currentTimeMillis() + BEGIN_WORK_AFTER,
						CHECK_NETWORK_MILLS_3HOURS);
				alarmScheduled = false;
			}
			AnalyticsLogger.getInstance().reset();
		}
		catch (Exception e) {
			AnalyticsLogger.getInstance().logException(e);
		}
	}

	public ServerLoggerService() {
		super("ServerService");
	}
}
