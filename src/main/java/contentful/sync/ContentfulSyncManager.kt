/*
 * Keeps a stored Contentful sync position current and clears the Apollo normalized cache when
 * entries changed. sync reads the stored value; with none it requests an initial sync of entries,
 * otherwise it requests the stored URL. Each response is streamed by parseSyncResponse into a
 * SyncResponse, and processSyncResponse follows nextPageUrl links, summing item counts, until a
 * page gives nextSyncUrl, which is saved as the next run's starting point. Each run is wrapped in
 * an analytics trace, and failures that isRealCancellation does not flag are logged rather than
 * thrown.
 */
package contentful.sync

import android.util.JsonReader
import android.util.JsonToken
import app.api.AppPreferences
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Environment
import app.contentsync.ContentSyncDataSource
import kotlinx.coroutines.flow.firstOrNull
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.cache.normalized.apolloStore
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import syncing.SyncManager

/**
 * A sync manager that syncs Contentful entries through the Contentful sync API.
 */
class ContentfulSyncManager(
    buildInfo: BuildInfo,
    configRepository: AppPreferences,
    private val contentfulToken: String,
    private val contentfulSpace: String,
    private val apolloClient: ApolloClient,
    private val apolloOkHttpClient: OkHttpClient,
    private val analyticsManager: AnalyticsTracker,
    private val contentSyncDataSource: ContentSyncDataSource,
) : SyncManager {

    override suspend fun sync() {
        // Only the first emitted value is read; a null, including one from an empty flow, selects
        // the initial sync.
        val token = contentSyncDataSource.syncTokenFlow().firstOrNull()
        runCatching {
            if (token == null) {
                LoggerHolder.instance.log("Starting Initial Content Sync")
                traced("InitialContentSync") { processSyncResponse(parseSyncResponse(fetchInitialSync())) }
            } else {
                LoggerHolder.instance.log("Starting Content Sync")
                // The stored token is the nextSyncUrl saved by processSyncResponse, so it is
                // fetched as a complete URL.
                traced("ContentSync") { syncPage(token) }
            }
        }.normalizeFailure()
            .onFailure { e ->
                if (e.isRealCancellation()) {
                    // Cancellation is rethrown so the caller's coroutine stops; any other failure
                    // falls through to fold and is only logged.
                    throw e
                }
            }
            .fold(
                onSuccess = { LoggerHolder.instance.logInfo { "Content Sync Succeeded" } },
                onFailure = { e -> LoggerHolder.instance.logDebug(e, true) { "Content Sync Failure" } },
            )
    }

    private fun fetchInitialSync(): Response {
        val request = Request.Builder()
            .url("$baseUrl/spaces/$contentfulSpace/sync?initial=true&type=Entry")
            .addHeader("Authorization", "Bearer $contentfulToken")
            .build()
        // execute blocks the calling thread until the response arrives; the response is returned
        // open so parseSyncResponse can read and close it.
        return requireSuccess(apolloOkHttpClient.newCall(request).execute())
    }

    private fun fetchSyncPage(syncUrl: String): Response {
        val request = Request.Builder()
            .url(syncUrl)
            .addHeader("Authorization", "Bearer $contentfulToken")
            .build()
        return requireSuccess(apolloOkHttpClient.newCall(request).execute())
    }

    /**
     * An error status, such as unauthorized or a server error, fails the run instead of being
     * parsed as a sync page.
     */
    private fun requireSuccess(response: Response): Response {
        if (!response.isSuccessful) {
            // The body is closed before throwing because no caller will read it.
            response.close()
            throw IllegalStateException("Content sync request failed with HTTP ${response.code}")
        }
        return response
    }

    /**
     * Fixed at construction: the preview host needs both the QA environment and the preference, so
     * QA with the preference off still uses the CDN host.
     */
    private val baseUrl: String =
        if (buildInfo.environment == Environment.QA && configRepository.isContentfulPreviewApi) {
            "https://preview.contentful.com"
        } else {
            "https://cdn.contentful.com"
        }

    private fun parseSyncResponse(response: Response): SyncResponse {
        var nextSyncUrl: String? = null
        var nextPageUrl: String? = null
        var itemCount = 0

        // use closes the reader and with it the response body; a missing body fails with an
        // exception that sync catches.
        JsonReader(requireNotNull(response.body).charStream()).use { reader ->
            while (reader.hasNext()) {
                when (reader.peek()) {
                    JsonToken.BEGIN_OBJECT -> reader.beginObject()
                    JsonToken.END_OBJECT -> reader.endObject()
                    // A key seen twice keeps its last value, and unknown keys are skipped whole.
                    JsonToken.NAME -> when (reader.nextName()) {
                        "nextSyncUrl" -> nextSyncUrl = reader.nextString()
                        "nextPageUrl" -> nextPageUrl = reader.nextString()
                        "items" -> {
                            reader.beginArray()
                            while (reader.hasNext()) {
                                // Items are skipped, not decoded; only their number is kept.
                                reader.skipValue()
                                itemCount++
                            }
                            reader.endArray()
                        }
                        else -> reader.skipValue()
                    }
                    JsonToken.END_DOCUMENT -> break
                    else -> reader.skipValue()
                }
            }
        }

        // Either URL stays null if the body does not contain it.
        return SyncResponse(nextPageUrl, nextSyncUrl, itemCount)
    }

    private suspend fun processSyncResponse(parsedResponse: SyncResponse) {
        when {
            // nextPageUrl is checked before nextSyncUrl, and each recursion adds this page's count
            // to the next one, so pages of 3 and 2 items reach the final branch with 5.
            parsedResponse.nextPageUrl != null -> {
                val nextPage = parseSyncResponse(fetchSyncPage(parsedResponse.nextPageUrl))
                processSyncResponse(nextPage.copy(itemCount = nextPage.itemCount + parsedResponse.itemCount))
            }
            // When neither URL is present nothing is stored, so the next run starts from the same
            // position.
            parsedResponse.nextSyncUrl != null -> {
                // The cache is cleared only when the pages together report at least one item.
                // An empty delta keeps cached data.
                if (parsedResponse.itemCount > 0) {
                    LoggerHolder.instance.logInfo { "Clearing Apollo Cache" }
                    apolloClient.apolloStore.clearAll()
                }
                contentSyncDataSource.setSyncToken(parsedResponse.nextSyncUrl)
            }
        }
    }

    /**
     * Holds only what processSyncResponse needs from a page: where to go next and how many items
     * it listed, which becomes a running total once pages are merged.
     */
    private data class SyncResponse(
        val nextPageUrl: String?,
        val nextSyncUrl: String?,
        val itemCount: Int,
    )

    /**
     * Records an analytics trace around [block]; a failure of the block is reported and rethrown.
     */
    private suspend fun traced(name: String, block: suspend () -> Unit) {
        analyticsManager.startTrace(name, emptyMap())
        val result = runCatching { block() }
        result.normalizeFailure()
            .onFailure { e ->
                analyticsManager.stopTrace(
                    name = name,
                    endType = if (e.isRealCancellation()) AnalyticsTracker.EndType.CANCELLED else AnalyticsTracker.EndType.ERROR,
                    attributes = mapOf("Error Message" to (e.message ?: "")),
                )
                // Cancellation is rethrown here, after the CANCELLED trace has been stopped.
                if (e.isRealCancellation()) {
                    throw e
                }
            }
            .onSuccess {
                analyticsManager.stopTrace(name, AnalyticsTracker.EndType.SUCCESS, emptyMap())
            }
        /**
         * The original result is rethrown, so an ordinary error still reaches sync's runCatching
         * after its ERROR trace is recorded.
         */
        result.getOrThrow()
    }

    /**
     * syncToken is a full URL, not a bare token; see sync.
     */
    private suspend fun syncPage(syncToken: String) = processSyncResponse(parseSyncResponse(fetchSyncPage(syncToken)))
}
