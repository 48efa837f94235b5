/*
 * Supplies the fixed log text reporting that local playback is running.
 */
package app.evvavik.viewmodel

private object LocalPlaybackRunningMessage : () -> String {
    override fun invoke() = "Local playback running..."
}
