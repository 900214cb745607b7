package com.normezo.sdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class UrlShortenRequest extends HttpRequest implements ResponseParser {

    /**
     * Returns "id" from a successful JSON response, or an empty string if it is missing. Returns
     * null on any failure, which is logged and never thrown.
     */
    @Override
    public final String shorten(RetryingHttpClient client) {
        String url = null;
        try {
            ApiResponse response = client.execute(this);
            if (response != null && response.isSuccess()) {
                JSONObject json = response.getJson();
                if(null!=json){
                    url = json.optString("id");
                }                
            } else if (response != null && response.hasBody()) {
                Logger.warn(new String(response.getBody()));
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return url;
    }
    
    /**
     * Method 1 is POST. secure=true forces https whatever the configuration says. The body is
     * {"longUrl": url}. The system property "normezo.shortener" (host:port), when set, stands in
     * for the host.
     */
    UrlShortenRequest(String url) {
        super((byte) 1, System.getProperty("normezo.shortener", "www.googleapis.com"), "/urlshortener/v1/url?key=" + new String(KeyBytes.shortenerApiKey));
        retryEnabled = false;
        secure = true;
        forceHttp = false;
        Map<String, Object> params = new HashMap<String, Object>(1);
        params.put("longUrl", url);
        setParams(params);
    }

}
