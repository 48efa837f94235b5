/*
 * The outcome of a login: a success holding a member that may be null, or an error type.
 */
package co.vallenor.rest.domain.model

public sealed class LoginResult {
    public data class LoggedIn(val member: Member?): LoginResult()

    public data class LoginError(val errorType: LoginErrorType): LoginResult()
}
