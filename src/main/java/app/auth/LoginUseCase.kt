package app.auth

import app.api.AccountRepository
import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.model.LoginError
import co.vallenor.rest.domain.model.LoginErrorType
import co.vallenor.rest.domain.model.LoginResponse
import co.vallenor.rest.domain.model.LoginResult
import co.vallenor.util.extensions.isCancellation
import logging.AppLogger

class LoginUseCase(
    private val accountRepository: AccountRepository,
    private val inAppPaymentsManager: SubscriptionRepository,
) {
    /**
     * A repository failure other than cancellation becomes Failure(Unexpected) instead of
     * throwing.
     */
    suspend fun login(email: String, password: String): LoginResponse {
        val result = runCatching { accountRepository.login(email, password) }
            .onFailure { error -> if (error.isCancellation()) throw error }
            .getOrElse { error ->
                AppLogger.error(error) { "Failed to login" }
                return LoginResponse.Failure(LoginError.Unexpected)
            }
        return when (result) {
            is LoginResult.LoggedIn -> {
                // The member id is stored by now: the store's user follows the signed-in member, as after
                // registering or resetting the password.
                inAppPaymentsManager.refresh()
                LoginResponse.Success(result.member)
            }
            is LoginResult.LoginError -> LoginResponse.Failure(
                when (result.errorType) {
                    LoginErrorType.IncorrectPassword -> LoginError.IncorrectPassword
                    LoginErrorType.Unexpected -> LoginError.Unexpected
                }
            )
        }
    }
}
