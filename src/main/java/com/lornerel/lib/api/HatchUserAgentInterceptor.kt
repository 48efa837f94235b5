/*
 * Sets the User-Agent header on each outgoing request to the given string, replacing any existing
 * value, before passing the request down the chain.
 */
package com.lornerel.lib.api

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class HatchUserAgentInterceptor(val userAgent: String) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        fun Request.addUserAgent() = newBuilder().header("User-Agent", userAgent).build()
        return chain.proceed(chain.request().addUserAgent())
    }
}
