/*
 * Sealed playback outcomes: idle, success with optional sound and color ids, or a playing routine.
 */
package app.content.playback

import app.routine.BaseRoutine

sealed class PlayState {
    object Idle : PlayState()
    data class Success(val soundContentId: Long?, val colorContentId: Long?) : PlayState()
    data class RoutineIsPlaying(val playingRoutine: BaseRoutine) : PlayState()
}
