package app.scene

import app.content.library.GetNoSoundContent
import app.routine.AbstractCue
import app.routine.BaseRoutine
import app.routine.BedtimeBeacon
import app.routine.Program2
import app.routine.WakeBeacon
import app.util.numbers.orDefault
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import schedule.row.ScheduledItemRowContent
import schedule.row.ScheduledItemRowMapper

data class PlayableItemViewModel(
    val scheduledItem: BaseRoutine.ObvaLor2,
    private val currentlyPlayingRoutineId: Flow<Long?>,
    private val isPlaying: Flow<Boolean>,
    private val getNoSoundContent: GetNoSoundContent,
) {

    /**
     * combine emits only after both flows have emitted once, and then again whenever either one
     * changes.
     */
    private val showPlaying = currentlyPlayingRoutineId.combine(isPlaying) { id, isPlaying ->
        id == routineId && isPlaying
    }

    val rowContent: Flow<ScheduledItemRowContent?> =
        showPlaying.map { playing ->
            val noSound = getNoSoundContent.getNoSoundFlow().first()
            // Any other item type maps to a null row.
            when (scheduledItem) {
                is Program2 ->
                    ScheduledItemRowMapper.mapScheduleItem(scheduledItem, playing, isEnabled)
                is WakeBeacon ->
                    ScheduledItemRowMapper.mapWakeSchedule(scheduledItem, playing, isEnabled, noSound)
                is BedtimeBeacon ->
                    ScheduledItemRowMapper.mapSceneRow(scheduledItem, playing, isEnabled, noSound)
                is AbstractCue.ScheduledCue ->
                    ScheduledItemRowMapper.mapSleepRoutine(scheduledItem, playing, isEnabled)
                else -> null
            }
        }

    private val routine
        get() = (scheduledItem as? BaseRoutine)

    /**
     * Items that are not a BaseRoutine fall back to orDefault and count as disabled.
     */
    val routineId: Long
        get() = routine?.id.orDefault()

    val isEnabled
        get() = routine?.isEnabled ?: false
}
