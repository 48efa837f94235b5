package co.vallenor.rest.domain.model

import kotlinx.datetime.LocalDateTime

/**
 * Sealed interface representing a single alarm step.
 * An alarm step either carries content for its color and sound or does not.
 */
sealed interface Alarm {
    /**
     * Defaults to null in WithoutContent, so a step can exist without an id.
     */
    val id: Long?
    val macAddress: String
    val time: LocalDateTime
    val daysOfWeek: Int
    /**
     * Subclasses narrow sound and color: content steps in WithContent, plain ones in
     * WithoutContent.
     */
    val sound: VolumeStep
    val color: IntensityStep
    val enabled: Boolean
    val active: Boolean
    /**
     * Null by default in WithoutContent; time and daysOfWeek still describe the schedule.
     */
    val absoluteTime: Long?
    /** Whether the color transition starts before the alarm time (sunrise style). */
    val colorStartsEarly: Boolean

    /** Alarm step with content. */
    data class WithContent(
        override val id: Long?,
        override val time: LocalDateTime,
        override val color: IntensityStep.ContentIntensityStep,
        override val sound: VolumeStep.ContentVolumeStep,
        override val daysOfWeek: Int,
        override val macAddress: String,
        override val active: Boolean,
        override val enabled: Boolean,
        override val absoluteTime: Long?,
        /** Whether the color transition starts before the alarm time (sunrise style). */
        override val colorStartsEarly: Boolean
    ) : Alarm

    /** Alarm step without content. */
    data class WithoutContent(
        override val id: Long? = null,
        override val time: LocalDateTime,
        override val color: IntensityStep.PlainIntensityStep,
        override val sound: VolumeStep.PlainVolumeStep,
        override val daysOfWeek: Int,
        override val macAddress: String,
        override val active: Boolean = false,
        override val enabled: Boolean = true,
        override val absoluteTime: Long? = null,
        /** Whether the color transition starts before the alarm time (sunrise style). */
        override val colorStartsEarly: Boolean
    ) : Alarm

    /**
     * The comparator looks only at time of day, so steps at the same time compare equal whatever
     * their days or id.
     */
    companion object {
        /** Comparator by time of day. */
        val timeComparator = Comparator<Alarm> { o1, o2 -> compareValues(o1.time.time, o2.time.time) }
    }
}
