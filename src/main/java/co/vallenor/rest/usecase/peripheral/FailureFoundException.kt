/*
 * Exception with a fixed message for a failed btAudio command result.
 */
package co.vallenor.rest.usecase.peripheral

internal class FailureFoundException : RuntimeException() {
    override val message: String
        get() = "Got a failure result from the btAudio command interface"
}
