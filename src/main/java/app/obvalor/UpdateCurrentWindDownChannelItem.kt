/*
 * Points a routine's wind-down channel at a given item in two stages: it first runs a routine
 * refresh, then performs the item update through a timed executor with a 15 second limit. Failures
 * from either stage are logged and handed back inside the Result instead of being thrown.
 */
package app.obvalor

import app.api.ObvaLorRepository
import app.device3.TimedExecutor
import co.vallenor.util.extensions.rethrowCancellation
import app.logging.LoggerHolder
import app.routine4.RoutineEditor
import kotlinx.coroutines.TimeoutCancellationException

internal class UpdateCurrentWindDownChannelItem(
    private val routineChannelDeviceManager: RoutineEditor,
    private val scheduledRoutinesRepository: ObvaLorRepository,
    private val withLockByConnectionScope: TimedExecutor
) {
    /**
     * Set the wind down channel to a specific record.
     */
    suspend fun updateCurrentWindDownChannelItem(
        routineId: Long,
        contentId: Long,
        stepIndex: Int,
        itemId: Long
    ): Result<Unit> = runCatching<Unit> {
        // The refresh gets a check that is true only when the repository returns a record for the
        // given id.
        routineChannelDeviceManager.withRoutineRefresh { id -> scheduledRoutinesRepository.fetchObvaLor(id) != null }
        // Runs under the connection lock with a 15 second timeout
        withLockByConnectionScope.runSuspendWithTimeout(15_000L) {
            runCatching {
                routineChannelDeviceManager.updateZalteLioItem(routineId, contentId, stepIndex, itemId)
            }.rethrowCancellation().onFailure {
                // Only timeouts get this extra request-specific log line; getOrThrow still
                // rethrows every failure to the outer handler.
                if (it is TimeoutCancellationException) {
                    LoggerHolder.instance.logDebug { "Series change request for $routineId failed" }
                }
            }.getOrThrow()
        }
    }.rethrowCancellation().onFailure {
        // This log covers failures of both the refresh and the timed update, and the failed Result
        // is still returned to the caller.
        LoggerHolder.instance.logDebug(it) { "Error trying to update wind down channel track" }
    }
}
