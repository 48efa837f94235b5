/*
 * Rewrites caching headers on responses for the same endpoint paths that ContentCacheInterceptor
 * checks, so that OkHttp stores them and the other interceptor can later judge their freshness.
 * Alarm, app-version and REST firmware responses get a seven-day max-age plus a Hatch-Cache-Until
 * timestamp, but only when the status is 200. Content responses get a 365-day max-age and no
 * timestamp, because their freshness is decided by the content cache entry instead. Other paths
 * proceed untouched.
 */
package com.lornerel.rest.api.cache

import com.lornerel.lib.domain.HBProduct
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.util.Calendar
import java.util.concurrent.TimeUnit

class ContentCacheNetworkInterceptor : Interceptor {
    companion object {
        private const val HTTP_STATUS_SUCCESS = 200
        private const val CONTENT_MAX_AGE = 365
        private const val SEVEN = 7
        /**
         * Public because ContentCacheInterceptor reads this header; its value is in epoch
         * milliseconds.
         */
        const val X_HATCH_CACHE_UNTIL = "Hatch-Cache-Until"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return when (request.url.encodedPath) {
            "/service/app/content/v1/fetchByProduct" -> cacheContentResponse(request, chain)
            "/service/app/alarm/v1/fetchDefault" -> cacheResponse(request, chain)
            "/appVersion/v2/ucheck" -> cacheResponse(request, chain)
            "/service/app/firmwareVersion/v1/check" -> {
                // For other products, let the requests go through
                if (request.url.queryParameter("product") == HBProduct.REST.id) {
                    cacheResponse(request, chain)
                } else {
                    chain.proceed(request)
                }
            }
            else -> chain.proceed(request)
        }
    }

    private fun cacheResponse(
        request: Request,
        chain: Interceptor.Chain,
    ): Response {
        // Responses other than 200 are returned with the server's own headers.
        var finalResponse: Response = chain.proceed(request)

        // Successful responses are cached for 7 days
        if (finalResponse.code == HTTP_STATUS_SUCCESS) {
            // Set control cache parameters for the response
            val newBuilder = finalResponse.newBuilder()
                .removeHeader("Pragma")
                .removeHeader("Cache-Control")
                .header(
                    "Cache-Control",
                    CacheControl.Builder()
                        .maxAge(SEVEN, TimeUnit.DAYS)
                        .build().toString()
                )

            // Adding to DAY_OF_YEAR rolls over into the next month or year, giving a timestamp
            // about seven days from now that matches the max-age.
            val expiry = Calendar.getInstance().also {
                it.add(Calendar.DAY_OF_YEAR, SEVEN)
            }

            // Add custom expiry header to the response
            finalResponse = newBuilder
                .addHeader(X_HATCH_CACHE_UNTIL, expiry.timeInMillis.toString())
                .build()
        }
        return finalResponse
    }

    private fun cacheContentResponse(
        request: Request,
        chain: Interceptor.Chain,
    ): Response {
        var finalResponse: Response = chain.proceed(request)

        val newBuilder = finalResponse.newBuilder()
            .removeHeader("Pragma")
            .removeHeader("Cache-Control")
            .header(
                "Cache-Control",
                CacheControl.Builder()
                    .maxAge(CONTENT_MAX_AGE, TimeUnit.DAYS)
                    .build().toString()
            )

        finalResponse = newBuilder.build()

        return finalResponse
    }
}
