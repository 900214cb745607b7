/*
 * Base for requests sent by an HttpExecutor: holds method byte, host, path and parameters, and
 * builds the URL and a JSON body from them.
 */
package com.normezo.sdk;

import java.util.Map;

import org.json.JSONObject;

abstract class HttpRequest {
    private byte method;
    protected String host;
    protected String path;
    private Map<String, Object> params;
    protected boolean secure;
    protected boolean forceHttp;
    protected boolean retryEnabled;
    
    byte getMethod() {
        return this.method;
    }

    String buildUrl() {
        boolean useHttps = this.secure || NormeZoManager.getInstance().getConfiguration().isUseHttps();
        return forceHttp ? new StringBuilder("http://").append(host).append(path).toString() : new StringBuilder(useHttps ? "https://" : "http://").append(this.host).append(path).toString();
    }

    
    protected void setParams(Map<String, Object> params) {
        this.params = params;        
    }

    byte[] getBodyBytes() {
        byte[] bytes = null;
        // Null or empty params give a null body, so no entity is sent.
        if (params != null && !params.isEmpty()) {
            bytes = new JSONObject(this.params).toString().getBytes();
        }
        return bytes;
    }

    /**
     * Defaults to plain http, unless configuration or setSecure says otherwise, and to retries enabled.
     */
    public HttpRequest(byte aMethod, String aHost, String aPath) {
        method = aMethod;
        path = aPath;
        forceHttp = false;
        secure = false;
        host = aHost;
        retryEnabled = true;
    }
    
    void setForceHttp(boolean forceHttp) {
        this.forceHttp = forceHttp;
    }
    
    void setSecure(boolean secure) {
        this.secure = secure;
    }
}
