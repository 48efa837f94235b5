/*
 * Network client helpers: one attaches API and auth interceptors sharing one OkHttpClient to a
 * GraphClient builder, the other turns header entries into OkHttp Headers, keeping order and
 * duplicates.
 */
package net.garrobex

import network.api.ApiInterceptor
import network.auth.AuthInterceptor
import network.graph.GraphClient
import network.http.HeaderEntry
import okhttp3.Headers
import okhttp3.OkHttpClient

public fun GraphClient.Builder.configureClient(okHttpClient: OkHttpClient): GraphClient.Builder {
    apiInterceptor(ApiInterceptor(okHttpClient))
    authInterceptor(AuthInterceptor(okHttpClient))
    return this
}

public fun List<HeaderEntry>.toHeaders(): Headers {
    return Headers.Builder()
        .apply {
            this@toHeaders.forEach { add(it.name, it.value) }
        }.build()
}
