/*
 * Links a secondary user's email to a device for a given product and reports the result as a
 * sealed Outcome. invokeWithValidEmail checks the email and passes either a validation error or
 * null to a block. invoke returns that error directly, or otherwise calls linkDevice and maps
 * success or failure. Errors for which shouldRethrow is true are thrown rather than wrapped.
 */
package co.vallenor.rest.usecase.settings

import android.util.Patterns
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.repository.MemberRepository
import co.vallenor.util.extensions.checkCancellation
import co.vallenor.util.extensions.shouldRethrow
import logging.AppLogger

class AddSecondaryUser(private val memberRepository: MemberRepository) {
  private suspend fun invokeWithValidEmail(
    email: String,
    block: suspend (validation: Outcome.Validation?) -> Outcome
  ): Outcome {
    val validation =
      when {
        // An empty string is rejected before the pattern is ever tried.
        email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches() ->
          Outcome.Validation.InvalidEmail
        else -> null
      }
    return block(validation)
  }

  suspend operator fun invoke(macAddress: String, product: HBProduct, email: String): Outcome {
    return invokeWithValidEmail(email) {
      // A non-null validation outcome is returned as-is, so linkDevice is never called for a
      // rejected email.
      it
        ?: runCatching { memberRepository.linkDevice(product, macAddress, email) }
          .checkCancellation()
          .also { result ->
            result.exceptionOrNull()?.let { error -> if (error.shouldRethrow()) throw error }
          }
          .fold(
            onSuccess = { Outcome.Success },
            onFailure = { error ->
              AppLogger.error(error) { "Error adding secondary user" }
              Outcome.Failure(error)
            }
          )
    }
  }

  sealed class Outcome {
    object Success : Outcome()
    data class Failure(val error: Throwable) : Outcome()

    /**
     * Nesting input errors under Validation lets callers tell them apart from repository failures.
     */
    sealed class Validation : Outcome() {
      object InvalidEmail : Validation()
    }
  }
}
