/*
 * Sends one log string to the server's log service as the Params query parameter of a blocking
 * GET, through a single shared instance, and reports whether a response was read.
 */
package au.belnofen.day.sale.bl.http.log;

import au.belnofen.day.sale.bl.http.base.ApiResponse;
import au.belnofen.day.sale.bl.http.base.BaseApiClient;
import au.belnofen.day.sale.bl.log.AnalyticsLogger;

import java.util.HashMap;
import java.util.Map;

public final class LogClient extends BaseApiClient {

	private final static String BASE_URL = "/LogService.svc/";
	private final static LogClient instance = new LogClient();

	public static LogClient getInstance() {
		return instance;
	}

	private LogClient() {
		super(BASE_URL);
	}

	public final boolean sendLog(String log) {
		boolean success = false;

		try {
			Map<String, String> params = new HashMap<String, String>();
            // A null or empty log sends no parameters, and the URL still ends in "LogEvent/?".
            if (log != null && log.length() > 0) {
                params.put("Params", log);
            }

			ApiResponse response = performRequest("LogEvent/", params);
            // False after three failed attempts or after any exception, which is logged instead of
            // thrown.
            success = response.getCompleted();
		} catch (Exception e) {
			AnalyticsLogger.getInstance().logException(e);
		}

		return success;
	}
}
