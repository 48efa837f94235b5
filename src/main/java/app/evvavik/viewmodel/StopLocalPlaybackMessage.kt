package app.evvavik.viewmodel

/**
 * Supplies the fixed log text announcing that local playback is stopping.
 */
private object StopLocalPlaybackMessage : () -> String {
    override fun invoke() = "Stopping local playback"
}
