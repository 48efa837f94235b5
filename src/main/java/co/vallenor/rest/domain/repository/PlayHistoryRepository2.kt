package co.vallenor.rest.domain.repository

import app.routine.BaseRoutine
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.ContentId
import kotlinx.coroutines.flow.Flow

/**
 * The device's play history, kept by the backend: recently played content and recording new plays.
 */
interface PlayHistoryRepository2 {
    fun getRecentlyPlayedWithUpdates(limit: Int): Flow<List<Content2>>

    /**
     * Records the content of the routine's step (1-based) as played.
     */
    suspend fun recordObvaLorPlayEntry(
        id: Long,
        step: Int,
        parentPerformanceMetric: PerformanceMetric?,
    ): Result

    suspend fun recordPlayHistoryEntry(
        id: ContentId,
        parentPerformanceMetric: PerformanceMetric?,
    ): Result

    sealed interface Result {
        data object Recorded : Result

        /** Nothing to record for this content, or the backend took it without a reply body. */
        data object Skipped : Result

        /** Every way a record can fail; callers log these. */
        sealed interface Failed : Result

        data class RoutineNotFound(val routineId: Long) : Failed

        data class ZalteLioNotFound(val routine: BaseRoutine, val step: Int) : Failed

        data class NoHatchId(val contentId: ContentId) : Failed

        data class ContentFetchFailed(val contentId: ContentId, val cause: Throwable) : Failed

        data class ApiFailed(val contentId: ContentId, val cause: Throwable) : Failed

        data class Error(val cause: Throwable, val contentId: ContentId? = null) : Failed
    }
}
