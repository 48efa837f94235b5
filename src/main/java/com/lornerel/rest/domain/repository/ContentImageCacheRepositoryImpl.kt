/*
 * Warms an HTTP client's cache for content images by downloading them and discarding the bytes.
 * prefetchImage picks a URL sized to the screen width and delegates to precacheImage.
 * precacheImage runs the request on a client copy with its own Dispatcher. If the response is
 * cacheable, it drains the body into a blackhole sink. It returns true on success and false after
 * logging a failure, and it rethrows cancellation.
 */
package com.lornerel.rest.domain.repository

import android.content.Context
import co.vallenor.rest.domain.repository.ContentImageCacheRepository
import content.ImageSource
import kotlin.coroutines.cancellation.CancellationException
import logging.Rest
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.blackhole

class ContentImageCacheRepositoryImpl(
    imageCacheHttpClient: OkHttpClient,
    private val context: Context,
) : ContentImageCacheRepository {
    private val cacheSink = blackhole()
    private val imageHttpClient =
        imageCacheHttpClient
            .newBuilder()
            .dispatcher(Dispatcher())
            .build()

    override suspend fun prefetchImage(contentSource: ImageSource): Boolean {
        val width = context.resources.displayMetrics.widthPixels
        return precacheImage(contentSource.getUrl(width))
    }

    suspend fun precacheImage(contentUrl: String): Boolean {
        return runCatching {
            imageHttpClient
                .newBuilder()
                .build()
                .newCall(
                    Request.Builder()
                        .url(contentUrl)
                        .build(),
                ).await()
                .use {
                    // Non-cacheable responses are closed without being read, so no body bytes are
                    // downloaded for them.
                    if (it.isCacheable()) {
                        // read to a throw-away sink
                        it.body?.source()?.readAll(cacheSink)
                    }
                }
            // Also reached when the response was not cacheable or had no body, so true means only
            // that no exception was thrown.
            true
        }
            .onFailure { throwable ->
                if (throwable is CancellationException) throw throwable
                Rest.logFailure(throwable) { "Failed to prefetch $contentUrl" }
            }
            .getOrDefault(false)
    }
}
