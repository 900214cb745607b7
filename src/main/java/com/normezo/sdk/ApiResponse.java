/*
 * Carries one HTTP result: success flag, status code and raw body, defaulting to false, 0 and
 * null.
 */
package com.normezo.sdk;

import org.json.JSONException;
import org.json.JSONObject;

final class ApiResponse {
    private boolean success = false;
    private byte[] body = null;
    private int statusCode = 0;

    final int getStatusCode() {
        return statusCode;
    }

    final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    final byte[] getBody() {
        return body;
    }

    final void setBody(byte[] body) {
        this.body = body;
    }

    final boolean isSuccess() {
        return success;
    }

    final void setSuccess(boolean success) {
        this.success = success;
    }
    
    final boolean hasBody() {
        return null != body && body.length != 0;
    }
    
    /**
     * Null when the body is null or empty; otherwise the bytes are decoded with the platform
     * charset and parsed, so non-JSON text throws.
     */
    final JSONObject getJson() throws JSONException {
        JSONObject responseJson = null;
        if (hasBody()) {
            responseJson = new JSONObject(new String(getBody()));            
        }
        return responseJson;
    }
}
