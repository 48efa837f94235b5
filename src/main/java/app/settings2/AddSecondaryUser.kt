/*
 * Adds a secondary member to a product by email and reports the outcome as a sealed Result. The
 * public invoke hands the email to the private invoke, which turns it into Request.Proceed or
 * null, and the repository is called only when that value is null. Failures are normalized first;
 * real cancellations are rethrown, and any other error is logged and returned as Failure.
 */
package app.settings2

import android.util.Patterns
import app.api.AccountRepository
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import co.vallenor.rest.domain.Product

/**
 * Add a secondary user.
 */
class AddSecondaryUser(
    private val memberRepository: AccountRepository,
) {

    /**
     * deviceId is passed to the repository as the MAC address.
     */
    suspend operator fun invoke(
        deviceId: String,
        actor: Product,
        email: String,
    ): Result = invoke(
        email,
    ) {
        // A non-null request is returned unchanged, so a bad email gives Request.Proceed rather
        // than Failure.
        when (it) {
            null -> {
                runCatching {
                    memberRepository.addSecondaryMember(
                        product = actor,
                        macAddress = deviceId,
                        email = email,
                    )
                }
                    .normalizeFailure()
                    .onFailure { throwable ->
                        if (throwable.isRealCancellation()) throw throwable
                    }
                    .fold(
                        onSuccess = { Result.Success },
                        onFailure = { throwable ->
                            LoggerHolder.logDebug(
                                throwable = throwable,
                                message = { "Error adding secondary user" },
                            )

                            Result.Failure(throwable)
                        },
                    )
            }
            else -> it
        }
    }

    sealed class Result {

        object Success : Result()

        data class Failure(val error: Throwable) : Result()

        /**
         * Request is itself a Result, so the block can return it directly as the final outcome.
         */
        sealed class Request : Result() {

            object Proceed : Request()
        }
    }

    // Hands Proceed to the block for an empty or malformed email, null for a valid one.
    private suspend fun invoke(email: String, block: suspend (Result.Request?) -> Result): Result {
        return block(
            when {
                email.isEmpty() -> Result.Request.Proceed
                Patterns.EMAIL_ADDRESS.matcher(email).matches().not() -> Result.Request.Proceed
                else -> null
            }
        )
    }
}
