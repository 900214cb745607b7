package com.normezo.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class annotations read at registration (Class.isAnnotationPresent), hence kept at run time.
 */
public final class NormeZoAnnotations {

    /**
     * The activity is tracked, but no rule page is opened over it.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface NormeZoDontInvokeEventsForListener {
    }

    /**
     * No screen events and no window or layout listeners for the activity.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface NormeZoDontCollectAnalyticsOnListener {
    }
}
