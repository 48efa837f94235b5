package com.lornerel.lib.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp interceptor for adding the custom auth header
 */
class AuthHatchInterceptor(private val token: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any existing X-LorneRel-Auth value, so each request carries exactly
        // one token.
        val requestWithAuth = chain
                .request()
                .newBuilder()
                .header("X-LorneRel-Auth", token)
                .build()
        return chain.proceed(requestWithAuth)
    }
}
