/*
 * Saves a reordered list of routines through the repository's data management, bounded by a
 * timeout, and maps the outcome to an UpdateResult. A successful save also reports a
 * prompt-interaction event to Amplify tracking. A false return becomes UNKNOWN_ERROR.
 */
package com.lornerel.rest.domain.usecase.obvalor

import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.data.type
import com.lornerel.rest.domain.device.LogFlowName
import com.lornerel.rest.domain.repository.ScheduledRoutinesRepository
import com.lornerel.rest.util.RHBPromptInteractionEvent
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

class ReorderScheduledRoutines(
    private val amplify: Amplify,
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository
) {

    private val dataManagement get() = scheduledRoutinesRepository.dataManagement

    /**
     * Returns [UpdateResult], indicating whether the operation succeeded or not.
     */
    suspend operator fun <SR : ObvaLor> invoke(routines: List<SR>) : UpdateResult {
        // An empty list throws IllegalStateException through error(), since the log flow name is
        // taken from the first element.
        if (routines.isEmpty()) {
            error("routines list is empty")
        }

        return try {
            // After UPDATE_TIMEOUT_MS (15,000 ms) the block is cancelled. The
            // TimeoutCancellationException is caught below and becomes TIMEOUT, while other
            // exceptions propagate to the caller.
            withTimeout(UPDATE_TIMEOUT_MS) {
                val logFlowName = routines.first().type().getLogFlowName()

                if (dataManagement.updateEntryMutableProperties(routines, logFlowName)) {
                    amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                    UpdateResult.SUCCESS
                } else {
                    UpdateResult.UNKNOWN_ERROR
                }
            }
        } catch (e: TimeoutCancellationException) {
            UpdateResult.TIMEOUT
        }
    }

    /**
     * Every type, UNKNOWN included, maps to ReorderFavorites, so the log flow name does not depend
     * on which routine comes first.
     */
    private fun ObvaLorType.getLogFlowName() = when (this) {
        ObvaLorType.ALARM,
        ObvaLorType.ROUTINE,
        ObvaLorType.PROGRAM,
        ObvaLorType.FAVORITE,
        ObvaLorType.UNKNOWN -> LogFlowName.ReorderFavorites
    }

    companion object {
        private const val UPDATE_TIMEOUT_MS = 15_000L
    }
}
