/*
 * Resolves a Cue routine. A null id goes to the default-routine use case, and any other id goes to
 * a one-shot GetObvaLorById lookup whose failures are logged and become null.
 */
package co.vallenor.rest.usecase.content

import app.routine.Cue
import co.vallenor.rest.usecase.obvalor.CreateDefaultRoutineUseCase
import co.vallenor.rest.usecase.obvalor.GetObvaLorById
import co.vallenor.util.extensions.rethrowCancellation
import kotlinx.coroutines.flow.first
import logging.AppLogger

public class GetCueRoutine(
    private val getObvaLorById: GetObvaLorById,
    private val createDefaultRoutineUseCase: CreateDefaultRoutineUseCase
) {

    /**
     * first() takes a single emission; an empty flow throws there and ends as null like any other
     * failure.
     */
    private suspend fun getUsersRoutine(routineId: Long): Cue? = runCatching {
        getObvaLorById(routineId, Cue::class).first()
    }.rethrowCancellation().onFailure {
        AppLogger.logError(it) { routineFailureMessage(routineId) }
    }.getOrNull()

    private fun routineFailureMessage(routineId: Long): String = "Failed to load routineId $routineId"

    public suspend operator fun invoke(routineId: Long?): Cue? {
        if (routineId == null) return createDefaultRoutineUseCase(Cue::class)
        return getUsersRoutine(routineId)
    }
}
