/*
 * Shows the maintenance screen and, each time it starts, runs one MaintenanceChecker on a new
 * thread with itself as the listener. It finishes once the checker reports that the server is
 * available again; a report of unavailability leaves it open.
 */
package au.belnofen.day.sale.view.maintenance;

import android.os.Bundle;
import android.view.KeyEvent;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.view.base.PRActivity;
import au.belnofen.day.sale.view.maintenance.MaintenanceChecker.MaintenanceListener;

import com.normezo.sdk.NormeZoAnnotations;

/**
 * An activity for showing the server maintenance activity
 *
 */
@NormeZoAnnotations.NormeZoDontInvokeEventsForListener
public class ServerMaintenanceActivity extends PRActivity implements MaintenanceListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down_for_maintenance);
		showNetworkProblem();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// A new thread is started on every onStart, so coming back to this screen triggers one
		// more single check.
		new Thread(new MaintenanceChecker(this)).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exitApp is called first, and the key event still reaches the superclass afterwards.
			exitApp();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected final boolean shouldLoadTask() {
		return false;
	}

	@Override
	protected final boolean isScreenTracked() {
		return false;
	}

	@Override
	public final void onMaintenanceChanged(boolean isServerAvailable) {
		if (isServerAvailable) {
			finish();
		}
	}
}
