/*
 * Sends an HttpRequest through an Apache HttpClient and turns the reply into an ApiResponse.
 * execute builds a POST or GET with createRequest, sets 30-second connect and read timeouts, sends
 * it, reads the body into bytes through the given pool and classifies the status. close releases
 * the client and sets a flag that makes later execute calls return an empty response.
 */
package com.normezo.sdk;

import android.annotation.TargetApi;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

final class DefaultHttpExecutor implements HttpExecutor {

    private final HttpClient httpClient;
    /**
     * volatile so a close on another thread is seen; it is checked once before sending, so a call
     * already past the check still runs.
     */
    private volatile boolean closed;

    DefaultHttpExecutor(HttpClient client) {
        httpClient = client;
        closed = false;
    }

    final HttpUriRequest createRequest(final HttpRequest r) {
        HttpUriRequest request = null;
        // 1 becomes a POST with JSON and no-cache headers and the parameter body, 2 a GET with the
        // URL only; any other byte throws IllegalStateException.
        switch (r.getMethod()) {
        case 1:
            final HttpPost post = new HttpPost(r.buildUrl());
            request = post;
            post.addHeader("Content-Type", "application/json");
            post.addHeader("Cache-Control", "no-cache");
            setRequestBody(post, r);
            break;

        case 2:
            request = new HttpGet(r.buildUrl());
            break;
        default:
            throw new IllegalStateException("Unknown request method.");
        }
        return request;
    }

    private static void setRequestBody(HttpEntityEnclosingRequestBase base, HttpRequest r) {

        final byte[] body = r.getBodyBytes();
        // Null when the request has no parameters; the POST then goes out without an entity.
        if (null != body) {
            
            base.setEntity(new ByteArrayEntity(body));

        }
    }
    
    /**
     * Always returns a response. After close it stays empty (not successful, status 0) and
     * nothing is sent. Success needs status 200 and a non-null body. Other statuses keep their
     * body for logging. Transport errors propagate.
     */
    @Override
    public final ApiResponse execute(HttpRequest r, BufferPool pool) throws Throwable {
        ApiResponse response = new ApiResponse();
        if (!closed) {
            HttpUriRequest request = createRequest(r);
            HttpParams httpParams = request.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);
            HttpResponse httpResponse = httpClient.execute(request);
            

            // Without a status line the result stays empty: status 0, not successful, body unread.
            if (null != httpResponse.getStatusLine()) {

                // Read before the status check, so the entity is consumed for error statuses as
                // well.
                byte[] responseBody = readResponseBody(httpResponse, pool);
                response.setStatusCode(httpResponse.getStatusLine().getStatusCode());
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    if (null == responseBody) {
                        response.setSuccess(false);
                    } else {
                        response.setBody(responseBody);
                        response.setSuccess(true);
                    }
                } else {                    
                    if (null != responseBody) {
                        response.setBody(responseBody);
                    }                    
                }
            }
        }
        return response;
    }
    
    private byte[] readResponseBody(HttpResponse hr, BufferPool pool) throws Throwable {
        HttpEntity entity = null;
        try {
            entity = hr.getEntity();
            // No entity (a status such as 204 No Content) means no body. The content length is -1
            // when unknown and is narrowed to int. Both cases go to readBytes unchanged.
            return null == entity ? null : ColumnValues.readBytes(entity.getContent(), (int)entity.getContentLength(), pool);
        } finally {
            // Consuming in finally frees the connection even when reading fails; an error here is
            // only logged so the read result or its exception stands.
            if (null != entity) {
                try {
                    entity.consumeContent();
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public final void close() {
        // From Froyo on only an AndroidHttpClient is closed; earlier releases shut down the
        // connection manager of any client.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            if (AndroidHttpClient.class.isInstance(this.httpClient)) {
                ((AndroidHttpClient) this.httpClient).close();
            }
        } else {
            this.httpClient.getConnectionManager().shutdown();
        }
        closed = true;
    }
}
