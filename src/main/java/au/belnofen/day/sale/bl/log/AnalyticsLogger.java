package au.belnofen.day.sale.bl.log;

import android.annotation.SuppressLint;
import android.content.Context;

import au.belnofen.day.sale.bl.log.event.AnalyticsEvent;
import au.belnofen.day.sale.model.store.EventLogStore;
import au.belnofen.day.sale.view.base.PRActivity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.google.analytics.tracking.android.Tracker;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Utility class for logging errors and events, and for starting and ending Google Analytics sessions
 */
public final class AnalyticsLogger {

	/**
	 * Created on the first call. init must run before any logging, because executor and contextRef
	 * start null.
	 */
	private static AnalyticsLogger instance;

	@SuppressLint("SimpleDateFormat")
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	/**
	 * Thread pool for analytics
	 */
	private ExecutorService executor;

	/**
	 * Context to the application
	 */
	private WeakReference<Context> contextRef;

	/**
	 * Set resources needed for the logger. Should be called
	 * before any other methods in this class.
	 * @param context
	 *				  Context to the application
	 */
	public final void init(Context context) {
		// Holds the application context weakly so the logger does not keep it alive.
		this.contextRef = new WeakReference<>(context.getApplicationContext());

		GoogleAnalytics.getInstance(context).setAppOptOut(false);
		// One worker, so tasks run in submission order (a session ends after it starts) and never
		// share the date format at once.
		executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * Get the shared instance of the utility logging class
	 * @return
	 * 			An instance of AnalyticsLogger
	 */
	public static AnalyticsLogger getInstance() {
		if (instance == null) {
			instance = new AnalyticsLogger();
		}
		return instance;
	}

	/**
	 * Currently does nothing.
	 */
	public static void reset() {
	}

	/**
	 * Reports the throwable together with the current thread name. Does nothing once the weak
	 * context has been cleared.
	 */
	public final void logException(Throwable t) {
		if (contextRef.get() != null) {
			EasyTracker.getInstance(contextRef.get()).send(
				MapBuilder.createException(new StandardExceptionParser(contextRef.get(),null)
						.getDescription(Thread.currentThread().getName(), t), Boolean.FALSE).build());
		}
	}

	/**
	 * Log event without parameters
	 * @param event
	 * 			Event to log
	 */
	public final void logEvent(AnalyticsEvent event) {
		logEventWithParams(event, null);
	}

	/**
	 * Log event with parameters
	 * @param analyticsEvent
	 * 			Event to log
	 * @param params
	 * 				The params of the event
	 */
	public final void logEventWithParams(final AnalyticsEvent analyticsEvent,
			final Map<String, String> params) {
		// Work runs on the pool. Errors inside the task go to logException and never reach the
		// caller.
		executor.submit(new Runnable() {

			@Override
			public final void run() {
				try {
					Map<String, String> dataMap = new HashMap<String, String>();
					// A null or empty params map leaves only the date entry.
					if (params != null && !params.isEmpty()) {
						dataMap.putAll(params);
					}

					// The key is the constant name "EVENT_DATE", and the value is in yyyy/MM/dd
					// HH:mm:ss form.
					dataMap.put(AnalyticsEvent.EVENT_DATE.name(), dateFormat.format(new Date()));
					EventLogStore.getInstance(contextRef.get()).addEvent(analyticsEvent.name(),
							new JSONObject(dataMap).toString());
				} catch (Exception e) {
					logException(e);
				}
			}
		});
	}

	/**
	 * Start session on the passed-in activity
	 * @param activity
	 * 				Start session on this activity
	 */
	public final void startSession(final PRActivity activity) {
		executor.submit(new Runnable() {

			@Override
			public final void run() {
				try {
					EasyTracker.getInstance(activity).activityStart(activity);
				}
				catch (Exception e) {
					logException(e);
				}
			}
		});
	}

	/**
	 * End the session on the passed-in activity
	 * @param activity
	 * 				End sesson on this activity
	 */
	public final void endSession(final PRActivity activity) {
		executor.submit(new Runnable() {

			@Override
			public final void run() {
				try {
					EasyTracker.getInstance(activity).activityStop(activity);
				}
				catch (Exception e) {
					logException(e);
				}
			}
		});
	}

	public final void sendScreenView(final String screenName) {
		executor.submit(new Runnable() {

			@Override
			public final void run() {
				try {
					Tracker tracker = EasyTracker.getInstance(contextRef.get());

					// Sets the screen name ("&cd") before the app view below is built and sent.
					tracker.set("&cd", screenName);
					tracker.send(MapBuilder.createAppView().build());
				}
				catch (Exception e) {
					logException(e);
				}
			}
		});
	}
}
