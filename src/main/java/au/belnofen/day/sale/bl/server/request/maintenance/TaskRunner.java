/*
 * Makes a blocking request to the maintenance endpoint and reports availability, the inverse of
 * the server's InMaintenance flag, to the listener.
 */
package au.belnofen.day.sale.bl.server.request.maintenance;

import au.belnofen.day.sale.bl.http.base.ApiResponse;
import au.belnofen.day.sale.bl.http.base.BaseApiClient;
import au.belnofen.day.sale.bl.image.ResponseListener;
import au.belnofen.day.sale.bl.log.AnalyticsLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for its maintenance state. The request runs on the caller's thread.
 */
public final class TaskRunner extends BaseApiClient {

	private final static String BASE_URL = "/MaintenanceService.svc/";
	private final static TaskRunner instance = new TaskRunner();

	public static TaskRunner getInstance() {
		return instance;
	}

	private TaskRunner() {
		super(BASE_URL);
	}

	/**
	 * Hands the listener TRUE when the server is available and FALSE while it is in maintenance.
	 * If the request fails, the listener gets nothing.
	 */
	public final void execute(ResponseListener<Boolean> listener) {
		ApiResponse response = performRequest("IsInMaintenance/", null);
		// An incomplete request ends the call silently, so a caller waiting on the listener gets
		// no call at all.
		if (!response.getCompleted()) {
			return;
		}
		boolean inMaintenance;
		try {
			// getBoolean throws when InMaintenance is missing or not readable as a boolean; that
			// is logged and also leaves the listener uncalled.
			inMaintenance = new JSONObject(response.getBody()).getBoolean("InMaintenance");
		} catch (JSONException e) {
			AnalyticsLogger.getInstance().logException(e);
			return;
		}
		// Inverted: a body of {"InMaintenance": true} gives FALSE.
		listener.onResponse(Boolean.valueOf(!inMaintenance));
	}
}
