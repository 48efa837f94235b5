/*
 * Separates a wrong-password login failure from any other unexpected failure.
 */
package co.vallenor.rest.domain.model

enum class LoginErrorType {
    IncorrectPassword,
    Unexpected,
}
