package au.belnofen.day.sale.view.maintenance;

import android.os.Bundle;
import android.view.KeyEvent;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.view.base.PRActivity;
import au.belnofen.day.sale.view.maintenance.MaintenanceChecker.MaintenanceListener;

import com.normezo.sdk.NormeZoAnnotations;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * An activity for showing the server maintenance activity
 *
 */
@NormeZoAnnotations.NormeZoDontInvokeEventsForListener
public class ServerMaintenanceActivity extends PRActivity implements MaintenanceListener {
	
	private ScheduledExecutorService executor;
	private Future<?> pendingFuture;
	
	/**
	 * Shown as a network problem screen while this activity is open.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down_for_maintenance);
		showNetworkProblem();
		executor = Executors.newSingleThreadScheduledExecutor();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The check runs at once on every onStart and then repeats while the screen is started, so
		// the screen closes by itself when maintenance ends.
		pendingFuture = executor.scheduleWithFixedDelay(new MaintenanceChecker(this), 0,
				MaintenanceChecker.CHECK_INTERVAL_SECONDS, TimeUnit.SECONDS);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (pendingFuture != null) {
			pendingFuture.cancel(true);
			pendingFuture = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		executor.shutdownNow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the whole app rather than returning to an earlier screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
