/*
 * Supplies the fixed log text "Starting local playback", the same text StartLocalPlaybackMessage
 * gives.
 */
package app.evvavik.viewmodel

private object StartLocalPlaybackRetryMessage : () -> String {
    override fun invoke() = "Starting local playback"
}
