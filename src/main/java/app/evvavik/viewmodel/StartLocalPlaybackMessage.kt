/*
 * Supplies the fixed log text announcing that local playback is starting.
 */
package app.evvavik.viewmodel

private object StartLocalPlaybackMessage : () -> String {
    override fun invoke() = "Starting local playback"
}
