/*
 * Base for blocking HTTP GET clients. A subclass passes its base path to the constructor and calls
 * performRequest, which joins the server URL, that path, an address and URL-encoded query
 * parameters. It then sends the request with identifying headers taken from DeviceInfo and
 * UserSettings. One of two transports is chosen by platform version, and each reads the whole body
 * into an ApiResponse and retries by recursion, so a request is tried at most three times.
 * Failures are logged rather than thrown, and callers tell success by getCompleted.
 */
package au.belnofen.day.sale.bl.http.base;

import android.os.Build;

import au.belnofen.day.sale.bl.device.DeviceInfo;
import au.belnofen.day.sale.bl.log.AnalyticsLogger;
import au.belnofen.day.sale.model.settings.UserSettings;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;

public abstract class BaseApiClient {

    /**
     * Milliseconds, used for both the connect timeout and the read timeout, so one attempt can
     * wait about 20 s to connect and again between reads.
     */
    private static final int HTTP_TIMEOUT = 20000;

    private String baseUrl;

    protected BaseApiClient(String url) {
        baseUrl = url;
    }

    /**
     * The deals server base that the clients' base paths are appended to: the system property
     * "daysale.server", read on every request.
     */
    public static String getServerUrl() {
        // Falls back to the given local address when the property is unset.
        return System.getProperty("daysale.server", "http://127.0.0.1:18080");
    }

    protected final ApiResponse performRequest(String address, Map<String, String> params) {
        // For LogClient, the address "LogEvent/" and a Params entry of "a b" give
        // <server>/LogService.svc/LogEvent/?Params=a+b&.
        String requestUrl = buildUrl(getServerUrl() + baseUrl, address, params);

        // HttpURLConnection on API 9 and later, Apache HttpClient on older versions
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? executeUrlConnection(requestUrl, 0) : executeHttpClient(requestUrl, 0);
    }

    /**
     * attempt counts from 0, and each failure recurses with attempt + 1, so attempts 0, 1 and 2
     * run; after the third failure it returns an ApiResponse with completed false and a null body.
     */
    private ApiResponse executeUrlConnection(String requestUrl, int attempt) {
        ApiResponse apiResponse = new ApiResponse();

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        InputStream stream = null;

        try {
            URL url = new URL(requestUrl);

            urlConnection = (HttpURLConnection) url.openConnection();
            // These headers identify the app, device and user on every request; executeHttpClient
            // sends the same set.
            urlConnection.addRequestProperty("App-ID", String.valueOf(2));
            urlConnection.addRequestProperty("Device-ID", DeviceInfo.getPushId());
            urlConnection.addRequestProperty("User-ID", String.valueOf(UserSettings.getInstance().getUniqueId()));
            urlConnection.addRequestProperty("User-Pass", UserSettings.getInstance().getPassword());
            urlConnection.addRequestProperty("Version", DeviceInfo.getAppVersion());
            urlConnection.setReadTimeout(HTTP_TIMEOUT);
            urlConnection.setConnectTimeout(HTTP_TIMEOUT);
            urlConnection.connect();

            stream = new BufferedInputStream(urlConnection.getInputStream());
            // readLine drops line breaks, so a two-line body "a" and "b" is stored as "ab"; the
            // reader buffers 8000 characters.
            reader = new BufferedReader(new InputStreamReader(stream), 8 * 1000);
            StringBuilder result = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

            // Reached only after the whole stream was read, so completed being true always comes
            // with a body.
            apiResponse.markCompleted();
            apiResponse.setBody(result.toString());
        } catch (Exception exception) {
            // Up to two retries before giving up
            if (attempt < 2) {
                AnalyticsLogger logger = AnalyticsLogger.getInstance();
                logger.logException(exception);

                // The retry runs inside this catch, so this attempt's connection is disconnected
                // in the finally only after all later attempts return.
                apiResponse = executeUrlConnection(requestUrl, ++attempt);
            } else {
                AnalyticsLogger logger = AnalyticsLogger.getInstance();
                logger.logException(exception);
            }
        } finally {
            // Each resource is closed on its own and close failures are only logged, so one
            // failing close does not skip the others.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception exception) {
                    AnalyticsLogger.getInstance().logException(exception);
                }
            }

            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception exception) {
                    AnalyticsLogger.getInstance().logException(exception);
                }
            }
        }

        return apiResponse;
    }

    private static String buildUrl(String baseUrl, String address, Map<String, String> params) {
        StringBuilder url = new StringBuilder(baseUrl);
        url.append(address);

        // Null params add nothing, but an empty map still adds a lone "?". Each pair ends with
        // "&", the last one included. A null value gives "key=".
        if (params != null) {
            url.append("?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    url.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    url.append("=");
                    if (entry.getValue() != null) {
                        url.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    url.append("&");
                } catch (UnsupportedEncodingException exception) {
                    AnalyticsLogger.getInstance().logException(exception);
                }
            }
        }

        return url.toString();
    }

    /**
     * Used below API 9. BasicResponseHandler returns the body as a string and throws for status
     * codes of 300 and above, which then takes the same retry path as any other failure.
     */
    private ApiResponse executeHttpClient(String requestUrl, int attempt) {
        DefaultHttpClient httpClient = null;
        ApiResponse apiResponse = new ApiResponse();
        try {
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);
            httpClient = new DefaultHttpClient(params);

            HttpGet request = new HttpGet(requestUrl);
            BasicHttpContext localContext = new BasicHttpContext();

            request.addHeader("App-ID", String.valueOf(2));
            request.addHeader("Device-ID", DeviceInfo.getPushId());
            request.addHeader("User-ID", String.valueOf(UserSettings.getInstance().getUniqueId()));
            request.addHeader("User-Pass", UserSettings.getInstance().getPassword());
            request.addHeader("Version", DeviceInfo.getAppVersion());

            String responseBody = httpClient.execute(request, new BasicResponseHandler(), localContext);

            apiResponse.markCompleted();
            apiResponse.setBody(responseBody);
        } catch (Exception exception) {
            // Up to two retries before giving up
            if (attempt < 2) {
                AnalyticsLogger logger = AnalyticsLogger.getInstance();
                logger.logException(exception);

                apiResponse = executeHttpClient(requestUrl, ++attempt);
            } else {
                AnalyticsLogger logger = AnalyticsLogger.getInstance();
                logger.logException(exception);
            }
        } finally {
            if (httpClient != null) {
                // Each attempt builds its own client, so shutting down its connection manager here
                // releases that attempt's connections.
                httpClient.getConnectionManager().shutdown();
            }
        }

        return apiResponse;
    }
}
