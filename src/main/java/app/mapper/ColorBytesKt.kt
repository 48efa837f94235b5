package app.mapper

import app.common.DaySchedule
import app.common.WeekDaysBits
import app.util.kotlin.toByteValue
import app.util.kotlin.toIntValue

/**
 * Same bit set as toInt, narrowed to a byte value.
 */
fun DaySchedule.toByte() = toByteValue(WeekDaysBits.toBitSet(this))

/**
 * Same day bits as toByte, but widened to an Int.
 */
fun DaySchedule.toInt() = toIntValue(WeekDaysBits.toBitSet(this))
