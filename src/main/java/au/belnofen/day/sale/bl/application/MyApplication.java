/*
 * Sets up process-wide services once when the app starts: the NormeZo SDK, the analytics logger,
 * the shared DeviceInfo values that BaseApiClient later sends as request headers, typefaces, the
 * Volley queue and image cache, a repeating alarm for uploading stored event logs, and a crash
 * handler. The logger is set up before anything that may report an exception to it, so every later
 * step can log its own failures.
 */
package au.belnofen.day.sale.bl.application;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.bl.device.DeviceInfo;
import au.belnofen.day.sale.bl.image.ImageManager;
import au.belnofen.day.sale.bl.image.VolleyQueue;
import au.belnofen.day.sale.bl.log.AnalyticsLogger;
import au.belnofen.day.sale.bl.log.event.AnalyticsEvent;
import au.belnofen.day.sale.bl.log.server.AlarmScheduler;

import com.normezo.sdk.NormeZo;

import java.lang.ref.WeakReference;

public class MyApplication extends Application {

    public void onCreate() {
        super.onCreate();

        NormeZo.init("YOUR_NORMEZO_APP_KEY",
                "YOUR_NORMEZO_APP_SECRET", new WeakReference<Context>(
                        this.getApplicationContext()),
                getString(R.string.app_name));
        NormeZo.getConf().setUseHttps(true);

        // Must stay ahead of every logEvent and logException call below, including those in the
        // catch blocks.
        AnalyticsLogger.getInstance().init(getApplicationContext());
        AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.APP_INIT);

        // The secure ANDROID_ID becomes the Device-ID header on every BaseApiClient request.
        DeviceInfo.setPushId(Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        DeviceInfo.setServerAvailable(true);
        try {
            // Becomes the Version header; if the package lookup fails, the failure is logged, no
            // version is set and startup continues.
            DeviceInfo.setAppVersion(getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException exception) {
            AnalyticsLogger.getInstance().logException(exception);
        }
        DeviceInfo.setCountry(getApplicationContext().getResources().getConfiguration().locale.getDisplayCountry());

        DeviceInfo.loadRegularTypeface(getAssets());
        DeviceInfo.loadBoldTypeface(getAssets());

        VolleyQueue.init(getApplicationContext());
        // An eighth of the app's memory class, in bytes, for the image cache
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        int memClass = activityManager.getMemoryClass();
        // With a memory class of 64, this is 1024 * 1024 * 64 / 8 = 8,388,608 bytes, or 8 MB.
        int cacheSize = 1024 * 1024 * memClass / 8;
        ImageManager.getInstance().init(cacheSize);

        // Send the stored event logs every 15 minutes, starting after 15 minutes
        AlarmScheduler.scheduleRepeatingAlarm(getApplicationContext(), System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES);

        try {
            // Captured before the replacement is installed, so the new handler passes crashes on
            // to the previous handler instead of to itself.
            final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    AnalyticsLogger.getInstance().logException(ex);
                    // the platform's handler then ends the app as it would without this one
                    if (defaultHandler != null) {
                        defaultHandler.uncaughtException(thread, ex);
                    }
                }
            });
        } catch (Exception exception) {
            AnalyticsLogger.getInstance().logException(exception);
        }
    }
}
