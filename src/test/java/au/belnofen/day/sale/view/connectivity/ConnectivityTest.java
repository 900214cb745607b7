/*
 * Switches the shadow ConnectivityManager between the saved online NetworkInfo and a built
 * disconnected one. It checks that both a fragment's start and an activity's start open
 * ConnectivityActivity while offline. It also checks that the refresh button finishes that screen
 * with RESULT_OK only once the network is back.
 */
package au.belnofen.day.sale.view.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import au.belnofen.day.sale.AppTest;
import au.belnofen.day.sale.R;
import au.belnofen.day.sale.view.container.PRContainer;
import au.belnofen.day.sale.view.webview.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ConnectivityTest extends AppTest {

	/**
	 * Offline, a fragment's start (the main screen coming back) and an activity's start open
	 * ConnectivityActivity; its refresh stays while offline and closes it once the network is back.
	 */
	@Test
	public void offlineStartOpensConnectivityScreenUntilNetworkIsBack() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		// The info is still marked available (the true argument), so the screens must judge the
		// network by its DISCONNECTED state.
		NetworkInfo offline = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);

		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // each check ends when the looper idles
		ActivityController<PRContainer> main = startApp();
		// Drains every intent recorded during the online start, so the later waits only see starts
		// made while offline.
		while (nextStarted() != null) {
			// nothing started while online
		}
		// Pausing and stopping before going offline makes the following start() a fresh onStart
		// under the offline network.
		main.pause().stop();
		shadowOf(manager).setActiveNetworkInfo(offline);
		main.start();
		assertConnectivityStarted();
		// A second screen, built directly with a UrlParam that points at the deals server, must
		// also open ConnectivityActivity on its own start.
		Robolectric.buildActivity(WebviewActivity.class,
				new Intent().putExtra("UrlParam", "http://127.0.0.1:" + deals.port() + "/")).setup();
		Intent intent = assertConnectivityStarted();

		// Built with the recorded intent, as the app would have launched it.
		ConnectivityActivity screen = Robolectric.buildActivity(ConnectivityActivity.class, intent).setup().get();
		assertEquals("Network problem", screen.getSupportActionBar().getTitle().toString());
		View refresh = screen.findViewById(R.id.refreshNetworkStateBtn);
		View message = screen.findViewById(R.id.noNetworkLayout);
		// The screen's first check must end before the click: button enabled and message shown.
		idleUntil(() -> refresh.isEnabled() && message.getVisibility() == View.VISIBLE);
		refresh.performClick();
		// Right after the click the button is disabled and the message hidden. The inline executor
		// runs the check itself, and its result is applied on the next idle.
		assertFalse(refresh.isEnabled());
		assertEquals(View.GONE, message.getVisibility());
		idleUntil(() -> refresh.isEnabled() && message.getVisibility() == View.VISIBLE);
		// Still offline, so the screen stays open.
		assertFalse(screen.isFinishing());

		shadowOf(manager).setActiveNetworkInfo(online);
		refresh.performClick();
		// Back online, the refresh finishes the screen, and its result code is read through the
		// shadow.
		idleUntil(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	private static Intent assertConnectivityStarted() throws Exception {
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = nextStarted()) != null);
		assertEquals(ConnectivityActivity.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}
}
