package co.vallenor.rest.usecase.obvalor

import app.routine.KidRoutine
import co.vallenor.util.extensions.handleFailure
import co.vallenor.util.extensions.isCancellation
import kotlinx.coroutines.flow.first
import logging.AppLogger

class MigrateMRBRoutines(
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase
) {

    /**
     * Migrates MRB routines.
     *
     * Duplicates the scheduled routines that have a schedule and are enabled on the touch ring.
     *
     * @return Whether the migration was successful.
     */
    suspend fun migrate(): Boolean = runCatching {
        // first() takes one snapshot. An empty or null list throws and ends as false, while
        // routines that match nothing still return true.
        val routines = getAllScheduledRoutinesUseCase.getScheduledRoutines(KidRoutine::class).first()

        /** Check for a list of [KidRoutine]s. Throw an exception if we find none. */
        if (routines.isNullOrEmpty()) throw IllegalStateException("No routines found for migration")

        // only routines that have a schedule and are enabled on the touch ring
        val startingRoutines = routines.filter { it.schedule != null && it.isTouchRingEnabled }

        /** Map the routines to new ones: two copies of each. */
        val toSave = buildList(startingRoutines.size * 2) {
            addAll(startingRoutines.map { it.copy(isSynced = false) })
            // The second copy drops its identifiers (id -1, no remoteId), so two matching routines
            // yield four entries to save.
            addAll(startingRoutines.map { it.copy(id = -1, remoteId = null) })
        }

        // Nothing to migrate. Return success. This is a valid state.
        if (toSave.isEmpty()) return@runCatching true

        /** Save the routines. Return a failure if we can't save the routines. */
        val result = createOrReplaceObvaLor.createOrReplaceRoutines(*toSave.toTypedArray(), showScreen = true)
        // Only SucceededResult counts as success. In-progress, started and skipped results also
        // return false.
        when (result) {
            RoutineResult.FailedResult,
            RoutineResult.TimedOutResult,
            RoutineResult.CancelledResult,
            RoutineResult.IdleResult,
            RoutineResult.InProgressResult,
            RoutineResult.SkippedResult,
            RoutineResult.StartedResult -> {
                AppLogger.logE(
                    properties = mapOf(
                        "error" to result,
                        "toSave" to toSave,
                        "startingRoutines" to startingRoutines,
                    )
                ) { "Error saving migrated routines" }
                false
            }

            is RoutineResult.SucceededResult -> true
        }
    }
        .handleFailure()
        .onFailure { if (it.isCancellation()) throw it } // never swallow a coroutine cancellation
        .getOrElse { e ->
            AppLogger.logE(e) { "Error migrating MRB routines" }
            // Cancellation was rethrown above, so only other errors reach here and become false.
            false
        }
}
