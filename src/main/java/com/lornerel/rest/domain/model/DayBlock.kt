/*
 * Maps an hour of the day to one of four inclusive hour ranges that together cover 0 to 23 without
 * overlap.
 */
package com.lornerel.rest.domain.model

enum class DayBlock(start: Int, end: Int) {
    MORNING(4, 11),     // 4am - 11am
    AFTERNOON(12, 16),  // 12pm - 4pm
    EVENING(17, 23),    // 5pm - 11pm
    NIGHT(0, 3);        // 12-3am

    private val range = start..end

    companion object {
        /**
         * Returns the block whose range holds the hour, so 14 gives AFTERNOON; an hour outside
         * 0..23, such as 24, throws IllegalArgumentException.
         */
        fun getDayBlock(currentHour: Int) =
            values().find { it.range.contains(currentHour) }
                    ?: throw IllegalArgumentException("Current hour: " + currentHour + " outside of range")
    }
}
