/*
 * Decides, for a few fixed endpoint paths, whether a request may be answered from the OkHttp cache
 * before it goes to the network. Content fetches consult the stored content cache entry for the
 * product through ContentDAO. The alarm, app-version and REST firmware checks instead rely on the
 * Hatch-Cache-Until timestamp that ContentCacheNetworkInterceptor.cacheResponse writes into
 * successful responses. Both routes first try a FORCE_CACHE request and, when the cache cannot
 * serve it or the entry is stale, close that response and proceed again to the network. Any other
 * path passes through unchanged.
 */
package com.lornerel.rest.api.cache

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.dao.ContentDAO
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.content.toContentTypeFromValue
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Interceptor to check if a request can be served from the OkHttp cache
 */
class ContentCacheInterceptor : Interceptor {
    /**
     * The DAO is resolved lazily from Koin on first use, so Koin must be started before the first
     * content fetch reaches this interceptor.
     */
    companion object : KoinComponent {
        /**
         * OkHttp answers a FORCE_CACHE request that it cannot satisfy from its cache with this 504
         * status.
         */
        private const val HTTP_STATUS_NO_CACHE = 504
        private const val ZERO = 0L
        private val contentCacheDao: ContentDAO by inject()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val product = request.url.queryParameter("product")

        when (request.url.encodedPath) {
            "/service/app/content/v1/fetchByProduct" -> {
                val contentTypes =
                    request.url.queryParameterValues("contentTypes").map { "$it".toContentTypeFromValue() }
                return checkIfContentIsCached(request, chain, contentTypes, product)
            }
            "/service/app/alarm/v1/fetchDefault" -> {
                return checkIfRequestIsCached(request, chain)
            }
            "/appVersion/v2/ucheck" -> {
                return checkIfRequestIsCached(request, chain)
            }
            "/service/app/firmwareVersion/v1/check" -> {
                // For other products, let the requests go through
                return if (request.url.queryParameter("product") == HBProduct.REST.id) {
                    checkIfRequestIsCached(request, chain)
                } else {
                    chain.proceed(request)
                }
            }
            else -> {
                return chain.proceed(request)
            }
        }
    }


    /**
     * Check if the request is fresh in the cache
     */
    private fun checkIfRequestIsCached(
        request: Request,
        chain: Interceptor.Chain,
    ): Response {

        var finalResponse: Response
        val response = chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build())
        // A missing header yields 0, which sends the request to the network. Example: a value of
        // 1700000604800 is served from cache until System.currentTimeMillis() reaches that number.
        val cacheHit = response.header(ContentCacheNetworkInterceptor.X_HATCH_CACHE_UNTIL, "0")?.toLong() ?: ZERO

        if (response.code == HTTP_STATUS_NO_CACHE ||
            cacheHit <= ZERO ||
            System.currentTimeMillis() >= cacheHit
        ) {
            // The cached response is closed before proceeding again so its body is not left open.
            response.close()
            finalResponse = chain.proceed(request)
        } else {
            finalResponse = response
        }

        return finalResponse
    }

    /**
     * Content is served from the OkHttp cache only while the stored content cache entry
     * for the product is not invalidated for the requested content types.
     */
    private fun checkIfContentIsCached(
        request: Request,
        chain: Interceptor.Chain,
        contentTypes: List<Type?>,
        product: String?,
    ): Response {
        // blockingGet waits for the DAO query on the interceptor's thread, and the query still
        // runs when the product parameter is absent.
        val contentCache = contentCacheDao.queryContentCacheBy(product ?: "").blockingGet()

        // Use the cache only if an entry exists and is still valid for the requested types
        var finalResponse: Response
        // A null entry and an invalidated entry both go straight to FORCE_NETWORK, which bypasses
        // any stored response.
        finalResponse = if (contentCache?.isInvalidated(contentTypes) == false) {
            val response = chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build())
            if (response.code == HTTP_STATUS_NO_CACHE) {
                Timber.w("Content Cache and OkHttp is not in sync!")
                response.close()
                // A 504 here means the DAO entry is valid but OkHttp holds no stored response, so
                // the network is forced.
                chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build())
            } else {
                response
            }
        } else {
            chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build())
        }
        return finalResponse
    }
}
