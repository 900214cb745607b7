package com.normezo.sdk;

/**
 * execute may throw on transport failure. close ends use of the executor.
 */
interface HttpExecutor{
    public ApiResponse execute(HttpRequest request,BufferPool pool) throws Throwable;
    public void close();
}
