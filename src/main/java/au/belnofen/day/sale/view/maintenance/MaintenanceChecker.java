package au.belnofen.day.sale.view.maintenance;

import au.belnofen.day.sale.bl.device.DeviceInfo;
import au.belnofen.day.sale.bl.image.ResponseListener;
import au.belnofen.day.sale.bl.server.request.maintenance.TaskRunner;
import au.belnofen.day.sale.bl.log.AnalyticsLogger;

/**
 * A task for checking for server maintenance
 *
 */
public final class MaintenanceChecker implements Runnable {
	
	/**
	 * The listener for getting notifications about server maintenance state changes
	 *
	 */
	public static interface MaintenanceListener {
		/**
		 * The maintenance state changed
		 * 
		 * @param isServerAvailable the new state reported by the server: true when the server is
		 *                          available, false while it is in maintenance
		 */
		public void onMaintenanceChanged(boolean isServerAvailable);
	}
	
	/**
	 * Seconds between two checks while a screen repeats them
	 */
	public static final long CHECK_INTERVAL_SECONDS = 30L;
	
	/**
	 * Notified only when the reported state differs from DeviceInfo.isServerAvailable.
	 */
	private MaintenanceListener listener;
	
	/**
	 * Constructor
	 * 
	 * @param listener the listener
	 */
	public MaintenanceChecker(MaintenanceListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		try {
			// Thread.interrupted() also clears the interrupt flag, so each check consumes any
			// pending interrupt.
			AnalyticsLogger.getInstance().reset();
			if (!Thread.interrupted()) {
				TaskRunner.getInstance().execute(new ResponseListener<Boolean>() {
					@Override
					public final void onResponse(final Boolean res) {
						// A null response counts as false.
						if (!Thread.interrupted()) {
							if (Boolean.TRUE.equals(res)) {
								// DeviceInfo holds the last reported state, so the
								// listener fires only on a change, never on a repeat.
								if (!DeviceInfo.isServerAvailable()) {
									DeviceInfo.setServerAvailable(true);
									listener.onMaintenanceChanged(true);
								}
							} else {
								if (DeviceInfo.isServerAvailable()) {
									DeviceInfo.setServerAvailable(false);
									listener.onMaintenanceChanged(false);
								}
							}
						}
					}
				});
			}
		} catch (Exception e) {
			// Any exception ends this run and is only logged; nothing retries.
			AnalyticsLogger.getInstance().logException(e);
		}
	}
}
