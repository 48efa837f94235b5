/*
 * Looks up a shared routine by its token through the scheduled routines repository, and turns
 * failures the rethrow check lets through into a logged null result.
 */
package co.vallenor.rest.usecase.obvalor

import app.routine.BaseRoutine
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import co.vallenor.util.extensions.shouldRethrow
import co.vallenor.util.extensions.unwrap
import logging.AppLogger

class FetchSharedRoutine(
    private val repository: ScheduledRoutinesRepository
) {

    /**
     * Failures for which shouldRethrow() is true go to the caller; any other failure is logged
     * with the token in its message and gives null, so callers can't tell that apart from no
     * routine.
     */
    suspend fun fetchByToken(token: String): BaseRoutine? {
        return runCatching {
            repository.findSharedRoutine(token)
        }.unwrap()
            .onFailure { exception ->
                if (exception.shouldRethrow()) throw exception
            }
            .getOrElse { exception ->
                AppLogger.log(exception, true) { tokenErrorMessage(token) }
                null
            }
    }

    private fun tokenErrorMessage(token: String): String {
        return "Unable to fetch Shared Routine with token $token"
    }

}
