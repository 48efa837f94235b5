/*
 * Two login failure outcomes: an incorrect password, or an unexpected error.
 */
package co.vallenor.rest.domain.model

enum class LoginError {
    IncorrectPassword,
    Unexpected
}
