/*
 * Reorders the given scheduled routines by handing the whole list to the repository under the
 * REORDER flow, within a 15-second limit. A successful repository update fires a save-on-device
 * tracking event and yields Success. A non-success repository result yields Skipped. A timeout
 * yields Failed, and any other caught exception is logged and yields Skipped.
 */
package co.vallenor.rest.usecase.obvalor

import com.lornerel.rest.util.RHBPromptInteractionEvent
import com.github.pellafen.amplify.tracking.Amplify
import co.vallenor.rest.domain.device.DeviceLogFlowName
import app.routine.BaseRoutine
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import co.vallenor.util.extensions.runCatchingException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import logging.AppLogger
import result.RepositoryResult

class ReorderScheduledRoutines(
    private val amplify: Amplify,
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository,
) {
    suspend operator fun <SR : BaseRoutine> invoke(
        routines: List<SR>,
    ): RoutineResult {
        // This runs outside runCatchingException, so an empty list throws IllegalStateException to
        // the caller instead of becoming a RoutineResult.
        check(routines.isNotEmpty()) { "routines list is empty" }

        return runCatchingException {
            withTimeout(timeMillis = REORDER_TIMEOUT_MILLIS) {
                val updateRoutinesResult = scheduledRoutinesRepository.updateRoutines(
                    routines = routines,
                    flowId = DeviceLogFlowName.REORDER,
                )

                // The tracking event fires only on a successful repository result.
                if (updateRoutinesResult is RepositoryResult.Success) {
                    amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                    RoutineResult.Success
                } else {
                    RoutineResult.SkippedResult
                }
            }
        }.getOrElse { throwable ->
            when (throwable) {
                is TimeoutCancellationException -> RoutineResult.FailedResult
                else -> {
                    // Any caught exception other than a timeout is logged as a warning and treated
                    // as a skip, not a failure.
                    AppLogger.w(throwable) { "Unexpected exception while re-ordering routines" }
                    RoutineResult.SkippedResult
                }
            }
        }
    }

    companion object {
        private const val REORDER_TIMEOUT_MILLIS = 15_000L
    }
}
