/*
 * Describes what a device is playing: nothing, a remotely started session, or a routine. Each case
 * carries a color and a sound.
 */
package app.playing

sealed class PlayingState {
    abstract val color: PlayingColor
    abstract val sound: PlayingSound

    /**
     * True for Remote and Routine, false only for NotPlaying.
     */
    val isPlaying: Boolean
        get() = this !is NotPlaying

    data class NotPlaying(
        override val color: PlayingColor,
        override val sound: PlayingSound
    ) : PlayingState()

    data class Remote(
        override val color: PlayingColor,
        override val sound: PlayingSound
    ) : PlayingState()

    data class Routine(
        val id: Long,
        val routineName: String,
        val zalteLioName: String?,
        override val color: PlayingColor,
        override val sound: PlayingSound
    ) : PlayingState()
}
