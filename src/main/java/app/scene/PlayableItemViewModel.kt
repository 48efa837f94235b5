/*
 * Turns one scheduled item into a stream of row contents that updates with playback state. Two
 * playback flows are combined into a single playing flag. Each emission then picks a mapper by the
 * item's concrete type, and the no-sound content is fetched for the types that need it.
 */
package app.scene

import app.content.library.GetNoSoundContent
import app.routine.AbstractCue
import app.routine.BaseRoutine
import app.routine.BedtimeBeacon
import app.routine.Program2
import app.routine.WakeBeacon
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import schedule.row.ScheduledItemRowContent
import schedule.row.mapSceneRow
import schedule.row.mapScheduleItem
import schedule.row.mapSleepRoutine
import schedule.row.mapWakeSchedule

data class PlayableItemViewModel(
    val scheduledItem: BaseRoutine.ObvaLor2,
    private val currentlyPlayingRoutineId: Flow<Long?>,
    private val isPlaying: Flow<Boolean>,
    private val getNoSoundContent: GetNoSoundContent,
) {

    /**
     * Emits only after both flows have emitted once, and then on every later change of either. The
     * result is true only when the playing id equals routineId and playback is on.
     */
    private val showPlaying = currentlyPlayingRoutineId.combine(isPlaying) { id, isPlaying ->
        id == routineId && isPlaying
    }

    val rowContent: Flow<ScheduledItemRowContent?> =
        showPlaying.map { playing ->
            val noSound = getNoSoundContent.noSoundFlow.first()
            // Types other than the four listed produce a null row.
            when (scheduledItem) {
                is Program2 ->
                    scheduledItem.mapScheduleItem(playing, isEnabled)
                is WakeBeacon ->
                    scheduledItem.mapWakeSchedule(playing, isEnabled, noSound)
                is BedtimeBeacon ->
                    scheduledItem.mapSceneRow(playing, isEnabled, noSound)
                is AbstractCue.ScheduledCue ->
                    scheduledItem.mapSleepRoutine(playing, isEnabled)
                else -> null
            }
        }

    /**
     * A safe cast, so items that are not a BaseRoutine give null here.
     */
    private val routine
        get() = (scheduledItem as? BaseRoutine)

    /**
     * Items that are not a BaseRoutine fall back to id 0 and count as disabled.
     */
    val routineId: Long
        get() = routine?.id ?: 0L

    val isEnabled
        get() = routine?.isEnabled ?: false
}
