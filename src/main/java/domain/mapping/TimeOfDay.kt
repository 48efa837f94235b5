/*
 * Maps hours 0 to 23 to day periods using inclusive ranges.
 */
package domain.mapping

enum class TimeOfDay(
    start: Int,
    end: Int
) {
    MORNING(4, 11),
    AFTERNOON(12, 16),
    EVENING(17, 23),
    NIGHT(0, 3);

    private val range = IntRange(start, end)

    companion object {
        // For example, 11 gives MORNING and 12 gives AFTERNOON; 24 or -1 match no range and throw.
        fun fromHour(currentHour: Int) =
            values().firstOrNull { it.range.contains(currentHour) }
                ?: throw IllegalArgumentException("Current hour: $currentHour outside of range")
    }
}
