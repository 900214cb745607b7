/*
 * Calls NormeZo.init directly on Robolectric's application, breaking one requirement at a time and
 * reading back the message the SDK logs under its tag. Each break is undone before the next init,
 * so every message belongs to a single fault. The last init, with everything in place, logs
 * nothing. register is called after a refused init and again after the accepted one, showing that
 * a session starts only once init has passed.
 */
package com.normezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * init's refusals: the SDK is initialised here as MyApplication does it, with one thing wrong at a time
 * (a plain Application, so the app's own init does not run first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NormeZoInitTest {

	/** What the SDK logged last since the previous call: the exception's message, else the message. */
	private static String logged() {
		ShadowLog.LogItem last = null;
		// Keeps the last item logged under the tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NormeZo")) {
			last = item;
		}
		// Clearing the log means the next call sees only what is logged after this one.
		ShadowLog.clear();
		return last == null ? null : last.throwable == null ? last.msg : last.throwable.getMessage();
	}

	private static String init(String apiKey) {
		Context app = RuntimeEnvironment.getApplication();
		NormeZo.init(apiKey, "YOUR_NORMEZO_APP_SECRET", new WeakReference<Context>(app), "Day Sale");
		return logged();
	}

	@Test
	public void refusesWhatTheSdkNeeds() {
		Context app = RuntimeEnvironment.getApplication();
		// An empty key is refused.
		assertEquals("NormeZo - Please use valid API KEY", init(""));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NormeZo.register(activity);
		assertEquals("Errors occured while performing the NormeZo.init() method. Please check the error log that "
				+ "occurs during NormeZo.init() method in your Application.onCreate() method.", logged());
		// There is no session after a refused init.
		assertNull(NormeZoManager.getInstance().getSessionId());

		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		String[] permissions = info.requestedPermissions;
		// Requests only INTERNET, so ACCESS_NETWORK_STATE is missing; the saved array is put back
		// right after.
		info.requestedPermissions = new String[] { Manifest.permission.INTERNET };
		assertEquals("Please add the required permission in your manifest file. Missing Permission is "
				+ Manifest.permission.ACCESS_NETWORK_STATE, init("YOUR_NORMEZO_APP_KEY"));
		info.requestedPermissions = permissions;

		ComponentName page = new ComponentName(app, "com.normezo.view.base.NormeZoActivity");
		// Removing the SDK's activity from the package manager makes init find it undeclared; it
		// is added back right after.
		shadowOf(app.getPackageManager()).removeActivity(page);
		assertEquals("Please define com.normezo.view.base.NormeZoActivity in your manifest file according to the "
				+ "Integration guide.", init("YOUR_NORMEZO_APP_KEY"));
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);

		// with all in place it starts
		assertNull(init("YOUR_NORMEZO_APP_KEY"));
		NormeZo.register(activity);
		// register now starts a session, so init can still succeed after earlier refusals in the
		// same process.
		assertNotNull(NormeZoManager.getInstance().getSessionId());
	}
}
