/*
 * Keeps one shared, replayed stream of this device's play history from the content service and
 * records new plays against it. The history is fetched again whenever the routine id and step pair
 * reported by the device changes, and whenever `refreshTrigger` is bumped.
 * `recordObvaLorPlayEntry` turns a routine and step into content, and `recordPlayHistoryEntry`
 * turns a content id into a numeric hatch id before calling the API. Every outcome becomes a
 * `PlayHistoryRepository2.Result`, and only a `Recorded` outcome bumps the trigger, so the shared
 * history refreshes after a successful write.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.api.APIResult
import co.vallenor.rest.data.api.errorToThrowable
import co.vallenor.rest.data.api.executeAPICall
import co.vallenor.rest.data.api.executeAndTraceAPICall
import co.vallenor.rest.data.api.getDataOrThrow
import co.vallenor.rest.data.api.toApiResult
import co.vallenor.rest.data.api.service.ContentService
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.SoundContent2
import app.routine.Alarm
import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.data.UnselectedSwappableRoutine
import co.vallenor.rest.domain.repository.PlayHistoryRepository2
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import co.vallenor.rest.domain.repository.SuperContentRepository
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.rest.repository.analytics.performance.RepositoryPerformanceMetrics
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlin.time.Duration.Companion.seconds
import logging.AppLogger

/**
 * Every content service call here is keyed by `macAddress`, and the shared history stream runs in
 * `deviceScope` rather than in the collector's scope.
 */
class PlayHistoryRepositoryImpl(
    private val deviceScope: CoroutineScope,
    private val contentService: ContentService,
    private val deviceStateEmitter: DeviceStateEmitter,
    private val superContentRepository: SuperContentRepository,
    private val performanceTracer: PerformanceTracer,
    private val macAddress: String,
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository,
) : PlayHistoryRepository2 {
    // Incremented to trigger a new play history fetch
    private val refreshTrigger = MutableStateFlow(1)

    /**
     * Latest play history, fetched again whenever [refreshTrigger] changes
     * or the routine playing on the device changes.
     */
    private val playHistoryState =
        refreshTrigger.flatMapLatest {
            // A new trigger value makes `flatMapLatest` cancel the previous device subscription
            // and start this chain again. `scan` starts at 0, so a fetch runs at once. For
            // example, the states (A,1), (A,1), null, (A,2) become the pairs (A,1), null, (A,2),
            // then the counts 0, 1, 1, 2, and finally three fetches. A null state never counts,
            // but a pair repeated after a null does count.
            deviceStateEmitter.streamState
                // Take only distinct routine state values based on the id and stepIndex flowing from the device
                .map { state -> state?.let { it.routineId to it.stepIndex } }
                .distinctUntilChanged()
                .scan(0) { acc, value -> if (value != null) acc + 1 else acc }
                .distinctUntilChanged()
                .map { executeAPICall(TAG, "getRecentlyPlayedWithUpdates") { contentService.fetchPlayHistory(macAddress) }.getDataOrThrow() }
        }.catch { exception ->
            AppLogger.log(
                throwable = exception,
                rethrow = true,
            ) { "Unable to get recently played content" }
        }.shareIn(
            deviceScope,
            SharingStarted.WhileSubscribed(30.seconds.inWholeMilliseconds),
            replay = 1,
        )

    /**
     * Each history emission goes to the content repository and becomes a content list. `limit` is
     * passed on to `toRecentHatchIds` and is not applied again here.
     */
    override fun getRecentlyPlayedWithUpdates(limit: Int): Flow<List<Content2>> {
        return playHistoryState.map { history ->
            val recentChannelIds: List<Long> = history.recentChannels.toRecentHatchIds(limit)
            val contentItemList = superContentRepository.getContentListByHatchIds(recentChannelIds)

            // This compares the ids as ordered lists. A missing item, an extra item or a different
            // order all count as a mismatch. A mismatch is only logged, and the fetched content
            // list is still emitted.
            val contentItemIds = contentItemList.map { it.contentId.toHatchId() }

            if (contentItemIds != recentChannelIds) {
                AppLogger.log(
                    rethrow = true,
                    properties = mapOf(
                        "contentList" to contentItemList,
                        "recentChannels" to recentChannelIds,
                    ),
                ) { "Mismatch between fetched play history and fetched content" }
            }
            // The `distinctUntilChanged` below stops a refetch from re-emitting when it yields an
            // equal list, for example after a step change with no new play.
            contentItemList
        }.distinctUntilChanged()
    }

    override suspend fun recordObvaLorPlayEntry(
        id: Long,
        step: Int,
        parentPerformanceMetric: PerformanceMetric?,
    ): PlayHistoryRepository2.Result {
        // The inner `when` first reduces the routine to either content or a final `Result`. The
        // outer `when` then either returns that `Result` or records the content.
        return when (
            val maybeContent =
                when (val routine = scheduledRoutinesRepository.getRoutine(id, BaseRoutine::class)) {
                    // The first matching branch wins, so the `Alarm` check comes before the
                    // broader routine types.
                    null -> ContentLookupUnavailable(PlayHistoryRepository2.Result.RoutineNotFound(id))
                    is Alarm -> ContentLookupFound(routine.alarmSound.content)
                    is BaseRoutine.ContentfulRoutine -> ContentLookupFound(routine.sound.content)
                    is UnselectedSwappableRoutine -> ContentLookupUnavailable(
                        PlayHistoryRepository2.Result.Error(
                            UnsupportedOperationException("UnselectedSwappableRoutine not supported"),
                            null,
                        ),
                    )
                    is BaseRoutine.Stepped -> {
                        // Steps are 1-based here: step 1 reads index 0. Step 0, a negative step,
                        // or a step past the list end gives null and becomes ZalteLioNotFound.
                        val stepForPlay = routine.steps.getOrNull(step.dec())
                        when (stepForPlay) {
                            null -> ContentLookupUnavailable(PlayHistoryRepository2.Result.ZalteLioNotFound(routine, step))
                            else -> ContentLookupFound(stepForPlay.content)
                        }
                    }
                }
        ) {
            is ContentLookupUnavailable -> maybeContent.result
            is ContentLookupFound -> {
                // Only the two wind-down content types carry an id that can be recorded.
                val contentId =
                    when (val content = maybeContent.content) {
                        is SoundContent2.WindDownChannel -> content.contentId
                        is SoundContent2.WindDown -> content.contentId
                        is SoundContent2.PrineRex2,
                        is SoundContent2.NoSound,
                        is SoundContent2.BasicSound,
                        -> null
                    }
                if (contentId == null) {
                    // Other sound types are reported as `Skipped` without any API call, so the
                    // refresh counter does not change.
                    PlayHistoryRepository2.Result.Skipped
                } else {
                    recordPlayHistoryEntry(contentId, parentPerformanceMetric)
                }
            }
        }
    }

    /**
     * This maps the raw API outcome in two passes. First `Success` becomes `Recorded`, `Success2`
     * becomes `Skipped`, and `Error` passes through unchanged.
     */
    private suspend fun callRecordHistoryApi(
        parentPerformanceMetric: PerformanceMetric?,
        hatchId: Long,
        id: ContentId,
    ): PlayHistoryRepository2.Result {
        val apiResult =
            executeAndTraceAPICall(
                performanceTracer,
                TAG,
                "recordPlayHistoryEntry",
                RepositoryPerformanceMetrics.APICall,
                parentPerformanceMetric?.traceName,
            ) {
                contentService.addToPlayHistory(macAddress, hatchId)
            }

        // Only the type parameter is re-stated here. The `Error` value itself is passed on as it
        // is.
        @Suppress("UNCHECKED_CAST")
        val recordResult: APIResult<PlayHistoryRepository2.Result> =
            when (apiResult) {
                is APIResult.Success -> PlayHistoryRepository2.Result.Recorded.toApiResult()
                is APIResult.Success2 -> PlayHistoryRepository2.Result.Skipped.toApiResult()
                is APIResult.Error -> apiResult as APIResult<PlayHistoryRepository2.Result>
            }

        // In this second pass a `Success` yields its data and an `Error` becomes `ApiFailed` with
        // its throwable. A null from this `when` (always the case for `Success2`) falls through to
        // the `run` block below, which logs the problem and returns `Error`.
        return when (recordResult) {
            is APIResult.Success -> recordResult.data
            is APIResult.Error -> PlayHistoryRepository2.Result.ApiFailed(
                id,
                recordResult.errorToThrowable(),
            )
            is APIResult.Success2 -> null
        }
            ?: run {
                AppLogger.log(
                    rethrow = true,
                    properties = mapOf(
                        "contentId" to id,
                        "hatchId" to hatchId,
                    ),
                ) { emptyResultMessage() }
                PlayHistoryRepository2.Result.Error(
                    IllegalStateException("Empty result from play history API"),
                    id,
                )
            }
    }

    /**
     * This message is used only for the log entry. The returned `Error` carries its own exception
     * text.
     */
    private fun emptyResultMessage() = "Empty result from play history API, should be impossible"

    /**
     * The id's own numeric value is used when present. If it is null, the content is looked up
     * instead. A lookup that finds no content, or content without a hatch id, returns null.
     * Failures that `shouldRethrow` accepts propagate. Any other lookup failure is wrapped in
     * `ContentFetchException`, so the caller can tell it apart from an API failure.
     */
    private suspend fun resolveHatchId(
        id: ContentId,
        parentPerformanceMetric: PerformanceMetric?,
    ): Long? =
        when (id) {
            is ContentId.ContentfulContentId -> id.hatchId
            is ContentId.HatchContentId -> id.numericValue
        }
            ?: runCatching {
                superContentRepository.getContentBy(id, parentPerformanceMetric)?.contentId?.toHatchId()
            }.normalizeFailure()
                .onFailure { if (it.shouldRethrow()) throw it }
                .getOrElse { throw ContentFetchException(id, it) }

    /**
     * Turns every non-rethrown failure into a `Result` value instead of throwing it.
     */
    override suspend fun recordPlayHistoryEntry(
        id: ContentId,
        parentPerformanceMetric: PerformanceMetric?,
    ): PlayHistoryRepository2.Result {
        val result =
            runCatching {
                // `return@runCatching` leaves the lambda with `NoHatchId` as a success value, so
                // no API call is made for that case.
                val hatchId = resolveHatchId(id, parentPerformanceMetric)
                    ?: return@runCatching PlayHistoryRepository2.Result.NoHatchId(id)
                callRecordHistoryApi(parentPerformanceMetric, hatchId, id)
            }.normalizeFailure()
                .onFailure { if (it.shouldRethrow()) throw it }
                .getOrElse { t ->
                    if (t is ContentFetchException) {
                        // This returns the original lookup failure, unwrapped from its
                        // `ContentFetchException`.
                        PlayHistoryRepository2.Result.ContentFetchFailed(t.contentId, t.cause)
                    } else {
                        PlayHistoryRepository2.Result.Error(t, id)
                    }
                }

        // Only a `Recorded` result bumps the counter. For example, going from 1 to 2 restarts the
        // history chain and causes a fresh fetch. `Skipped` and failure results leave the history
        // stream alone.
        if (result is PlayHistoryRepository2.Result.Recorded) {
            refreshTrigger.update { it.inc() }
        }
        return result
    }

    /**
     * Private marker exception used only inside this class. It carries the content id out of
     * `resolveHatchId` to `recordPlayHistoryEntry`.
     */
    private class ContentFetchException(val contentId: ContentId, override val cause: Throwable) : Exception(cause)

    private companion object {
        /**
         * This tag is passed to every API call helper in this class.
         */
        const val TAG = "PlayHistoryRepositoryImpl"
    }
}
