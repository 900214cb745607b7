/*
 * Serves as the single process-wide object behind the SDK's public calls. init checks the keys,
 * the permissions and the manifest entry, then builds the two single-thread executors, the event
 * queue and the session tracker that later calls rely on. Activity and fragment registration keep
 * a tag-keyed map of ScreenState objects and a count of open activities: the first registration
 * starts a session and the last unregistration ends it. Starting a session may schedule a
 * once-a-minute polling task that fetches configuration over the network or falls back to cached
 * responses, and only that task creates the EventDispatcher; until then dispatchEvent drops
 * events. Ending a session stops the dispatcher, schedules a report after 15 seconds, and
 * schedules a cleanup after ten minutes that drops the dispatcher and the analytics tracker.
 */
package com.normezo.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Enqueue events and report them to server.
 * Each user is identified by a unique id that's generated locally.
 */
final class NormeZoManager {

    /**
     * Created eagerly when the class loads, and returned unchanged by getInstance; every other
     * field stays unset until init runs.
     */
    private static NormeZoManager instance = new NormeZoManager();
	
	/**
	 * After init this weakly holds the application context, not the object the caller passed, so
	 * the SDK never keeps a context alive; several methods return early or return "" once it is
	 * cleared.
	 */
	private WeakReference<Context> contextRef;
	private String apiKey;
	private String authKey;
	
	/**
	 * Runs small persistence and reporting jobs submitted from many methods; with one thread they
	 * execute one at a time.
	 */
	private ScheduledThreadPoolExecutor eventExecutor;
	/**
	 * Runs the configuration poll and every ReportTask, so a long poll delays a pending report on
	 * the same thread.
	 */
	private ScheduledThreadPoolExecutor backgroundExecutor;
	/**
	 * Holds the most recent ReportTask; each place that stores a new one cancels the previous one
	 * earlier in the same method.
	 */
	private Future<ReportTask> reportTask;
	/**
	 * Guarded by pollingLock; non-null while a configuration poll is scheduled, and cleared by
	 * cancelPollingTask.
	 */
	private Future<Runnable> pollingTask;
	/**
	 * Ten-minute cleanup scheduled by endSession; startSession cancels it when a new session
	 * begins in time.
	 */
	private Future<Runnable> delayedTask;
	
	/**
	 * Shared by activities and fragments and keyed by ColumnValues.getTag; an activity entry makes
	 * a repeated registerActivity a no-op, and unregisterFragment requires the host activity's
	 * entry.
	 */
	private Map<String, ScreenState> registrations;
	/**
	 * Stays null until the polling task builds it from configuration rules; dispatchEvent and the
	 * lifecycle notifications are skipped while it is null.
	 */
	private EventDispatcher eventDispatcher;
	private EventQueue eventQueue;
	/**
	 * Both targets are guarded by activityLock and are handed to a newly built EventDispatcher so
	 * that it starts with the screen already showing.
	 */
	private ViewTarget<Activity> currentActivity;
    private ViewTarget<NormeZoFragment> currentFragment;
	private SessionTracker sessionTracker;
	private AnalyticsTracker tracker;
	private NormeZoConfiguration configuration;
	/**
	 * Counts registered activities that have not been unregistered; the move from 0 to 1 starts a
	 * session and the drop back to 0 ends it.
	 */
	private int activeCount;
	/**
	 * Volatile so that isActive, which may be called from other threads, sees the latest value.
	 */
	private volatile boolean active;
    /**
     * Set through setPendingDisplay; startSession consumes it by calling restorePending only when
     * the session has not expired, and drops it when the session has expired.
     */
    private volatile boolean pendingDisplay;
	
	/**
	 * A failure before initialized is set leaves initialized false, so init can run again; a
	 * failure after that leaves both flags true, and the initFailed checks still stop callers.
	 */
	private boolean initFailed = false;
	private boolean initialized = false;
	
	/**
	 * Created with the object because getConfiguration may run before init; it also serialises
	 * page-config parsing in the polling task.
	 */
	private Object configLock = new Object();
	/**
	 * This lock and the two below are created only inside init.
	 */
	private Object pollingLock;
	private Object serviceLock;
	private Object activityLock;
	 
	/**
	 * Static and set in init from the context; used for the permission checks and for the explicit
	 * intents built in init and createEventIntent.
	 */
	static String packageName = null;
	
    static NormeZoManager getInstance() {
        return instance;
    }

    /**
     * Validates everything first and assigns state only after all checks pass; every exception,
     * including the IllegalArgumentException and IllegalStateException thrown below, ends in the
     * catch, so init never throws to its caller.
     */
    final void init(String apiKey, String authKey, WeakReference<Context> contextRef, String appDisplayName) {
        try {
            // A second call logs and leaves the keys, executors and queue from the first call in
            // place.
            if (initialized) {
                Logger.error("The service is already initialized, no need to initialize twice");
            } else {
                // An empty string is rejected the same way as null.
                if(apiKey == null || apiKey.length() == 0) {
                    throw new IllegalArgumentException("NormeZo - Please use valid API KEY");
                } else if(authKey == null || authKey.length() == 0) {
                    throw new IllegalArgumentException("NormeZo - Please use valid AUTH KEY");
                } else if (contextRef == null) {
                    throw new IllegalArgumentException("NormeZo - Please use not null application context");
                }

                packageName = contextRef.get().getPackageName();

                // The package manager reports PERMISSION_DENIED when the manifest does not declare
                // the permission; INTERNET and ACCESS_NETWORK_STATE are both required.
                if(contextRef.get().getPackageManager().checkPermission(Manifest.permission.INTERNET, packageName) == PackageManager.PERMISSION_DENIED) {
                    throw new IllegalStateException("Please add the required permission in your manifest file. Missing Permission is " + Manifest.permission.INTERNET);
                }

                if(contextRef.get().getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, packageName) == PackageManager.PERMISSION_DENIED) {
                    throw new IllegalStateException("Please add the required permission in your manifest file. Missing Permission is " + Manifest.permission.ACCESS_NETWORK_STATE);
                }

                // The explicit intent resolves only when the manifest declares this activity
                // class, and an empty query result means it is missing; createEventIntent later
                // targets the same class.
                Intent activityIntent = new Intent();
                activityIntent.setClassName(packageName, "com.normezo.view.base.NormeZoActivity");
                List<ResolveInfo> resolveInfoList = contextRef.get().getPackageManager().queryIntentActivities(activityIntent, 0);

                if(resolveInfoList == null || resolveInfoList.isEmpty()) {
                    throw new IllegalStateException("Please define com.normezo.view.base.NormeZoActivity in your manifest file according to the Integration guide.");
                }

                // initFailed is reset here so that a successful retry after an earlier failed init
                // clears the flag.
                initialized = true;
                initFailed = false;
                // Unwraps to the application context so that a weak reference to an Activity
                // passed by the caller is not kept.
                this.contextRef = new WeakReference<Context>(contextRef.get().getApplicationContext());

                // Use single thread executor for reporting events.
                eventExecutor = new ScheduledThreadPoolExecutor(1);
                // Single thread executor for report task
                backgroundExecutor = new ScheduledThreadPoolExecutor(1);
                // Small initial capacity, since usually only a few screens are registered at once.
                registrations = new HashMap<String, ScreenState>(2);
                activeCount = 0;
                sessionTracker = new SessionTracker();
                this.apiKey = apiKey;
                this.authKey = authKey;

                // Dispatcher will be initialized after receiving response from server
                eventDispatcher = null;
                delayedTask = null;

                // ContextStore receives the same weak application-context reference, not the
                // caller's.
                ContextStore.init(this.contextRef);
                eventQueue = new EventQueue();
                activityLock = new Object();
                active = false;
                serviceLock = new Object();

                // initialized is already true here, so getConfiguration does not log; it creates
                // the configuration lazily and stores the display name.
                getConfiguration().setAppName(appDisplayName);

                pollingLock = new Object();
            }
        } catch(Throwable e) {
        	initFailed = true;
            Logger.error("Failed to initialize Tap Reason sdk", e);
        }
    }
	
	/**
	 * Registers a visible activity, recording its ScreenState and start time, starting a session
	 * when it is the first one, and wrapping its window callback and layout listener unless
	 * analytics collection is disabled by annotation.
	 */
	final void registerActivity(final Activity activity) {
        try {
            if (initFailed) {
            	Logger.error("Errors occured while performing the NormeZo.init() method. Please check the error log that occurs during NormeZo.init() method in your Application.onCreate() method.");
				return;
			}

            if (activity == null) {
            	Logger.error("NormeZo - Please use not null Activity");
				return;
			}

            if (!initialized) {
            	Logger.error("Please call NormeZo.init(...) in your Application.onCreate() before trying to register NormeZo for " + activity.getClass().getName());
				return;
            }

            // A tag already in the map returns at once, so calling this twice for the same
            // activity leaves the count and the listeners unchanged.
            String activityTag = ColumnValues.getTag(activity);
            ScreenState screenState = registrations.get(activityTag);

			if (screenState != null) {
				return;
			}

            // Mark start timestamp
            boolean invokeEvents = shouldInvokeEvents(activity);
            long activityStarted = ColumnValues.currentTime();
            // The current activity is set before startSession, so a dispatcher built by the
            // polling task can pick it up.
            setCurrentActivity(new ViewTarget<Activity>(activity, invokeEvents, activityStarted, activityTag));
            active = true;
            // startSession acts only while activeCount is 0, and the count is raised afterwards:
            // the first activity sees 0 and starts the session, then the count becomes 1; a second
            // activity sees 1, so nothing restarts and the count becomes 2.
            startSession();
            activeCount += 1;

            // Code 3 when the activity's window is floating and 1 otherwise; fragments use 2
            // below.
            byte windowType = activity.getWindow().isFloating() ? (byte) 3 : (byte) 1;

            screenState = new ScreenState(getCurrentActivity().getSource(), windowType, activityTag);
            registrations.put(activityTag, screenState);

            boolean collectAnalytics = shouldCollectAnalytics(activity);
			// The last argument is true only when neither opt-out annotation is present on the
			// activity class.
			screenState.start(activityStarted, activity.getResources().getConfiguration().orientation, collectAnalytics && invokeEvents);

            // Notify dispatcher, if initialized
            if (getEventDispatcher() != null) {
                getEventDispatcher().onActivityStarted(getCurrentActivity());
            }

            // With analytics disabled the activity is still counted and tracked, but it gets no
            // open event, window callback or layout listener.
            if(collectAnalytics) {
                // Report activity creation event
                dispatchEvent(new ScreenEvent(screenState, (byte) 8));

                // Wrap the window callback.
                final WindowCallback wrappedCallback;
                // Below API 11 the base WindowCallback is used, API 11 exactly gets the Api11
                // variant, and API 12 and above get the Api14 variant.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                    wrappedCallback = new WindowCallback(getCurrentActivity().getSource(), activity);
                } else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB) {
                    wrappedCallback = new WindowCallbackApi11(getCurrentActivity().getSource(), activity);
                } else {
                    wrappedCallback = new WindowCallbackApi14(getCurrentActivity().getSource(), activity);
                }

                // Stored on the ScreenState so that unregisterActivity can find and clear it.
                screenState.setWindowCallback(wrappedCallback);
                activity.getWindow().setCallback(wrappedCallback);


                // Listen for global layout changes.
                if(activity.getWindow().getDecorView().getViewTreeObserver().isAlive()) {
                    final LayoutListener layoutListener;
                    // Below API 16 the legacy listener is used, otherwise the Api16 one.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        layoutListener = new LegacyLayoutListener(getCurrentActivity().getSource(), activity);
                    } else {
                        layoutListener = new LayoutListenerApi16(getCurrentActivity().getSource(), activity);
                    }
                    screenState.setLayoutListener(layoutListener);
                    activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                }
            }
        } catch (Throwable e) {
            // Any failure is logged here and not rethrown to the activity.
            Logger.error("Registering activity failed", e);
        }
    }
	
	/**
	 * Undoes registerActivity: it ends the ScreenState, removes the listeners, clears the current
	 * activity if it matches, notifies the dispatcher and ends the session when this was the last
	 * open activity.
	 */
	final void unregisterActivity(final Activity activity) {
        try {
            if (initFailed) {
            	Logger.error("Errors occured while performing the NormeZo.init() method. Please check the error log that occurs during NormeZo.init() method in your Application.onCreate() method.");
				return;
			}

            if (activity == null) {
            	Logger.error("NormeZo - Please use not null Activity");
				return;
			}

            if (!initialized) { 
            	Logger.error("Please call NormeZo.init(...) in your Application.onCreate() before trying to unRegister NormeZo for " +  activity.getClass().getName());
				return;
            }

            // The activity itself becomes its window's callback again, replacing the wrapper; this
            // runs before the registration lookup, so it happens even for an activity that was
            // never registered.
            activity.getWindow().setCallback(activity);
            String activityTag = ColumnValues.getTag(activity);
            ScreenState screenState = registrations.get(activityTag);

            // An unregistered activity is only logged, and activeCount is left unchanged.
            if (screenState == null) {
            	Logger.error("You didn't register " + activity.getClass().getName() + ". Please do it at onStart method, before calling unregister");
				return;
			}

            boolean collectAnalytics = shouldCollectAnalytics(activity);

            long activityClosedAt = ColumnValues.currentTime();
            // The end time and orientation are recorded before the close event below is built from
            // the same ScreenState.
            screenState.end(activityClosedAt, activity.getResources().getConfiguration().orientation);

            if(collectAnalytics) {
                // Unregister the listeners from the activity.
                dispatchEvent(new ScreenEvent(screenState, (byte) 9));
                ScreenState.ViewListener listener = screenState.getLayoutListener();

				// The layout listener is removed only while the decor view's observer is alive,
				// because a dead observer cannot be changed.
				if (listener != null && activity.getWindow().getDecorView().getViewTreeObserver().isAlive()) {
                    ((LayoutListener) listener).removeFrom(activity.getWindow().getDecorView().getViewTreeObserver());
                }

                screenState.clearListeners();
            }

            long activityOpenedAt = screenState.getStartTime();
            // Rebuilt with the start time and tag saved at registration so it can be compared with
            // the stored current activity and passed to the dispatcher.
            ViewTarget<Activity> currentActivity = new ViewTarget<Activity>(activity, true, activityOpenedAt, activityTag);

            // The current activity is cleared only when it is this one; if another activity
            // registered since, it stays current.
            if (getCurrentActivity() != null && getCurrentActivity().equals(currentActivity)) {
                setCurrentActivity(null);
            }

            if (getEventDispatcher() != null) {
                getEventDispatcher().onActivityStopped(currentActivity, screenState.getEndTime());
            }

            // Remove from registered segments
            registrations.remove(activityTag);
            // Example: with two open activities the count goes 2→1 and nothing else happens; the
            // next close makes it 0, endSession runs, and the clamp keeps any negative count at 0.
            activeCount--;
            if (activeCount <= 0) {
                endSession();
                activeCount=0;
            }
        } catch (Throwable e) {
            Logger.error("Unregister activity failed", e);
        }
    }
	
	/**
	 * Starts tracking a fragment inside a host activity; unlike activities there is no duplicate
	 * check, so a repeat call reuses the existing ScreenState, restarts it and makes the fragment
	 * current again.
	 */
	final void registerFragment(NormeZoFragment normeZoFragment, final Activity activity) {
        try {
            if (initFailed) {
            	Logger.error("Errors occured while performing the NormeZo.init() method. Please check the error log that occurs during NormeZo.init() method in your Application.onCreate() method.");
				return;
			}

            if (activity == null) {
            	Logger.error("NormeZo - Please use not null Activity");
				return;
			}

            if (normeZoFragment == null) {
            	Logger.error("NormeZo - Please use not null NormeZoFragment");
				return;
			}

            if (!initialized) {
            	Logger.error("Please call NormeZo.init(...) in your Application.onCreate() before trying to register NormeZo for " + normeZoFragment.getClass().getName());
				return;
            }

            long openedAt = ColumnValues.currentTime();
            // The target carries both the fragment's tag and the host activity's tag.
            ViewTarget<NormeZoFragment> currentFragment = new ViewTarget<NormeZoFragment>(normeZoFragment, true, openedAt,
                    ColumnValues.getTag(normeZoFragment), ColumnValues.getTag(activity));
            setCurrentFragment(currentFragment);

            // Retrieve ScreenState.
            ScreenState screenState = registrations.get(currentFragment.getTag());

            if (screenState == null) {
                // Code 2 marks a fragment screen; the annotation opt-outs used for activities are
                // not checked here, so the start always passes true.
                screenState = new ScreenState(currentFragment.getSource(), (byte) 2, currentFragment.getTag());
                registrations.put(currentFragment.getTag(), screenState);
            }

            screenState.start(openedAt, activity.getResources().getConfiguration().orientation, true);

            // Record the hosting activity as the source.
            screenState.setSource(new EventSource(activity.getClass()));

            // Report fragment start
            dispatchEvent(new ScreenEvent(screenState, (byte) 8));

            if (getEventDispatcher() != null) {
                getEventDispatcher().onFragmentStarted(currentFragment);
            }
        } catch (Throwable e) {
            Logger.error("Registering fragment failed", e);
        }
    }
	
	/**
	 * Ends a fragment's tracking; it needs the host activity still registered, so fragments must
	 * be unregistered before their activity. It never changes activeCount.
	 */
	final void unregisterFragment(NormeZoFragment normeZoFragment, Activity activity) {
		try {
			if (initFailed) {
				Logger.error("Errors occured while performing the NormeZo.init() method. Please check the error log that occurs during NormeZo.init() method in your Application.onCreate() method.");
				return;
			}

            if (normeZoFragment==null) {
            	Logger.error("NormeZo - Please use not null NormeZoFragment");
				return;
			}

            if (activity == null ) {
            	Logger.error("NormeZo - Please use not null Activity");
				return;
			}

            if (!initialized) {
            	Logger.error("Please call NormeZo.init(...) in your Application.onCreate() before trying to unRegister NormeZo for " + normeZoFragment.getClass().getName());
				return;
            }

            String activityTag = ColumnValues.getTag(activity);
            ScreenState activityScreenState = registrations.get(activityTag);

            if (activityScreenState == null) {
            	Logger.error("Please register the activity with NormeZo before unregistering it's fragment of type " + normeZoFragment.getClass().getName());
				return;
            }

            String fragmentTag = ColumnValues.getTag(normeZoFragment);
            ScreenState fragmentScreenState = registrations.get(fragmentTag);

            if(fragmentScreenState == null) {
                Logger.error("You didn't register " + normeZoFragment.getClass().getName() + ". Please do it at onStart method, before calling unregister");
				return;
            }

            // The end time is recorded before the close event (code 9) is built from the same
            // ScreenState.
            fragmentScreenState.end(ColumnValues.currentTime(), activity.getResources().getConfiguration().orientation);
            dispatchEvent(new ScreenEvent(fragmentScreenState, (byte) 9));
            // Rebuilt from the saved start time and tags so it can be compared with the stored
            // current fragment.
            ViewTarget<NormeZoFragment> currentFragment = new ViewTarget<NormeZoFragment>(normeZoFragment, true, fragmentScreenState.getStartTime(), fragmentTag, ColumnValues.getTag(activity));

            if (getCurrentFragment() != null && getCurrentFragment().equals(currentFragment)) {
                setCurrentFragment(null);
            }

            if (getEventDispatcher() != null) {
                getEventDispatcher().onFragmentStopped(currentFragment, fragmentScreenState.getEndTime());
            }

            // Unregister the fragment.
            registrations.remove(fragmentTag);

        } catch (Throwable e) {
            Logger.error("Unregister fragment failed", e);
        }
    }
	
	/**
	 * Uses NONE as the sub-result.
	 */
	final void reportEventResult(NormeZoAdvancedListener.NormeZoEventTypes normeZoEventType, NormeZoAdvancedListener.NormeZoEventResult normeZoEventResult) {
		reportEventResult(normeZoEventType, normeZoEventResult, NormeZoAdvancedListener.NormeZoEventSubResult.NONE);
    }

	/**
	 * Validates its arguments on the caller's thread, then hands the work to eventExecutor; there
	 * is no initialized or initFailed check in this method.
	 */
	final void reportEventResult(final NormeZoAdvancedListener.NormeZoEventTypes normeZoEventType, final NormeZoAdvancedListener.NormeZoEventResult normeZoEventResult, final NormeZoAdvancedListener.NormeZoEventSubResult normeZoEventSubResult) {
        try {
            if (normeZoEventType == null) {
                Logger.error("Please use not null NormeZoEventTypes", null);
                return;
            }

            if (normeZoEventResult == null) {
                Logger.error("Please use not null NormeZoEventResult", null);
                return;
            }

            eventExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    // The runnable updates the stored result, notifies the dispatcher, then
                    // cancels any pending ReportTask with interruption and starts a fresh
                    // ReportTask(2).
                    EventRecord.updateResult(normeZoEventType, normeZoEventResult, normeZoEventSubResult);

                    if (getEventDispatcher() != null) {
                        getEventDispatcher().onEventResult(normeZoEventType);
                    }

                    cancelReportTask(true);
                    setReportTask((Future) backgroundExecutor.submit(new ReportTask((byte) 2, contextRef)));
                }
            });
        } catch (Throwable e) {
            Logger.error("Report Event Result failed with error:", e);
        }
    }
	
	final void reportCustomEvent(NormeZoCustomEvent.NormeZoCustomEventType customEventType) {
        // "NA" is used when there is no current activity or when looking up its name throws.
        String activityName = "NA";

        try {
            if (getCurrentActivity() != null) {
                activityName =  getCurrentActivity().getSource().getName();
            }
        } catch(Throwable e) {
            activityName = "NA";
        }

        reportCustomEvent(customEventType, activityName);
    }
	
	final void reportCustomEvent(NormeZoCustomEvent.NormeZoCustomEventType customEventType, Activity activity) {
        try {
            if (activity == null) {
                Logger.error("NormeZo - Please use not null Activity");
                return;
            }
            reportCustomEvent(customEventType, activity.getClass().getName());
        } catch (Throwable e) {
            Logger.error("Report Custom Event failed with error:", e);
        }
    }
	
	/**
	 * Checks run in this order: init state, then the type; the types the custom event prevents are
	 * reported as occurred before the custom event itself is recorded.
	 */
	private void reportCustomEvent(NormeZoCustomEvent.NormeZoCustomEventType customEventType, String activityName) {
        try {
            if (!initialized) {
                Logger.error("Please call NormeZo.init(...) in your Application.onCreate() before trying to report custom event");
                return;
            }

            if (initFailed) {
            	Logger.error("Errors occured while performing the NormeZo.init() method. Please check the error log that occurs during NormeZo.init() method in your Application.onCreate() method.");
				return;
			}

            if (customEventType == null) {
                Logger.error("NormeZo - Please use not null NormeZoCustomEventType");
                return;
            }

            if(customEventType.getPreventsEventType() != null) {
                NormeZoAdvancedListener.NormeZoEventTypes[] eventTypes = customEventType.getPreventsEventType();
                // reportEventOccurred skips any type already marked in the configuration, so
                // repeated custom events report each prevented type once.
                for(NormeZoAdvancedListener.NormeZoEventTypes eventType : eventTypes) {
                    reportEventOccurred(eventType);
                }
            }

            // Typed custom events always carry the NEUTRAL result and use the enum constant's name
            // as the event name.
            CustomEvent customEvent = new CustomEvent(
                    new EventSource(activityName),
                    ColumnValues.currentTime(),
                    customEventType.name(),
                    NormeZoCustomEvent.NormeZoCustomEventResult.NEUTRAL);

            // The event is queued whether or not a dispatcher exists; dispatchEvent then passes it
            // on only when one does.
            enqueueEvent(customEvent);
            dispatchEvent(customEvent);
        } catch (Throwable e) {
            Logger.error("Report Custom Event failed with error:", e);
        }
    }

	final void reportCustomEvent(String customEventName, NormeZoCustomEvent.NormeZoCustomEventResult customEventResult) {
        String activityName = "NA";

        try {
            if (getCurrentActivity() != null) {
                activityName =  getCurrentActivity().getSource().getName();
            }
        } catch(Throwable e) {
            activityName = "NA";
        }

        reportCustomEvent(customEventName, customEventResult, activityName);
    }

    final void reportCustomEvent(String customEventName, NormeZoCustomEvent.NormeZoCustomEventResult customEventResult, Activity activity) {
        try {
            if (activity == null) {
                Logger.error("NormeZo - Please use not null Activity");
                return;
            }
            reportCustomEvent(customEventName, customEventResult, activity.getClass().getName());
        } catch (Throwable e) {
            Logger.error("Report Custom Event failed with error:", e);
        }
    }

    private void reportCustomEvent(String customEventName, NormeZoCustomEvent.NormeZoCustomEventResult customEventResult, String activityName) {
        try {
            if (!initialized) {
                Logger.error("Please call NormeZo.init(...) in your Application.onCreate() before trying to report custom event");
                return;
            }

            if (initFailed) {
            	Logger.error("Errors occured while performing the NormeZo.init() method. Please check the error log that occurs during NormeZo.init() method in your Application.onCreate() method.");
				return;
			}

            // TextUtils.isEmpty rejects null and "", but a whitespace-only name passes.
            if (TextUtils.isEmpty(customEventName)) {
                Logger.error("NormeZo - Please use not null custom event name");
                return;
            }

            if (customEventResult == null) {
                Logger.error("NormeZo - Please use not null NormeZoCustomEventResult");
                return;
            }

            CustomEvent customEvent = new CustomEvent(
                    new EventSource(activityName),
                    ColumnValues.currentTime(),
                    customEventName,
                    customEventResult);

            enqueueEvent(customEvent);
            dispatchEvent(customEvent);
        } catch (Throwable e) {
            Logger.error("Report Custom Event failed with error:", e);
        }
    }

    /**
     * Adds to the queue with no init check; the queue's own active flag is switched by
     * startSession and endSession.
     */
    final void enqueueEvent(Event event) {
        eventQueue.add(event);
    }
	
	final String getSessionId() {
		// Returns null when no session tracker exists, which is the case before init.
		return getSessionTracker() == null ? null : getSessionTracker().getSessionId();
	}
	
	/**
	 * Does work only while activeCount is 0; registerActivity calls it before incrementing the
	 * count, so it runs for the first activity of a session.
	 */
	private void startSession() {
        if (activeCount <= 0) {
            eventQueue.setActive(true);

            // Cancel the old report task and the delayed task
            cancelReportTask(true);
            // The ten-minute cleanup from endSession is cancelled, so a dispatcher kept from the
            // previous session survives.
            cancelDelayedTask();
            // Removes the cancelled futures from both executor queues.
            purgeExecutors();

            // The boolean from begin decides below whether the session is reported, whether a
            // pending display is restored and whether configuration is polled again.
            boolean expired = getSessionTracker().begin();
            // Persisting the start is done on eventExecutor, off the calling thread.
            eventExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    getSessionTracker().persistStart();
                }
            });


            // A pending display is restored only when the session continues and a dispatcher from
            // before is still present.
            if (!expired && pendingDisplay && getEventDispatcher() != null) {
                pendingDisplay = false;
                getEventDispatcher().restorePending(contextRef);
            }

            if (expired) {
                // Session expired and user has opened a new activity
                eventExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        TaskRunner.reportSession(getSessionTracker());
                    }
                });
                pendingDisplay = false;
            }

            // Polling starts only when the session expired or no dispatcher exists; otherwise the
            // existing dispatcher is reused.
            if (expired || getEventDispatcher() == null) {
                // Poll configuration data in background
                // If configuration data is available, then the dispatcher will be instantiated here and ready to dispatch events immediately
                synchronized (pollingLock) {
                    // The first run starts at once, then one runs every 60000 ms (one minute)
                    // until a run cancels the task: after a successful response or usable cached
                    // configuration. A run that finds neither, or that throws, leaves it
                    // scheduled, so it retries a minute later.
                    pollingTask = (Future<Runnable>) backgroundExecutor.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Thread.interrupted also clears the flag; cancelling without
                                // interruption stops future runs and lets this one end.
                                if (Thread.interrupted()) {
                                    // no more polling for configuration. Thread may have been cancelled
                                    cancelPollingTask(false);
                                } else if (contextRef.get() == null) {
                                    // No more polling for configuration. Context is null
                                    cancelPollingTask(false);
                                } else {
                                    // Each run releases the current dispatcher first, so a
                                    // dispatcher exists after the run only if this fetch or the
                                    // cache provides rules.
                                    flushEventDispatcher();

                                    // First, attempt to update configuration; offline, fetchConfig
                                    // falls back to the cached one
                                    fetchConfig();
                                }
                            } catch(Throwable e) {
                                Logger.error(e);
                            }
                        }

                        // Requests configuration when the device is connected; otherwise, or on an
                        // unsuccessful response, it falls back to the cached responses, and it
                        // updates the cache from a successful body.
                        private void fetchConfig() {
                            RetryingHttpClient client = null;
                            try {
                                // -1 when no token is stored or the context is gone.
                                long userToken = loadUserToken();
                                String currentLocale = contextRef.get().getResources().getConfiguration().locale.toString();
                                RequestParams params = new RequestParams(userToken, getUserId(), contextRef.get(), currentLocale);

                                // A second interruption check, placed after building the
                                // parameters and before any network work.
                                if (Thread.interrupted()) {
                                    // no more polling for configuration. Thread may have been cancelled
                                    cancelPollingTask(false);
                                    return;
                                }

                                client = new RetryingHttpClient();
                                // No request is made while the device is offline; a null response
                                // then takes the cache path below.
                                ApiResponse response = NetworkUtils.isConnected(contextRef.get()) ? client.execute(params) : null;

                                if (response == null || !response.isSuccess()) {
                                    // Check if offline configuration is available
                                    ResponseCache rulesCache = ResponseCache.load((byte) 1);
                                    ResponseCache rulesBCache = ResponseCache.load((byte) 3);
                                    ResponseCache configCache = ResponseCache.load((byte) 2);

                                    // Cache codes 1, 2 and 3 must all exist and match the current
                                    // locale; code 4 is not needed for offline use.
                                    boolean hasOfflineConfig = rulesCache != null && rulesCache.isValidFor(currentLocale)
                                            && rulesBCache != null && rulesBCache.isValidFor(currentLocale)
                                            && configCache != null && configCache.isValidFor(currentLocale);

                                    if (hasOfflineConfig) {
                                        // We have previous configuration saved
                                        if (getEventDispatcher() == null) {
                                            // The null check keeps any dispatcher that already
                                            // exists rather than replacing it.
                                            setEventDispatcher(new EventDispatcher(contextRef, new JSONArray(rulesCache.getData()),
                                                    getCurrentActivity(), getCurrentFragment(), new JSONArray(rulesBCache.getData())));
                                        }
                                        // Report session
                                        notifySession(true);

                                        processPageConfigs(new JSONArray(configCache.getData()), currentLocale);
                                        // After using the cache, polling stops until a later
                                        // startSession schedules it again.
                                        cancelPollingTask(false);
                                        return;
                                    }

                                    // Report session as false
                                    notifySession(false);
                                    // Clear previous configuration
                                    ResponseCache.clear((byte) 1);
                                    ResponseCache.clear((byte) 3);
                                    ResponseCache.clear((byte) 2);
                                    ResponseCache.clear((byte) 4);
                                    return;


                                }

                                // A successful response without a body still counts as having
                                // configuration and ends polling below.
                                if (response.hasBody()) {
                                    JSONObject jsonObject = response.getJson();
                                    if (Logger.isDebugEnabled()) {
                                        Logger.debug(jsonObject == null ? null : jsonObject.toString());
                                    }

                                    notifySession(true);

                                    // Parse config data
                                    if (jsonObject != null) {
                                        // The stored token is replaced only when the server sends
                                        // a value that is neither 0 nor the current one: with -1
                                        // stored, 42 is saved, while 0 or a repeated -1 is
                                        // ignored.
                                        if (!jsonObject.isNull("token")){
                                            long serverToken = jsonObject.getLong("token");
                                            // If new information received, override the saved user token
                                            if (serverToken != 0L && serverToken != userToken) {
                                                saveUserToken(serverToken);
                                            }
                                        }

                                        if (jsonObject.isNull("A")) {
                                            // No data. Clear previous configuration
                                            ResponseCache.clear((byte) 2);
                                        } else {
                                            // Parse page configs
                                            JSONArray pageConfigsArray = jsonObject.getJSONArray("A");
                                            processPageConfigs(pageConfigsArray, currentLocale);
                                        }

                                        // Parse feedback configuration data
                                        if (jsonObject.isNull("C")) {
                                            // No data. Clear previous configuration
                                            ResponseCache.clear((byte) 4);
                                        } else {
                                            // A non-empty array is saved as cache entry 4 with the
                                            // locale, and TaskRunner is told on eventExecutor.
                                            JSONArray feedbackConfig = jsonObject.getJSONArray("C");
                                            if (feedbackConfig == null || feedbackConfig.length() == 0) {
                                                // No data. Clear previous configuration
                                                ResponseCache.clear((byte) 4);
                                            } else {
                                                // Save configuration
                                                ResponseCache.save(feedbackConfig.toString(), (byte) 4, currentLocale);

                                                eventExecutor.submit(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        TaskRunner.onContactConfigReceived();
                                                    }
                                                });
                                            }
                                        }

                                        // Parse event rules
                                        if (jsonObject.isNull("rules")) {
                                            // No data. Clear previous configuration
                                            ResponseCache.clear((byte) 1);
                                            ResponseCache.clear((byte) 3);
                                        } else {
                                            // An empty rules array clears entries 1 and 3 just as
                                            // a missing one does, and no dispatcher is built in
                                            // that case.
                                            JSONArray rules = jsonObject.getJSONArray("rules");
                                            if (rules == null || rules.length() == 0) {
                                                // No data. Clear previous configuration
                                                ResponseCache.clear((byte) 1);
                                                ResponseCache.clear((byte) 3);
                                            } else {
                                                // "B" is read only when rules exist; it is cached as
                                                // entry 3 when non-empty, and passed to the
                                                // dispatcher even when null.
                                                JSONArray screenShownRules = null;
                                                if (jsonObject.isNull("B")) {
                                                    // No data. Clear previous configuration
                                                    ResponseCache.clear((byte) 3);
                                                } else {
                                                    screenShownRules = jsonObject.getJSONArray("B");
                                                    if (screenShownRules == null || screenShownRules.length() == 0) {
                                                        // No data. Clear previous configuration
                                                        ResponseCache.clear((byte) 3);
                                                    } else {
                                                        // Save rules
                                                        ResponseCache.save(screenShownRules.toString(), (byte) 3, currentLocale);
                                                    }
                                                }

                                                if (getEventDispatcher() == null) {
                                                    setEventDispatcher(new EventDispatcher(contextRef, rules, getCurrentActivity(),
                                                            getCurrentFragment(), screenShownRules));
                                                }

                                                // Save rules
                                                ResponseCache.save(rules.toString(), (byte) 1, currentLocale);
                                            }
                                        }
                                    }
                                } else {
                                    notifySession(true);
                                }

                                // Reached only after a successful response, so a network success
                                // stops further polling for this session.
                                cancelPollingTask(false);

                            } catch(Throwable e) {
                                Logger.error(e);
                            } finally {
                                // Runs on every exit, including the early returns and the
                                // cached-configuration path.
                                if( client != null) {
                                    client.shutdown();
                                }
                            }
                        }

                        // Applies each page config to the configuration and caches the whole array
                        // as entry 2 only when every entry is well formed: with three entries
                        // where the second lacks "id", the first and third are still parsed but
                        // nothing is cached.
                        private void processPageConfigs(JSONArray pageConfigsArray, String locale) {
                            try {
                                // Both the network path and the cache path call this, so an empty
                                // array clears entry 2 in either case.
                                if (pageConfigsArray == null || pageConfigsArray.length() == 0) {
                                    // No data. Clear previous configuration
                                    ResponseCache.clear((byte) 2);
                                    return;
                                }

                                // The same lock guards getConfiguration, so readers never see a
                                // configuration halfway through parsing.
                                synchronized (configLock) {
                                    JSONObject currentJson = null;
                                    boolean areValid = true;
                                    for (int i = 0; i < pageConfigsArray.length(); i++) {
                                        currentJson = pageConfigsArray.getJSONObject(i);
                                        if (currentJson != null && currentJson.has("A") && currentJson.has("id") && currentJson.has("B")) {
                                            int eventTypeId = currentJson.getInt("A");
                                            // An unknown event type id only logs a warning and
                                            // does not mark the array invalid.
                                            if(NormeZoAdvancedListener.NormeZoEventTypes.isValidType(eventTypeId)) {
                                                NormeZoConfiguration.NormeZoPageConf pageConf = getConfiguration().getUiConfByEventType(NormeZoAdvancedListener.NormeZoEventTypes.getById(eventTypeId));
                                                // A type with no page configuration counts as valid;
                                                // otherwise parseFromJson's result is ANDed into the
                                                // flag.
                                                areValid &= pageConf == null ? true : pageConf.parseFromJson(currentJson);
                                            } else {
                                                Logger.warn(currentJson.toString(), new Throwable());
                                            }
                                        } else {
                                            // A null entry is not logged but still marks the array
                                            // invalid.
                                            if (currentJson != null) {
                                                Logger.warn(currentJson.toString(), new Throwable());
                                            }
                                            areValid = false;
                                        }
                                    }

                                    if (areValid) {
                                        ResponseCache.save(pageConfigsArray.toString(), (byte) 2, locale);
                                    }
                                }
                            } catch(Throwable e) {
                                Logger.error(e);
                            }
                        }
                    }, 0L, 60000L, TimeUnit.MILLISECONDS);
                }
            }

            // Start Report tasks
            setReportTask((Future) backgroundExecutor.submit(new ReportTask((byte) 2, contextRef)));
        }
    }
	
	/**
	 * Synchronized on the instance like setReportTask; with force true a running report is
	 * interrupted, and a failure while cancelling is logged.
	 */
	private synchronized void cancelReportTask(boolean force) {
        if (getReportTask() != null) {
            try {
                getReportTask().cancel(force);
                setReportTask(null);
            } catch (Throwable t) {
                Logger.error(t);
            }
        }
    }
	
	/**
	 * Cancels with interruption; the delayed runnable checks Thread.interrupted before doing
	 * anything.
	 */
	private void cancelDelayedTask() {
        if(getDelayedTask() != null) {
            getDelayedTask().cancel(true);
            setDelayedTask(null);
        }
    }
	
	/**
	 * Acts only once activeCount has reached 0, stopping polling and the dispatcher and scheduling
	 * the later report and cleanup.
	 */
	private void endSession() {
        if (activeCount <= 0) {
            // No activity active
            active = false;
            // Cancel the old PollingTask if any
            cancelPollingTask(true);
            // Deactivate the event queue
            eventQueue.setActive(false);
            // Removes the cancelled poll from the background queue.
            purgeExecutors();

            if (getEventDispatcher() != null) {
                // The dispatcher is only stopped here; it is released by the delayed cleanup or by
                // the next poll.
                getEventDispatcher().stop();
            }

            // Close the old session and add ReportTask to queue
            getSessionTracker().end();
            eventExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    // Persisting the end runs on eventExecutor, after the end recorded above.
                    getSessionTracker().persistEnd();
                }
            });

            cancelReportTask(true);
            // ReportTask(1) runs 15000 ms (15 seconds) after the session ends, on the background
            // executor.
            setReportTask((Future) backgroundExecutor.schedule(new ReportTask((byte) 1, contextRef), 15000L, TimeUnit.MILLISECONDS));

            // Schedule a delayed cleanup task that will flush the dispatcher if the user doesn't reopen the app within ten minutes.
            setDelayedTask((Future) eventExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (Thread.interrupted()) {
                            return;
                        }

                        flushEventDispatcher();
                        // The analytics tracker is released as well, and getTracker creates a new
                        // one on the next request.
                        releaseTracker();
                        setDelayedTask(null);
                    } catch (Throwable t) {
                        Logger.error(t);
                    }
                }
            }, 600000L, TimeUnit.MILLISECONDS));
        }
    }

    /**
     * Called with false from inside the polling task so that the run in progress is not
     * interrupted, and with true from endSession.
     */
    private void cancelPollingTask(boolean force) {
        synchronized (pollingLock) {
            if(getPollingTask() != null) {
                getPollingTask().cancel(force);
                pollingTask = null;
            }
        }
    }

    /**
     * Returns the stored id or, if none is stored, one made by generateUserId; "" when the context
     * has been cleared.
     */
    final String getUserId() {
		if (contextRef.get() == null) {
            return "";
        }

		SharedPreferences preferences = contextRef.get().getSharedPreferences("NormeZoSharedPreferences", Context.MODE_PRIVATE);
		String normeZoUserId = preferences.getString("NormeZoUserIdParam", null);
				
		if (normeZoUserId == null || normeZoUserId.length() == 0) {
			normeZoUserId = generateUserId();
		}
		
		return normeZoUserId;
	}
	
	/**
	 * Synchronized and re-reads the preference, so two first calls at once still create and store
	 * one id.
	 */
	private synchronized String generateUserId() {
		if(contextRef.get() == null) {
            return "";
        }

		SharedPreferences preferences = contextRef.get().getSharedPreferences("NormeZoSharedPreferences", Context.MODE_PRIVATE);
		String normeZoUserId = preferences.getString("NormeZoUserIdParam", null);
				
		if (normeZoUserId == null || normeZoUserId.length() == 0) {
			// GINGERBREAD is API 9: from there the UserIdGenerator is used, below it the legacy
			// generator.
			normeZoUserId = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
					? new UserIdGenerator(contextRef.get())
					: new LegacyUserIdGenerator(contextRef.get())).generate();
			
			Editor editor = preferences.edit();
			editor.putString("NormeZoUserIdParam", normeZoUserId);
			// commit writes synchronously, so the id is stored before this method returns.
			editor.commit();
		}
		
		return normeZoUserId;
	}

    /**
     * Writes synchronously with commit; does nothing once the context is gone.
     */
    private void saveUserToken(long token) {
        if(contextRef.get() == null) {
            return;
        }

        SharedPreferences preferences = contextRef.get().getSharedPreferences("NormeZoSharedPreferences", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putLong("NormeZoUserToken", token);
        editor.commit();
    }

    /**
     * -1 stands for no token, both when the context is gone and when none is stored.
     */
    private long loadUserToken() {
        if(contextRef.get() == null) {
            return -1;
        }

        SharedPreferences preferences = contextRef.get().getSharedPreferences("NormeZoSharedPreferences", Context.MODE_PRIVATE);
        return preferences.contains("NormeZoUserToken") ? preferences.getLong("NormeZoUserToken", -1) : -1;
    }
	
	/**
	 * Synchronized on the instance, the same monitor as the other synchronized accessors.
	 */
	final synchronized String getApiKey() {
        return apiKey;
    }

    final synchronized String getAuthKey() {
        return authKey;
    }
	
	/**
	 * Called only from cancelReportTask, which already holds the instance lock.
	 */
	private Future<ReportTask> getReportTask() {
		return reportTask;
	}

	private synchronized void setReportTask(Future<ReportTask> reportTask) {
		this.reportTask = reportTask;
	}
	
	/**
	 * Read from the main thread and from both executors, hence synchronized.
	 */
	private synchronized EventDispatcher getEventDispatcher() {
		return eventDispatcher;
	}

	private synchronized void setEventDispatcher(EventDispatcher eventDispatcher) {
		this.eventDispatcher = eventDispatcher;
	}

    /**
     * Read only while pollingLock is held.
     */
    private Future<Runnable> getPollingTask() {
        return pollingTask;
    }

    private void setPollingTask(Future<Runnable> pollingTask) {
        this.pollingTask = pollingTask;
    }

	final SessionTracker getSessionTracker() {
		return sessionTracker;
	}

	/**
	 * Synchronized because both endSession and the delayed task itself write it.
	 */
	private synchronized Future<Runnable> getDelayedTask() {
		return delayedTask;
	}

	private synchronized void setDelayedTask(Future<Runnable> delayedTask) {
		this.delayedTask = delayedTask;
	}

	/**
	 * Creates the tracker lazily under serviceLock; returns null after logging if creation throws.
	 */
	final AnalyticsTracker getTracker() {
		try {
			synchronized (serviceLock) {
				if(tracker == null) {
					tracker = new AnalyticsTracker(getContextRef().get());
				}

				return tracker;
			}
		} catch(Throwable e) {
			Logger.error(e);
		}

		return null;
	}
	
	private void setTracker(AnalyticsTracker tracker) {
		this.tracker = tracker;
	}

    /**
     * Events are dropped, not queued, while no dispatcher exists.
     */
    final void dispatchEvent(TrackedEvent<?> e) {
        if (getEventDispatcher() != null) {
            getEventDispatcher().dispatch(e);
        }
    }

	private boolean shouldInvokeEvents(Activity activity) {
        // Opting out requires the annotation on the activity class itself.
        return !activity.getClass().isAnnotationPresent(NormeZoAnnotations.NormeZoDontInvokeEventsForListener.class);
    }
	
	private boolean shouldCollectAnalytics(Activity activity) {
        return !activity.getClass().isAnnotationPresent(NormeZoAnnotations.NormeZoDontCollectAnalyticsOnListener.class);
    }

    final WeakReference<Context> getContextRef() {
        return contextRef;
    }

	/**
	 * activityLock guards both the current activity and the current fragment.
	 */
	final ViewTarget<Activity> getCurrentActivity() {
		synchronized (activityLock) {
			return currentActivity;
		}
	}

	private void setCurrentActivity(ViewTarget<Activity> currentActivity) {
		synchronized (activityLock) {
			this.currentActivity = currentActivity;
		}
	}
	
	final ViewTarget<NormeZoFragment> getCurrentFragment() {
        synchronized (activityLock) {
            return currentFragment;
        }
    }

    private void setCurrentFragment(ViewTarget<NormeZoFragment> currentFragment) {
        synchronized (activityLock) {
            this.currentFragment = currentFragment;
        }
    }

	/**
	 * Logs when called before init or after a failed init, but still returns a configuration,
	 * created lazily under configLock.
	 */
	final NormeZoConfiguration getConfiguration() {

        if (!initialized) {
            Logger.error("Please call NormeZo.init() method before getting configuration");
        }

        if (initFailed) {
        	Logger.error("Errors occured while performing the NormeZo.init() method. Please check the error log that occurs during NormeZo.init() method in your Application.onCreate() method.");
		}

        synchronized (configLock) {
            if (configuration == null) {
                configuration = new NormeZoConfiguration();
            }

            return configuration;
        }
    }
	
	final boolean isActive() {
		return active;
	}

    final void setPendingDisplay(boolean displayPending) {
        this.pendingDisplay = displayPending;
    }

	/**
	 * Release comes before clearing the field; it runs at the start of every poll run and in the
	 * ten-minute cleanup.
	 */
	private void flushEventDispatcher() {
        // Release the current dispatcher
        if (getEventDispatcher() != null) {
            getEventDispatcher().release();
            setEventDispatcher(null);
        }
    }

    /**
     * Queued on eventExecutor, so the result is recorded in order with persistStart and the other
     * session jobs.
     */
    private void notifySession(final boolean hasConfig) {
        eventExecutor.submit(new Runnable() {
            @Override
            public void run() {
                getSessionTracker().onConfigResult(hasConfig);
            }
        });
    }

    /**
     * Missing fields fall back to the opt defaults: no productId gives "" and no purchaseTime
     * gives 0, and reportPurchase rejects both.
     */
    final void reportInAppPurchase(JSONObject json, String sku, String purchaseToken) {
        if(json == null) {
            Logger.error("Please use not null purchase data json");
            return;
        }

        reportPurchase(json.optString("productId"), sku, json.optLong("purchaseTime"), json.optInt("purchaseState"), purchaseToken);
    }

    /**
     * After validation the purchase is only dispatched, not queued, so it reaches nothing while no
     * dispatcher exists.
     */
    final void reportPurchase(String productId, String orderId, long purchaseTimestamp, int purchaseStatus, String purchaseToken) {
        if (initFailed) {
            Logger.error("Errors occured while performing the NormeZo.init() method. Please check the error log that occurs during NormeZo.init() method in your Application.onCreate() method.");
            return;
        }

        if(!initialized) {
            Logger.error("Please call NormeZo.init(...) in your Application.onCreate() before trying to report in app billing event");
            return;
        }

        // The trim check also rejects productIds made only of whitespace, which isEmpty alone
        // would let through.
        if (TextUtils.isEmpty(productId) || productId.trim().length() == 0) {
            Logger.error("Please use not null/empty product SKU value");
            return;
        }

        // Zero and negative timestamps are rejected, including the 0 produced by a missing
        // purchaseTime.
        if(purchaseTimestamp <= 0) {
            Logger.error("Please use valid purchaseTimestamp value");
            return;
        }

        if(!PurchaseEvent.isValidState(purchaseStatus)) {
            Logger.error("Please use valid purchaseState value");
            return;
        }

        dispatchEvent(new PurchaseEvent(ColumnValues.currentTime(), productId, purchaseToken, orderId, purchaseTimestamp, purchaseStatus));
    }

    /**
     * Builds an explicit intent for the SDK's activity with FLAG_ACTIVITY_CLEAR_TOP and nests the
     * bundle, plus the event type id, as a single extra.
     */
    final Intent createEventIntent(NormeZoAdvancedListener.NormeZoEventTypes eventType, Bundle params) {
        Intent intent = new Intent();
        intent.setClassName(packageName, "com.normezo.view.base.NormeZoActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if(params == null) {
            // A caller's bundle is not copied; the event type id is written into it directly.
            params = new Bundle();
        }

        params.putInt("TR_INTENT_EVENT_TYPE_PARAM", eventType.getId());
        intent.putExtra("TR_INTENT_BUNDLE_PARAM", params);
        return intent;
    }
	
	final String getVersionString() {
		return "NormeZo - Release version: 1.0.15";
    }
	
	/**
	 * Only the first report of a type is recorded: it is marked in the configuration and sent on
	 * eventExecutor, and later calls for the same type do nothing.
	 */
	final void reportEventOccurred(final NormeZoAdvancedListener.NormeZoEventTypes eventType) {
        if(getConfiguration().getOccuredEventTypes() == null || !getConfiguration().getOccuredEventTypes().contains(eventType)) {
            getConfiguration().indicateEventOccuredIndependentlyAtApp(eventType);
            eventExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    TaskRunner.reportEvent(eventType);
                }
            });
        }
    }

    /**
     * Drops cancelled tasks from both executor queues; any exception is logged rather than thrown.
     */
    private void purgeExecutors() {
        try {
            backgroundExecutor.purge();
            eventExecutor.purge();
        } catch(Exception e) {
            Logger.error(e);
        }
    }
	
	private void releaseTracker() {
		synchronized (serviceLock) {
			if (tracker != null) {
				// serviceLock is reentrant, so calling getTracker while holding it is allowed; the
				// field is cleared so the next request builds a new tracker.
				getTracker().release();
				tracker = null;
			}
		}
	}
	
	/**
	 * Resumes only an existing tracker and never creates one.
	 */
	final void resumeTracker() {
		synchronized (serviceLock) {
			if (tracker != null) {
				getTracker().resume();
			}
		}
	}
	
	/**
	 * Returns "" when no user id can be found or when encoding throws.
	 */
	final String getEncodedUserId() {
		String encodedUserId = "";
		try {
			String userId = getUserId();
			if(!TextUtils.isEmpty(userId)) {
				encodedUserId = ColumnValues.encode(userId);
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
		return encodedUserId;
	}
}
