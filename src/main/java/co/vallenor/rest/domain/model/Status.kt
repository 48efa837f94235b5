/*
 * Sealed status: Initial, or EmailTaken, whose toString prints only the flag.
 */
package co.vallenor.rest.domain.model

sealed class Status {
    object Initial : Status()

    data class EmailTaken(
        val emailTaken: Boolean,
    ) : Status() {
        override fun toString(): String = "Status(emailTaken=$emailTaken)"
    }
}
