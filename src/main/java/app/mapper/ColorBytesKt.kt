/*
 * Converts a DaySchedule's bitSet into byte and int forms through shared conversion helpers.
 */
package app.mapper

import app.common.DaySchedule
import app.common.bitSet
import app.util.kotlin.toByteValue
import app.util.kotlin.toIntValue

fun DaySchedule.toByte() = toByteValue(bitSet)

fun DaySchedule.toInt() = toIntValue(bitSet)
