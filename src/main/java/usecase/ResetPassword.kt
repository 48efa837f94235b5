/*
 * Requests a password reset for an email and reports the outcome as a Boolean. Failures that get
 * past the rethrow and cancellation checks are logged and then read as false.
 */
package usecase

import app.logging.Logger
import app.api.AccountRepository
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError

class ResetPassword(private val memberRepository: AccountRepository) {
    /**
     * getOrDefault(false) only replaces a failure; a successful call returns the repository's own
     * value.
     */
    suspend fun resetPassword(email: String): Boolean {
        return runCatching { memberRepository.requestPasswordReset(email) }
            .rethrowIfError()
            // Real cancellations are propagated instead of being handled as failures
            .onFailure { error: Throwable -> if (error.isRealCancellation()) throw error }
            .onFailure { error: Throwable ->
                Logger.logDebug(
                    throwable = error,
                    message = { "Failed to reset password" },
                )
            }.getOrDefault(false)
    }
}
