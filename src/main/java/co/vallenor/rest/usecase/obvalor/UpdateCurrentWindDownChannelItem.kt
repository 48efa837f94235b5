/*
 * Sets which item a routine's channel is currently on through the channel device manager, after
 * refreshing the manager's entries from the scheduled routines repository. The device call runs
 * inside a connection-scoped lock, and failures are normalized, rethrown when shouldRethrow says
 * so, and otherwise logged and returned as a failed Result.
 */
package co.vallenor.rest.usecase.obvalor

import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import j5.RoutineChannelDeviceManager
import kotlinx.coroutines.TimeoutCancellationException
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.AppLogger

class UpdateCurrentWindDownChannelItem(
    private val routineChannelDeviceManager: RoutineChannelDeviceManager,
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository,
    private val withLockByConnectionScope: WithLockByConnectionScope,
) {
    /**
     * The routine id is passed to the device manager as the channel id.
     */
    suspend fun updateCurrentItem(
        routineId: Long,
        contentId: Long,
        stepIndex: Int,
        itemId: Long,
    ): Result<Unit> = runCatching {
        // The refresh happens before the lock is taken, so it runs outside the locked block.
        routineChannelDeviceManager.refreshWith(scheduledRoutinesRepository::refreshEntry)
        withLockByConnectionScope.withLock(15_000L) {
            // The inner catch logs a timeout with the routine id, then getOrThrow rethrows it so
            // the outer catch logs it again and returns it as the failure.
            runCatching {
                routineChannelDeviceManager.updateCurrentItem(
                    channelId = routineId,
                    contentId = contentId,
                    stepIndex = stepIndex,
                    itemId = itemId,
                )
            }.normalizeFailure()
                // Failures that must not be swallowed are rethrown
                .also { result -> result.exceptionOrNull()?.let { if (it.shouldRethrow()) throw it } }
                .onFailure { ex ->
                    if (ex is TimeoutCancellationException) {
                        AppLogger.error { "Series change request for $routineId failed" }
                    }
                }.getOrThrow()
        }
    }.normalizeFailure()
        // Failures that must not be swallowed are rethrown
        .also { result -> result.exceptionOrNull()?.let { if (it.shouldRethrow()) throw it } }
        .onFailure { ex -> AppLogger.error(ex) { "Error trying to update wind down channel track" } }
}
