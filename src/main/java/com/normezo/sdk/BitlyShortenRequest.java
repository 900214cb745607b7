/*
 * Builds a Bitly v3 shorten call and turns its JSON reply into a short URL. The constructor fixes
 * the host and path. buildUrl assembles the full https query from the access token, the
 * URL-encoded long URL and format=json. shorten runs this request through
 * RetryingHttpClient.execute and picks data.url out of the reply.
 */
package com.normezo.sdk;

import java.net.URLEncoder;

import org.json.JSONObject;

final class BitlyShortenRequest extends HttpRequest implements ResponseParser{
	private String longUrl;

	BitlyShortenRequest(String longUrl) {
		// The system property "normezo.shortener" (host:port), when set, stands in for the host.
		super((byte) 2, System.getProperty("normezo.shortener", "api-ssl.bitly.com"), "/v3/shorten?");
		this.longUrl= longUrl;
		// With retryEnabled false, RetryingHttpClient never retries a failed shorten call.
		retryEnabled = false;
	}

	@Override
	final String buildUrl() {
		String url = null;
		try {
			// Always https, forceHttp or not, since the access token goes in the query.
			url = new StringBuilder("https://").append(host)
				.append(path).append("access_token=")
				.append(new String(KeyBytes.bitlyAccessToken)).append('&')
				.append("longUrl").append('=')		
				.append(URLEncoder.encode(longUrl,"UTF-8")).append('&')
				.append("format=json").toString();
		} catch (Throwable t) {
			Logger.warn(t);
		}
		return url;
	}
	
	/**
	 * Returns null unless the HTTP call succeeds, the body gives JSON, status_code is 200 and a
	 * data object is present; a missing url inside data yields optString's empty string. Every
	 * throwable is caught, so callers only see a URL, an empty string or null.
	 */
	@Override
	public final String shorten(RetryingHttpClient httpClient) {
        String shortUrl = null;
        try {
            ApiResponse response = httpClient.execute(this);
            if(response != null && response.isSuccess()) {
                JSONObject json= response.getJson();
                if(json!= null){
                    int statusCode =json.optInt("status_code");
                    if(statusCode == 200){
                        JSONObject data = json.optJSONObject("data");
                        if(data != null){
                            shortUrl = data.optString("url");
                        }
                    }else{
                        Logger.error(json.toString());
                    }
                }
            } else{
                if(response != null && response.hasBody()) {
                    Logger.error(new String(response.getBody()));
                }
            }
        }catch(Throwable t){
        	Logger.warn(t);
        }
        
		return shortUrl;
	}
}
