/*
 * Runs a Contentful sync against the sync API and clears the Apollo normalized cache when any
 * entries changed. sync reads the stored sync URL and either requests an initial sync or fetches
 * that URL. Each response is streamed through parseSyncResponse, and handleSyncResponse follows
 * further pages before storing the final nextSyncUrl for the next run. The HTTP calls are blocking
 * OkHttp executes made from suspend code. A trace and a performance metric are closed around each
 * run, cancellation is rethrown, and other failures are logged without leaving sync.
 */
package co.vallenor.contentful.sync

import co.vallenor.contentful.analytics.performance.ContentfulPerformanceMetrics
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Environment
import co.vallenor.rest.domain.repository.ConfigRepository
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.resolveResult
import co.vallenor.util.kotlin.toOperationResult
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.json.BufferedSourceJsonReader
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.cache.normalized.apolloStore
import contentsync.ContentSyncManager
import app.contentsync.ContentSyncDataSource
import kotlinx.coroutines.flow.first
import logging.AppLogger
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class ContentfulSyncManager(
    buildInfo: BuildInfo,
    configRepository: ConfigRepository,
    private val contentfulToken: String,
    private val contentfulSpace: String,
    private val apolloClient: ApolloClient,
    private val apolloOkHttpClient: OkHttpClient,
    private val performanceTracer: PerformanceTracer,
    private val contentSyncDataSource: ContentSyncDataSource,
) : ContentSyncManager {

    /**
     * The preview host is used only when the environment is QA and preview is enabled. The choice
     * is made once, at construction, so a later change to the flag does not affect this instance.
     */
    private val baseUrl = if (buildInfo.environment == Environment.QA && configRepository.previewEnabled) {
        "https://preview.contentful.com"
    } else {
        "https://cdn.contentful.com"
    }

    /**
     * The initial sync asks only for entries. The returned Response is still open, and its body is
     * read and closed through the JSON reader in parseSyncResponse.
     */
    private fun fetchInitialSync(): Response = requireSuccess(apolloOkHttpClient.newCall(
        Request.Builder()
            .url("$baseUrl/spaces/$contentfulSpace/sync?initial=true&type=Entry")
            .addHeader("Authorization", "Bearer $contentfulToken")
            .build(),
    ).execute())

    /**
     * An error status, such as unauthorized or a server error, fails the run instead of being
     * parsed as a sync page.
     */
    private fun requireSuccess(response: Response): Response {
        if (!response.isSuccessful) {
            // The caller never receives a failed response, so it is closed here to release the
            // connection before throwing.
            response.close()
            throw IllegalStateException("Content sync request failed with HTTP ${response.code}")
        }
        return response
    }

    /**
     * Counts the array elements under "items" and keeps the two page URLs. Each value under an
     * unrecognised name is skipped whole, so keys nested inside other values are never matched.
     */
    private fun parseSyncResponse(response: Response): SyncResponse {
        var nextPageUrl: String? = null
        var nextSyncUrl: String? = null
        var items = 0

        // A response without a body fails here with an exception instead of yielding an empty
        // result.
        val source = requireNotNull(response.body).source()
        BufferedSourceJsonReader(source).use { reader ->
            while (reader.hasNext()) {
                val token = reader.peek()
                if (token == JsonReader.Token.BEGIN_OBJECT) {
                    reader.beginObject()
                } else if (token == JsonReader.Token.END_OBJECT) {
                    reader.endObject()
                } else if (token == JsonReader.Token.NAME) {
                    when (reader.nextName()) {
                        "nextPageUrl" -> {
                            nextPageUrl = reader.nextString()
                        }
                        "nextSyncUrl" -> {
                            nextSyncUrl = reader.nextString()
                        }
                        "items" -> {
                            // Only the number of changed entries is needed, so each item is skipped
                            reader.beginArray()
                            // Each element is skipped without being parsed. For example, an array
                            // of three entries gives items = 3.
                            while (reader.hasNext()) {
                                reader.skipValue()
                                items++
                            }
                            reader.endArray()
                        }
                        else -> reader.skipValue()
                    }
                } else if (token == JsonReader.Token.END_DOCUMENT) {
                    // Stops at the end of the stream even if the reader has not reported the last
                    // object as closed.
                    break
                } else {
                    reader.skipValue()
                }
            }
        }
        return SyncResponse(
            nextPageUrl = nextPageUrl,
            nextSyncUrl = nextSyncUrl,
            items = items,
        )
    }

    /**
     * Only the last page, the one carrying nextSyncUrl, decides whether the Apollo cache is
     * cleared, using the item count summed over all pages. If a page has neither URL, nothing is saved, and
     * the next sync starts from the same stored URL.
     */
    private suspend fun handleSyncResponse(response: SyncResponse) {
        // Recurses once per extra page, carrying the running total. For example, page one has 2
        // items and a nextPageUrl, and page two has 3 items and a nextSyncUrl. The last call then
        // sees 5 items, clears the cache and saves the URL.
        if (response.nextPageUrl != null) {
            val nextPage = parseSyncResponse(fetchSyncPage(response.nextPageUrl))
            handleSyncResponse(nextPage.copy(items = nextPage.items + response.items))
        } else if (response.nextSyncUrl != null) {
            // A count of zero means nothing changed since the stored point, so cached query
            // results are kept.
            if (response.items > 0) {
                AppLogger.i { "Clearing Apollo Cache" }
                apolloClient.apolloStore.clearAll()
            }
            // The whole URL is stored, and the next run passes it unchanged to fetchSyncPage as
            // the request URL.
            contentSyncDataSource.setSyncToken(response.nextSyncUrl)
        }
    }

    /**
     * The stored token is a complete URL rather than a bare token value.
     */
    private suspend fun syncWithToken(syncToken: String) {
        val response = fetchSyncPage(syncToken)
        val parsedResponse = parseSyncResponse(response)
        handleSyncResponse(parsedResponse)
    }

    private fun fetchSyncPage(syncUrl: String): Response = requireSuccess(apolloOkHttpClient.newCall(
        Request.Builder()
            .url(syncUrl)
            .addHeader("Authorization", "Bearer $contentfulToken")
            .build(),
    ).execute())

    override suspend fun sync(parentPerformanceMetric: PerformanceMetric?) {
        // Read once before any error handling, so a failure to read the stored value propagates
        // out of sync.
        val syncToken = contentSyncDataSource.syncTokenFlow().first()
        runCatching {
            // The parent metric is looked up by name, so the new metric nests under the tracer's
            // instance rather than the object passed in.
            val performanceMetric = performanceTracer.createPerformanceMetric(
                ContentfulPerformanceMetrics.ContentSync,
                parentPerformanceMetric?.name?.let { performanceTracer.getPerformanceMetric(it) },
            )
            val syncResult = runCatching {
                performanceMetric?.start()
                if (syncToken == null) {
                    AppLogger.d { "Starting Initial Content Sync" }
                    val traceName = "InitialContentSync"
                    // runCatching also captures cancellation, so the trace can end as CANCELLED
                    // before the exception is rethrown.
                    val traceResult = runCatching {
                        performanceTracer.startTrace(traceName, emptyMap())
                        val parsedResponse = parseSyncResponse(fetchInitialSync())
                        handleSyncResponse(parsedResponse)
                    }
                    traceResult.toOperationResult()
                        .onFailure {
                            val traceEndType = if (it.isCancellation()) PerformanceTracer.TraceEndType.CANCELLED else PerformanceTracer.TraceEndType.ERROR
                            performanceTracer.stopTrace(traceName, traceEndType, mapOf("Error Message" to (it.message ?: "")))
                            // Cancellation leaves at once. getOrThrow below rethrows any other
                            // error to the metric handling.
                            if (it.isCancellation()) throw it
                        }
                        .onSuccess {
                            performanceTracer.stopTrace(traceName, PerformanceTracer.TraceEndType.SUCCESS, emptyMap())
                        }
                    // On success this yields Unit. On a non-cancellation failure it rethrows, so
                    // the outer result fails as well.
                    traceResult.getOrThrow()
                } else {
                    AppLogger.d { "Starting Content Sync" }
                    val traceName = "ContentSync"
                    val traceResult = runCatching {
                        performanceTracer.startTrace(traceName, emptyMap())
                        // This branch mirrors the initial branch but starts from the stored URL.
                        // Any page it fetches may still update the stored URL.
                        syncWithToken(syncToken)
                    }
                    traceResult.toOperationResult()
                        .onFailure {
                            val traceEndType = if (it.isCancellation()) PerformanceTracer.TraceEndType.CANCELLED else PerformanceTracer.TraceEndType.ERROR
                            performanceTracer.stopTrace(traceName, traceEndType, mapOf("Error Message" to (it.message ?: "")))
                            if (it.isCancellation()) throw it
                        }
                        .onSuccess {
                            performanceTracer.stopTrace(traceName, PerformanceTracer.TraceEndType.SUCCESS, emptyMap())
                        }
                    traceResult.getOrThrow()
                }
            }
            // Cancellation stops the metric as UserAbandonment. Any other error stops it as a
            // failure with its message attached.
            syncResult.toOperationResult()
                .onFailure { error ->
                    performanceMetric?.run {
                        if (error.isCancellation()) {
                            stop(PerformanceMetric.Result.UserAbandonment)
                        } else {
                            putAttribute("error-message", error.message ?: "")
                            stop(PerformanceMetric.Result.Failure(error))
                        }
                    }
                }
                .onSuccess {
                    performanceMetric?.stop(PerformanceMetric.Result.Success)
                }
            // The rethrown error reaches the outermost runCatching. There cancellation is thrown
            // again and every other failure is only logged, so sync returns normally after a
            // failed run.
            syncResult.getOrThrow()
        }
            .resolveResult()
            .onFailure { if (it.isCancellation()) throw it }
            .fold(
                onSuccess = { AppLogger.i { "Content Sync Succeeded" } },
                onFailure = { AppLogger.e(it, true) { "Content Sync Failure" } },
            )
    }

    /**
     * Holds the two URLs from one page together with an item count. handleSyncResponse replaces
     * that count with a running total across pages.
     */
    private data class SyncResponse(
        val nextPageUrl: String?,
        val nextSyncUrl: String?,
        val items: Int,
    )
}
