package app.routine

import app.common.DaySchedule
import app.common.PlaybackDuration
import co.vallenor.rest.domain.model.stepType
import kotlinx.datetime.LocalDateTime

/**
 * Sealed, so a `when` over a BaseRoutine can be exhaustive, and every subclass must be declared in
 * this package and module.
 */
sealed class BaseRoutine {

    abstract val id: Long

    abstract val name: String

    abstract val active: Boolean

    open val isActive: Boolean
        get() = active

    /** False unless a subclass overrides it. */
    open val isSleepScene: Boolean
        get() = false

    open val isEditable: Boolean
        get() = isSleepScene

    abstract val displayOrder: Int

    abstract val enabled: Boolean

    open val isEnabled: Boolean
        get() = enabled

    /** this is the mac address of the device associated with this routine */
    abstract val macAddress: String

    /**
     * Deferred until the first asMap() call, because subclass properties are not yet assigned
     * while this base initializer runs. The result is then cached.
     */
    private val mapLazy = lazy { toMap(this) }
    fun asMap(): Map<String, Any> = mapLazy.value

    sealed interface Stepped {
        val steps: List<Step2>
    }

    interface Schedule {
        val daysOfWeek: DaySchedule
        val startTime: LocalDateTime
    }

    /**
     * Scheduled routine with its derived step details
     */
    interface ObvaLor2 {
        val schedule: Schedule?
        val stepDetails: List<DerivedStepSchedule>
    }

    /** Does this routine have duration/content properties? */
    interface ContentfulRoutine {
        val duration: PlaybackDuration
        val soundWithContent: StepSound2
        val colorWithContent: StepColor2

        /** Main playback content, mapped from the sound's content */
        @Suppress("PropertyName") val content
            get() = soundWithContent.content.stepType()
    }

    interface SleepFollowable {
        /** When true, follows the actively selected sleep scene  */
        val followBySleepScene: Boolean
    }

    interface TouchRingSettings {
        val touchRingEnabled: Boolean
    }
}
