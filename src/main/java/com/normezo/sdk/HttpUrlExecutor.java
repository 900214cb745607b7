/*
 * Sends one HttpRequest per execute call over a fresh HttpURLConnection and turns the result into
 * an ApiResponse. execute sets the timeouts and the method, writes the body for a POST, reads the
 * status, then reads the body from the input or error stream with readBytes and the given
 * BufferPool. close only sets a flag that execute checks at its start, so a request already
 * running still finishes.
 */
package com.normezo.sdk;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HttpExecutor over HttpURLConnection, used above API 8. Same contract as DefaultHttpExecutor:
 * 1 is a POST with a JSON body and 2 a GET; success needs status 200 and a non-null body, other
 * statuses keep their body; after close the response stays empty and nothing is sent.
 */
final class HttpUrlExecutor implements HttpExecutor {

    /**
     * Volatile so that a close on one thread is seen by execute on another.
     */
    private volatile boolean closed;

    HttpUrlExecutor() {
        closed = false;
    }

    @Override
    public final ApiResponse execute(HttpRequest r, BufferPool pool) throws Throwable {
        ApiResponse response = new ApiResponse();
        if (!closed) {
            HttpURLConnection connection = (HttpURLConnection) new URL(r.buildUrl()).openConnection();
            // Errors from here on are thrown to the caller. The finally below still disconnects in
            // every case, including the unknown-method throw.
            try {
                // 30000 ms: 30 s for connecting and 30 s per read.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setUseCaches(false);
                switch (r.getMethod()) {
                case 1:
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Cache-Control", "no-cache");
                    // Null when the request has no params, and the POST is then sent without a
                    // body.
                    byte[] body = r.getBodyBytes();
                    if (body != null) {
                        connection.setDoOutput(true);
                        // Fixed-length mode sends a Content-Length header and streams the bytes
                        // instead of buffering them, so the bytes written must equal body.length.
                        connection.setFixedLengthStreamingMode(body.length);
                        OutputStream out = connection.getOutputStream();
                        try {
                            out.write(body);
                        } finally {
                            out.close();
                        }
                    }
                    break;
                case 2:
                    connection.setRequestMethod("GET");
                    break;
                default:
                    throw new IllegalStateException("Unknown request method.");
                }

                // For a GET nothing has been written yet, so this call is what actually sends the
                // request.
                int statusCode = connection.getResponseCode();
                response.setStatusCode(statusCode);
                byte[] responseBody = readResponseBody(connection, statusCode, pool);
                // Example: a 200 with a body gives success and the body. A 200 with no stream
                // gives failure. A 404 with a body keeps the status and body, and setSuccess is
                // never called.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    if (null == responseBody) {
                        response.setSuccess(false);
                    } else {
                        response.setBody(responseBody);
                        response.setSuccess(true);
                    }
                } else if (null != responseBody) {
                    response.setBody(responseBody);
                }
            } finally {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Statuses of 400 and above come on the error stream, which is null when there is no body.
     */
    private byte[] readResponseBody(HttpURLConnection connection, int statusCode, BufferPool pool) throws Throwable {
        InputStream in = statusCode >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return null;
        }
        try {
            // getContentLength is -1 when the server sends no length, and that value is passed on
            // as it is.
            return ColumnValues.readBytes(in, connection.getContentLength(), pool);
        } finally {
            try {
                in.close();
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    @Override
    public final void close() {
        closed = true;
    }
}
