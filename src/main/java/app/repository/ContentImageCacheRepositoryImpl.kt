/*
 * Warms the HTTP cache of a shared image client by downloading images and throwing the bytes away.
 * A copy of that client with its own Dispatcher performs the requests. A response body is read
 * only when the response came from the network, because reading the body is what stores it in
 * OkHttp's cache. The result reports only whether the request finished without an exception, not
 * whether anything was cached.
 */
package app.repository

import android.content.Context
import app.api.ContentAvailabilityChecker
import app.common.UrlProvider
import app.flow.timeout.isRealCancellation
import app.logging.Logger
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.blackholeSink

class ContentImageCacheRepositoryImpl(
    imageCacheHttpClient: OkHttpClient,
    private val context: Context,
) : ContentAvailabilityChecker {
    // Downloaded bytes are discarded
    private val buffer = blackholeSink()
    /**
     * A separate Dispatcher keeps prefetches in their own queue and concurrency limits, apart from
     * other users of the original client.
     */
    private val httpClient = imageCacheHttpClient
        .newBuilder()
        .dispatcher(Dispatcher())
        .build()

    /**
     * The image URL is sized to the screen width in pixels. Without a source nothing is available.
     */
    override suspend fun cache(contentSource: UrlProvider?): Boolean {
        // A null source returns false without touching the network.
        return contentSource != null && precacheImageUrl(
            contentSource.toUrl(context.resources.displayMetrics.widthPixels),
        )
    }

    suspend fun precacheImageUrl(contentUrl: String): Boolean {
        return runCatching {
            val call = httpClient
                .newBuilder()
                .build().newCall(
                    Request.Builder()
                        .url(contentUrl)
                        .build(),
                )

            // use closes the response in all cases; cache hits and 304s are closed unread.
            call.enqueueAwait().use { response ->
                if (response.isPopulatedCache) {
                    response.body?.source()?.readAll(buffer)
                }
            }
        }.onFailure { error ->
            if (error.isRealCancellation()) throw error
            // Non-cancellation failures are only debug-logged and make the method return false.
            Logger.logDebug(error) { "Failed to prefetch $contentUrl" }
        }.isSuccess
    }
}
