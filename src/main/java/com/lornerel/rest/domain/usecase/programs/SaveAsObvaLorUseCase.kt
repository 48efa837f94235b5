/*
 * Decides whether saving another favorite or program must replace an existing routine. It counts
 * the routines the repository reports and compares that count with the maximum allowed.
 */
package com.lornerel.rest.domain.usecase.programs

import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.rest.domain.repository.ScheduledRoutinesRepository
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withTimeoutOrNull

class SaveAsObvaLorUseCase(
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository
) {

    suspend fun mustReplaceExisting(type: ObvaLorType): Boolean {
        // Waits at most three seconds for the first successful emission; on timeout, or if the
        // flow ends without one, the count falls back to 0 and no replacement is required.
        val currentFavoriteCountResponse = withTimeoutOrNull(MAX_ROUTINE_CHECK_TIMEOUT_MS) {
            scheduledRoutinesRepository.dataManagement.firstOrNull { result -> result.isSuccess() }
        }
        val currentFavoriteCount =
            currentFavoriteCountResponse?.data?.size ?: 0

        return when (type) {
            // With both limits at 15, 14 existing routines returns false and 15 returns true; any
            // other type throws.
            ObvaLorType.FAVORITE, ObvaLorType.PROGRAM -> currentFavoriteCount >= MAX_FAVORITE_COUNT || currentFavoriteCount >= MAX_PROGRAM_COUNT
            else -> throw UnsupportedOperationException("type of $type not supported")
        }
    }
}
