/*
 * Asks the account repository whether an email is in use. Any failure other than cancellation is
 * logged and becomes Status.Initial instead of an exception.
 */
package usecase

import app.api.AccountRepository
import co.vallenor.rest.domain.model.Status
import co.vallenor.util.extensions.isCancellation
import logging.AppLogger

class EmailTakenUseCase(private val accountRepository: AccountRepository) {
    /**
     * Answers Status.EmailTaken from the lookup, or Status.Initial when the lookup fails.
     */
    suspend fun check(email: String): Status {
        // runCatching also catches coroutine cancellation, so rethrowing it here lets a cancelled
        // caller stop instead of getting a status.
        return runCatching { accountRepository.isEmailTaken(email) }
            .onFailure { error -> if (error.isCancellation()) throw error }
            .getOrElse { error ->
                AppLogger.error(error) { "Failed to check if email is taken" }
                Status.Initial
            }
    }
}
