package util

import kotlin.time.Duration

/** Whole hours and the minutes left over, as a pair. */
fun Duration.toHoursAndMinutes(): Pair<Int, Int> = toComponents { hours, minutes, _, _ -> hours.toInt() to minutes }
