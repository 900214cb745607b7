/*
 * Arms a repeating wall-clock alarm that wakes the device and starts ServerLoggerService.
 */
package au.belnofen.day.sale.bl.log.server;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class AlarmScheduler {

	public static void scheduleRepeatingAlarm(
			Context context, long initialStartMills, long repeatMills) {
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		// FLAG_CANCEL_CURRENT with the same request code and intent cancels any earlier pending
		// intent, so only the latest schedule fires.
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, initialStartMills,
				repeatMills, PendingIntent.getService(context, 0,
						new Intent(context, ServerLoggerService.class),
						PendingIntent.FLAG_CANCEL_CURRENT));
	}
}
