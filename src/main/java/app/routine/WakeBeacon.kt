package app.routine

import app.common.DaySchedule
import app.common.PlaybackDuration
import app.util.kotlin.toInstant
import app.util.kotlin.toLocalDateTime
import co.vallenor.rest.domain.model.ColorItem
import kotlinx.datetime.LocalDateTime
import kotlin.time.Duration.Companion.seconds

/**
 * Immutable routine model for a wake beacon that derives its playback steps and its effective wake
 * time from the schedule and the optional stay-in-bed phase. stepDetails and wakeTime are computed
 * lazily on first access and cached. daysOfWeek and startTime read through to schedule.
 */
data class WakeBeacon(
    override val id: Long,
    override val name: String,
    override val active: Boolean,
    override val enabled: Boolean,
    override val macAddress: String,
    override val schedule: Bedtime.TimeData,
    val timeToRiseColor: StepColor2,
    val stayInBedColor: StepColor2?,
    val stayInBedColorDuration: PlaybackDuration.FiniteDuration?,
    override val hasSound: Boolean,
    override val sound: StepSound2,
    override val activeBeaconDuration: PlaybackDuration
) : BaseRoutine(), Bedtime {
    override val isEnabled: Boolean
        get() = this.enabled
    override val isActive: Boolean
        get() = this.active
    val deletable: Boolean = true
    val editable: Boolean = true
    /**
     * Yields one or two steps. A stay-in-bed step comes first only when both
     * stayInBedColorDuration and stayInBedColor are set, and the active-beacon step is always
     * last.
     */
    override val stepDetails: List<DerivedStepSchedule> by lazy {
        listOf(
            this.stayInBedColorDuration?.takeIf { it != null && this.stayInBedColor != null }?.let {
                DerivedStepSchedule(duration = it)
            },
            DerivedStepSchedule(duration = activeBeaconDuration)
        ).filterNotNull()
    }
    /**
     * Declared in the body, so it is left out of equals, hashCode, toString and copy, and a copy
     * starts at 0.
     */
    var position: Int = 0

    override val displayOrder: Int = 0

    /**
     * When stayInBedColor is set with content other than NoColor and a duration exists, the wake
     * time is startTime shifted by that duration's seconds: 06:30 plus 1800 seconds gives 07:00.
     * Otherwise it is startTime. Unlike stepDetails, a NoColor stay-in-bed colour does not shift
     * the wake time.
     */
    val wakeTime: LocalDateTime by lazy {
        (stayInBedColor?.takeIf { (it.content !is ColorItem.NoColor) }
            ?.let {
                this.stayInBedColorDuration?.let {
                    schedule.startTime.toInstant().plus(it.seconds.seconds).toLocalDateTime()
                }
            }) ?: schedule.startTime
    }

    val daysOfWeek: DaySchedule
        get() = schedule.daysOfWeek

    val startTime: LocalDateTime
        get() = schedule.startTime
}
