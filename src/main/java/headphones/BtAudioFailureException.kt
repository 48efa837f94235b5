/*
 * Unchecked exception with a fixed message about a failed btAudio command result.
 */
package headphones

internal class BtAudioFailureException : RuntimeException() {
    override val message: String? = "Got a failure result from the btAudio command interface"
}
