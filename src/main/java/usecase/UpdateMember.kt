/*
 * Updates the member's first name and optional email through the repository and reports the
 * outcome as a Boolean. Failures that get past the rethrow and cancellation checks are logged
 * first.
 */
package usecase

import app.logging.Logger
import app.api.AccountRepository
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError

class UpdateMember(private val memberRepository: AccountRepository) {
    /**
     * The result is true only when getOrNull is non-null, so a failure gives false, and so would a
     * successful call whose value is null.
     */
    suspend fun updateMember(firstName: String, email: String?): Boolean {
        return runCatching { memberRepository.updateProfile(firstName, email) }
            .rethrowIfError()
            // Real cancellations are propagated instead of being handled as failures
            .onFailure { error: Throwable -> if (error.isRealCancellation()) throw error }
            .onFailure { error: Throwable ->
                Logger.logDebug(
                    throwable = error,
                    message = { "Error updating member info" },
                )
            }
          .getOrNull() != null
    }
}
