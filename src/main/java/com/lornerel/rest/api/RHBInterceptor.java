/*
 * Rebuilds every outgoing OkHttp request to carry the stored auth token, when one exists, and a
 * fixed User-Agent, then passes it on down the chain.
 */
package com.lornerel.rest.api;

import android.text.TextUtils;

import com.lornerel.rest.storage.RHBPreferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * API interceptor that includes the REST service auth token to the request header.
 *
 */
public class RHBInterceptor implements Interceptor {

    private final String userAgent;

    public RHBInterceptor(final String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // Looked up on each request rather than kept in a field, so a token stored later applies
        // to the following calls.
        String authToken = RHBPreferences.getCachedReadInstance().getAuthToken();

        Request.Builder builder = request.newBuilder();

        // A null or empty token leaves the auth header off instead of sending it blank.
        if (!TextUtils.isEmpty(authToken)) {
            builder.header("X-LorneRel-Auth", authToken);
        }
        // header() replaces any User-Agent already on the request.
        builder.header("User-Agent", userAgent);
        return chain.proceed(builder.build());
    }

}
