/*
 * Builds the message from optional text and an optional step name, trims it, and stores null when
 * nothing remains.
 */
package co.vallenor.util.kotlin

class OperationResultFailureException(message: String?, cause: Throwable? = null, val step: String? = null) : Exception() {
    override val message: String?

    init {
        var message = (message ?: "")
        // For example, "Upload" with step "Auth" gives "Upload Step: Auth". With both null only a
        // space remains, which trims to empty, so the message is null.
        message += " ${step?.let { "Step: $step" } ?: ""}"
        message = message.trim()
        this.message = message.ifEmpty { null }
    }

    override val cause: Throwable? = cause
}
