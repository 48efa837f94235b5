/*
 * Converts between DaySchedule and bit sets, with bit i holding day i; conversions from bytes,
 * ints and longs read only bits 0 to 6, and WeekDaysBits forwards to these functions.
 */
package app.common

import java.util.BitSet

fun fromByte(value: Byte): DaySchedule = fromBitSet(BitSet.valueOf(byteArrayOf(value)))
fun fromInt(value: Int): DaySchedule = fromLong(value.toLong())
fun fromLong(value: Long): DaySchedule = fromBitSet(BitSet.valueOf(longArrayOf(value)))
/**
 * For example, value 5 sets bits 0 and 2, so days 0 and 2 are true and the other five false.
 */
fun fromBitSet(bitSet: BitSet): DaySchedule = DaySchedule((0 until 7).map { bitSet.get(it) })

val DaySchedule.bitSet: BitSet
    get() {
        val bitSet = BitSet()
        days.forEachIndexed { index, active ->
            bitSet.set(index, active)
        }
        return bitSet
    }

fun Byte.toDaySchedule(): DaySchedule = fromByte(this)

/** The day-bit conversions above, under the name callers give them. */
object WeekDaysBits {
    // The qualified name is needed because an unqualified fromInt would resolve to this member and
    // call itself.
    fun fromInt(value: Int): DaySchedule = app.common.fromInt(value)

    fun toBitSet(schedule: DaySchedule): BitSet = schedule.bitSet
}
