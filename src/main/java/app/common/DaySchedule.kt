package app.common

/**
 * Which days of the week are on: [days] holds seven flags, Sunday first (index 0) to Saturday
 * (index 6), the order [WeekDays] and [fromBitSet] use.
 */
data class DaySchedule(val days: List<Boolean> = List(7) { false }) {
    fun sunday() = days[0]
    fun monday() = days[1]
    fun tuesday() = days[2]
    fun wednesday() = days[3]
    fun thursday() = days[4]
    fun friday() = days[5]
    fun saturday() = days[6]

    /** A schedule repeats when at least one day is set; with none it runs once. */
    val hasRepeat: Boolean
        get() = days.any { it }

    fun isSunday() = sunday()
    fun isMonday() = monday()
    fun isTuesday() = tuesday()
    fun isWednesday() = wednesday()
    fun isThursday() = thursday()
    fun isFriday() = friday()
    fun isSaturday() = saturday()

    companion object {
        /** A new schedule is on every day. */
        val default = DaySchedule(List(7) { true })

        fun everyDay() = default
        fun defaultDays() = default
        fun defaultSchedule() = default
        fun create() = default

        fun fromDays(days: List<Boolean>) = DaySchedule(days)
    }
}
