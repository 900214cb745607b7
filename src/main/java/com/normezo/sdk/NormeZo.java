/*
 * Static entry points of the SDK that keep no state here. Each one forwards its arguments
 * unchanged to NormeZoManager.getInstance(), except clearDrawablesCache, which goes to the image
 * view's static cache.
 */
package com.normezo.sdk;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The SDK's public entry points; each one hands over to NormeZoManager.
 */
public final class NormeZo {

    /**
     * Call from Application.onCreate. appDisplayName is the name the pages show.
     */
    public static void init(String apiKey, String authKey, WeakReference<Context> contextRef, String appDisplayName) {
        // The context arrives as a WeakReference, so the caller's own strong references decide how
        // long it lives.
        NormeZoManager.getInstance().init(apiKey, authKey, contextRef, appDisplayName);
    }

    public static NormeZoConfiguration getConf() {
        return NormeZoManager.getInstance().getConfiguration();
    }

    /**
     * Call from onStart; pair with unRegister in onStop.
     */
    public static void register(Activity activity) {
        NormeZoManager.getInstance().registerActivity(activity);
    }

    public static void unRegister(Activity activity) {
        NormeZoManager.getInstance().unregisterActivity(activity);
    }

    /**
     * Pass the activity that hosts the fragment; unRegisterFragment takes the same pair.
     */
    public static void registerFragment(NormeZoFragment fragment, Activity activity) {
        NormeZoManager.getInstance().registerFragment(fragment, activity);
    }

    public static void unRegisterFragment(NormeZoFragment fragment, Activity activity) {
        NormeZoManager.getInstance().unregisterFragment(fragment, activity);
    }

    /**
     * Without a sub-result; the overload below passes one explicitly.
     */
    public static void reportEventResult(NormeZoAdvancedListener.NormeZoEventTypes eventType, NormeZoAdvancedListener.NormeZoEventResult result) {
        NormeZoManager.getInstance().reportEventResult(eventType, result);
    }

    public static void reportEventResult(NormeZoAdvancedListener.NormeZoEventTypes eventType, NormeZoAdvancedListener.NormeZoEventResult result,
            NormeZoAdvancedListener.NormeZoEventSubResult subResult) {
        NormeZoManager.getInstance().reportEventResult(eventType, result, subResult);
    }

    public static void reportCustomEvent(NormeZoCustomEvent.NormeZoCustomEventType customEventType, Activity activity) {
        NormeZoManager.getInstance().reportCustomEvent(customEventType, activity);
    }

    /**
     * Empties the cache of the images the pages fetched.
     */
    public static void clearDrawablesCache() {
        // Only the cache is emptied. Images already set on views stay until they are replaced, and
        // a fetch still running can put its result back.
        NormeZoNetworkImageView.clearCache();
    }

    /**
     * The user's id in its encoded form, "" when there is none (the ticket number of feedback
     * e-mails).
     */
    public static String getUserUniqeId() {
        return NormeZoManager.getInstance().getEncodedUserId();
    }
}
