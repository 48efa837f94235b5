package com.lornerel.lib.util

import java.util.BitSet
import co.vallenor.util.kotlin.LittleEndian

/**
 * Data type to represent any selection of days in a week.
 *
 * Uses [PoiUtils.LittleEndian][org.apache.poi.util.LittleEndian] to convert between an int representation of the same bits.
 *
 * @property bitSet is a [BitSet] whose indices (0-6) can be read or set with [get][BitSet.get]/[set][BitSet.set]
 * or the day properties ([sunday], [thursday], etc.)
 *
 * @constructor Creates a new object with all values set to false. A collection of factory functions provides useful combinations.
 * Use [PoiUtils.LittleEndian][org.apache.poi.util.LittleEndian] to read it as a unsigned integer
 */
data class Days(val bitSet: BitSet = BitSet()) {
    companion object {
        /**
         * Bit 0 is Sunday through bit 6 Saturday. Int and byte conversions depend on this layout,
         * e.g. Monday to Friday is bits 1-5 = 62.
         */
        private const val SUNDAY_BIT_INDEX = 0
        private const val MONDAY_BIT_INDEX = 1
        private const val TUESDAY_BIT_INDEX = 2
        private const val WEDNESDAY_BIT_INDEX = 3
        private const val THURSDAY_BIT_INDEX = 4
        private const val FRIDAY_BIT_INDEX = 5
        private const val SATURDAY_BIT_INDEX = 6

        /**
         * Creates a new object with all values set to true.
         */
        fun getEveryday() : Days {
            val bits = BitSet()
            for (iii in 0..6) {
                bits.set(iii, true)
            }

            // BitSet.toByteArray is little-endian, so bits 0-6 fit one byte: 127.
            val value = LittleEndian.readUnsignedByte(bits.toByteArray())

            return Days(value.toInt())
        }

        /**
         * Creates a new object where the weekdays are true.
         */
        fun getWeekDaysOnly() : Days {
            val bits = BitSet()
            for (iii in 1..5) {
                bits.set(iii, true)
            }

            // Bits 1-5 give 62.
            return Days(LittleEndian.readUnsignedByte(bits.toByteArray()).toInt())
        }
    }

    /**
     * Creates a new object whose bits are those of the [Long].
     */
    constructor(value: Long) : this(BitSet.valueOf(longArrayOf(value)))

    /**
     * Creates a new object whose bits are those of the [Int].
     */
    constructor(value: Int) : this(value.toLong())

    /**
     * Creates a new object whose bits are those of the [Byte].
     */
    constructor(value: Byte) : this(BitSet.valueOf(byteArrayOf(value)))

    /**
     * Whether the bit is set.
     */
    var sunday : Boolean
        get() = bitSet.get(SUNDAY_BIT_INDEX)
        set(value) { bitSet.set(SUNDAY_BIT_INDEX, value) }

    /**
     * Whether the bit is set.
     */
    var monday : Boolean
        get() = bitSet.get(MONDAY_BIT_INDEX)
        set(value) { bitSet.set(MONDAY_BIT_INDEX, value) }

    /**
     * Whether the bit is set.
     */
    var tuesday : Boolean
        get() = bitSet.get(TUESDAY_BIT_INDEX)
        set(value) { bitSet.set(TUESDAY_BIT_INDEX, value) }

    /**
     * Whether the bit is set.
     */
    var wednesday : Boolean
        get() = bitSet.get(WEDNESDAY_BIT_INDEX)
        set(value) { bitSet.set(WEDNESDAY_BIT_INDEX, value) }

    /**
     * Whether the bit is set.
     */
    var thursday : Boolean
        get() = bitSet.get(THURSDAY_BIT_INDEX)
        set(value) { bitSet.set(THURSDAY_BIT_INDEX, value) }

    /**
     * Whether the bit is set.
     */
    var friday : Boolean
        get() = bitSet.get(FRIDAY_BIT_INDEX)
        set(value) { bitSet.set(FRIDAY_BIT_INDEX, value) }

    /**
     * Whether the bit is set.
     */
    var saturday : Boolean
        get() = bitSet.get(SATURDAY_BIT_INDEX)
        set(value) { bitSet.set(SATURDAY_BIT_INDEX, value) }

    /**
     * Returns true if every day is selected.
     */
    val everyday : Boolean
        get() = monday &&
                tuesday &&
                wednesday &&
                thursday &&
                friday &&
                saturday &&
                sunday

    /**
     * Returns true if and only if the weekdays are true, and saturday and sunday are false.
     */
    val weekdays : Boolean
        get() = monday &&
                tuesday &&
                wednesday &&
                thursday &&
                friday &&
                !saturday &&
                !sunday

    /**
     * Returns true if and only if the weekend days are true and the weekdays are false.
     */
    val weekends : Boolean
        get() = !monday &&
                !tuesday &&
                !wednesday &&
                !thursday &&
                !friday &&
                saturday &&
                sunday

    /**
     * Returns true if no day is selected.
     */
    val empty : Boolean
        get() = bitSet.isEmpty

    /**
     * Sets all true.
     */
    fun setAllTrue() {
       // The end index of set(from, to) is exclusive, hence + 1 to include Saturday.
       if (!everyday) {
           bitSet.set(SUNDAY_BIT_INDEX, SATURDAY_BIT_INDEX + 1, true)
       }
    }

    /**
     * Sets all false.
     */
    fun clear() {
        bitSet.clear()
    }

    /**
     * Tries to return the bitmap it represents. Will be 0 (@see [empty]) if no bits are set.
     */
    fun toInt() : Int {
        // Bits above 6, which the Long and Int constructors keep, also count here.
        return bitSet.toInt()
    }

    /**
     * Returns a [Byte] using [PoiUtils.LittleEndian][org.apache.poi.util.LittleEndian] to save the bits.
     */
    fun toByte() : Byte {
        return bitSet.toByte()
    }

    /**
     * Returns a string of all selected value in the list
     */
    val daysString : String
        get() = getSelectedInitials().joinToString(", ")

    /**
     * Shifts the days of the week earlier, so that Monday shifts to Sunday.
     * Saturday will become the old Sunday.
     */
    fun shiftEarlier() : Days {
        // Walking Saturday down to Sunday, each day takes the next day's value, and the old Sunday
        // wraps to Saturday.
        shift(-1, SATURDAY_BIT_INDEX, SUNDAY_BIT_INDEX)

        // Mutates and returns this same instance. An earlier copy() shares the same BitSet and
        // sees the change.
        return this
    }

    /**
     * Shifts the days of the week later, so that Sunday shifts to Monday.
     * Sunday will become the old Saturday.
     */
    fun shiftLater() : Days {
        shift(+1, SUNDAY_BIT_INDEX, SATURDAY_BIT_INDEX)

        return this
    }

    /**
     * Moves each selection one day in [direction], walking from [startIndex] to [endIndex];
     * the value at [endIndex] wraps around to [startIndex].
     * Nothing changes if every day or no day is selected.
     */
    private fun shift(direction: Int, startIndex: Int, endIndex: Int) {
        // Rotating all or no days would change nothing, so both cases are skipped.
        if (!everyday && !empty) {
            // Null on the first step, so startIndex keeps its value until the wrapped bit is
            // written last.
            var carriedBit : Boolean? = null

            // A negative direction makes the progression count down, e.g. 6, 5, …, 0.
            for (index in IntProgression.fromClosedRange(startIndex, endIndex, direction)) {
                val replacedBit = bitSet.get(index)
                if (carriedBit != null) {
                    bitSet.set(index, carriedBit)
                }

                carriedBit = replacedBit
            }

            // carriedBit now holds the old value of endIndex.
            bitSet.set(startIndex, carriedBit == true)
        }
    }

    /**
     * Ordered from Sunday. Only bits 0-6 are read; higher bits are ignored.
     */
    fun getSelectedInitials() : List<String> {
        return (0..6).filter { bit ->
            bitSet.get(bit)
        }.map { bit ->
            getInitialsForDay(bit)
        }
    }

    /**
     * Indices outside 0-6 give an empty string.
     */
    private fun getInitialsForDay(bitIndex: Int) : String {
        return when (bitIndex) {
            SUNDAY_BIT_INDEX -> "Su"
            MONDAY_BIT_INDEX -> "M"
            TUESDAY_BIT_INDEX -> "Tu"
            WEDNESDAY_BIT_INDEX -> "W"
            THURSDAY_BIT_INDEX -> "Th"
            FRIDAY_BIT_INDEX -> "F"
            SATURDAY_BIT_INDEX -> "Sa"
            else -> ""
        }
    }
}
