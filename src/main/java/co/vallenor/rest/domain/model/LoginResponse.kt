package co.vallenor.rest.domain.model

/**
 * What a login attempt answers: the member on success, or why it failed.
 */
sealed class LoginResponse {
    data class Success(val member: Member?) : LoginResponse()

    data class Failure(val error: LoginError) : LoginResponse()
}
