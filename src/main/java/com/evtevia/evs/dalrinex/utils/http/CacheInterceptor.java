package com.evtevia.evs.dalrinex.utils.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor: the replies of this app's services are never taken from a cache.
 */
public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request()).newBuilder()
                .header("Cache-Control", "no-cache")
                .removeHeader("Pragma")
                .build();
    }
}
