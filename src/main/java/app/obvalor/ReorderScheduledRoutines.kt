/*
 * Saves a whole new order of scheduled routines in one repository call limited to 15 seconds,
 * turning the outcome into an UpdateResult and raising a prompt event only on success.
 */
package app.obvalor

import com.lornerel.rest.util.RHBPromptInteractionEvent
import com.github.pellafen.amplify.tracking.Amplify
import app.api.ObvaLorRepository
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import app.routine.BaseRoutine
import app.routine4.AnalyticsEvent
import app.schedule.result.ScheduleEditResult
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

/**
 * Saves a new order for a list of scheduled routines, with a timeout.
 */
class ReorderScheduledRoutines(
    private val amplify: Amplify,
    private val scheduledRoutinesRepository: ObvaLorRepository,
) {
    suspend fun <SR : BaseRoutine> reorderScheduledRoutines(
        routines: List<SR>
    ): UpdateResult {
        // An empty list fails this check with IllegalStateException before runCatching is entered,
        // so the caller gets the exception rather than an UpdateResult.
        check(routines.isNotEmpty()) { "routines list is empty" }
        return runCatching {
            withTimeout(timeMillis = 15_000) {
                val result = scheduledRoutinesRepository.saveRoutinesForFlow(
                    routines = routines,
                    logFlowName = AnalyticsEvent.ReorderFavorites
                )
                // Any result other than ScheduleEditSuccess, including every failure kind, maps to
                // UNKNOWN_ERROR with no further detail.
                when (result) {
                    is ScheduleEditResult.ScheduleEditSuccess -> {
                        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                        UpdateResult.SUCCESS
                    }

                    else -> UpdateResult.UNKNOWN_ERROR
                }
            }
        }.normalizeFailure().getOrElse { throwable ->
            when (throwable) {
                is TimeoutCancellationException -> UpdateResult.TIMEOUT
                else -> {
                    // Timeouts return TIMEOUT without logging; every other throwable is logged at
                    // debug level and reported as UNKNOWN_ERROR.
                    LoggerHolder.logDebug(throwable = throwable) {
                        "Unexpected exception while re-ordering routines"
                    }
                    UpdateResult.UNKNOWN_ERROR
                }
            }
        }
    }

    companion object
}
