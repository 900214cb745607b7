/*
 * Builds the configuration request by putting the app keys from NormeZoManager, the given user id,
 * token and locale and the context's package name into one parameter map, which setParams hands to
 * HttpRequest.
 */
package com.normezo.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration request: a POST of the app's keys, the user and the locale to the NormeZo
 * server. The server's host:port is the system property "normezo.server", read each time a
 * request is built; https or http follows the configuration.
 */
final class RequestParams extends HttpRequest {

    /**
     * userToken is -1 when no token is stored yet; the server then hands one out.
     */
    RequestParams(long userToken, String userId, Context context, String locale) {
        super((byte) 1, System.getProperty("normezo.server", "127.0.0.1:18443"), "/api/conf");
        Map<String, Object> params = new HashMap<String, Object>(6);
        params.put("apiKey", NormeZoManager.getInstance().getApiKey());
        params.put("authKey", NormeZoManager.getInstance().getAuthKey());
        params.put("userId", userId);
        params.put("token", userToken);
        params.put("locale", locale);
        // The package name is the only thing read from the context, so context must not be null.
        params.put("package", context.getPackageName());
        setParams(params);
    }
}
