/*
 * Runs HttpRequest objects through an HttpExecutor picked once by API level, and retries failed
 * attempts. The constructor chooses the executor and creates one BufferPool that every execute
 * call passes to it. execute enters a recursive loop that sleeps one second between attempts and
 * allows at most three attempts per request. shutdown closes the executor.
 */
package com.normezo.sdk;

import android.annotation.TargetApi;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import java.io.EOFException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

class RetryingHttpClient {

    /**
     * Buffer size given to the BufferPool when each client is built.
     */
    private static int bufferSize = 2048;
    private BufferPool pool;
    private HttpExecutor executor;

    @TargetApi(Build.VERSION_CODES.FROYO)
    RetryingHttpClient() {
        final String USER_AGENT = "normezo/0";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            executor = new HttpUrlExecutor();
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
            executor = new DefaultHttpExecutor(AndroidHttpClient.newInstance(USER_AGENT));
        } else {
            // Hand-built client for levels below FROYO: 30 s connect and read timeouts, no
            // stale-connection check, 8 KB socket buffers, redirects off, and a thread-safe
            // connection manager so one client can serve concurrent requests on ports 80 and 443.
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setStaleCheckingEnabled(params, false);
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            HttpConnectionParams.setSocketBufferSize(params, 8192);
            HttpClientParams.setRedirecting(params, false);
            HttpProtocolParams.setUserAgent(params, USER_AGENT);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            HttpClientParams.setRedirecting(params, false);
            ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
            DefaultHttpClient httpClient = new DefaultHttpClient(connectionManager, params);
            executor = new DefaultHttpExecutor(httpClient);
        }
        // One pool per client, shared by every request this client executes.
        pool = new BufferPool(bufferSize);
    }

    /**
     * Executes the request, retrying failed attempts.
     */
    ApiResponse execute(HttpRequest request) {
        return executeWithRetry(request, 1);
    }

    /**
     * A non-success response or an IOException sleeps 1 s and recurses while retries remain and
     * request.retryEnabled is true. An interrupted sleep returns null. Other failures return response,
     * which is null when execute itself threw.
     */
    private ApiResponse executeWithRetry(HttpRequest request, int numberOfRetries) {
        // Trace with retryEnabled true and every attempt failing: the call with 1 fails, sleeps 1
        // s and recurses with 2; that fails, sleeps and recurses with 3; at 3 the limit check
        // fails, so the status is logged and the failed response returned. That makes three
        // attempts, two sleeps and a recursion depth of three.
        ApiResponse response = null;
        try {
            response = executor.execute(request, pool);
            if (response != null) {
                if (!response.isSuccess()) {
                    if (numberOfRetries < 3 && request.retryEnabled) {
                        try {

                            if (Logger.isDebugEnabled()) {
                                Logger.debug(response.getStatusCode() + "-" + request.buildUrl() + ", going to sleep on retry " + numberOfRetries, null);
                            }

                            Thread.sleep(1000);
                            return executeWithRetry(request, (numberOfRetries + 1));
                        } catch (InterruptedException e) {
                            return null;
                        }
                    } else {
                        Logger.error(response.getStatusCode() + "-" + request.buildUrl());
                    }
                }
                return response;
            } else {
                // A null from the executor is replaced with a new ApiResponse, so callers get an
                // object rather than null on this path.
                response = new ApiResponse();
                return response;
            }
        } catch (MalformedURLException e) {
            // MalformedURLException extends IOException but is caught first, so a bad URL is
            // logged once and never retried.
            Logger.error(request.buildUrl(), e);
        } catch (Throwable t) {
            // Only IOExceptions are retried. Once attempts run out, the common network failures
            // below are logged at debug level only, while SSL and other IO errors are logged as
            // errors.
            if (!(t instanceof IOException)) {
                Logger.error(request.buildUrl(), t);
            } else if (numberOfRetries < 3 && request.retryEnabled) {
                try {
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(t.getClass().getName() + "-" + request.buildUrl() + ", retry " + numberOfRetries + " going to sleep", null);
                    }
                    Thread.sleep(1000);
                    return executeWithRetry(request, (numberOfRetries + 1));
                } catch (InterruptedException e) {
                    return null;
                }
            } else if (t instanceof UnknownHostException
                    || t instanceof SocketTimeoutException
                    || t instanceof ConnectTimeoutException
                    || t instanceof SocketException
                    || t instanceof EOFException) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(t);
                }
            } else if (t instanceof SSLException) {
                Logger.error(t.getClass().getName() + "-" + t.getMessage() + "-" + request.buildUrl(), null);
                return response;
            } else {
                Logger.error(t.getClass().getName() + "-" + request.buildUrl(), t);
                return response;
            }
        }
        return response;
    }

    void shutdown() {
        executor.close();
    }

}
