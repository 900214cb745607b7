/*
 * Base for asynchronous JSON clients. requestJson builds the same URL shape as BaseApiClient from
 * the shared server URL, the subclass's base path and encoded parameters, then queues a Volley GET
 * on the shared request queue. Results reach the caller's ResponseListener. Failures are logged,
 * then sorted into no-connection or other errors for the ImageLoadCallback. Unlike BaseApiClient,
 * no identifying headers are added.
 */
package au.belnofen.day.sale.bl.http.volley;

import au.belnofen.day.sale.bl.http.base.BaseApiClient;
import au.belnofen.day.sale.bl.image.ImageLoadCallback;
import au.belnofen.day.sale.bl.image.ResponseListener;
import au.belnofen.day.sale.bl.image.VolleyQueue;
import au.belnofen.day.sale.bl.log.AnalyticsLogger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public abstract class VolleyApiClient {

    private String baseUrl;

    protected VolleyApiClient(String url) {
        baseUrl = url;
    }

    protected final void requestJson(String address, Map<String, String> params, Object tag, final ResponseListener<JSONObject> listener, final ImageLoadCallback callback) {
        final String requestUrl = buildUrl(BaseApiClient.getServerUrl() + baseUrl, address, params);

        // This JsonObjectRequest constructor sends a GET with no body, and the response is parsed
        // into a JSONObject before onResponse runs.
        JsonObjectRequest req = new JsonObjectRequest(requestUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Both listener and callback may be null; a null one simply drops that outcome.
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AnalyticsLogger logger = AnalyticsLogger.getInstance();
                logger.logException(error);

                // NoConnectionError covers failing to reach the server at all; timeouts, HTTP
                // error statuses and parse failures go to onRequestError.
                if (error instanceof com.android.volley.NoConnectionError) {
                    if (callback != null) {
                        callback.onNoConnection();
                    }
                } else {
                    if (callback != null) {
                        callback.onRequestError();
                    }
                }
            }
        });

        // The tag lets a caller cancel its pending requests through the queue's cancelAll(tag),
        // and with caching off each call reaches the network.
        req.setTag(tag);
        req.setShouldCache(false);

        VolleyQueue.getRequestQueue().add(req);
    }

    private static String buildUrl(String baseUrl, String address, Map<String, String> params) {
        StringBuilder url = new StringBuilder(baseUrl);
        url.append(address);

        if (params != null) {
            url.append("?");
            // Same encoding as BaseApiClient.buildUrl: an empty map yields a trailing "?", and
            // every pair, the last included, ends with "&".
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
}
