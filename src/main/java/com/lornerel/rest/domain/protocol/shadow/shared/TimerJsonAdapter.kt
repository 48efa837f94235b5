/*
 * Converts Timer to and from compact JSON objects in which "d" holds the integer duration and "s"
 * holds the optional start date. Reading records in a bit mask whether "s" appeared. It then
 * builds the Timer directly, or through a cached reflective constructor that lets Timer fill in a
 * missing start date itself. A missing or null "d" fails the read. Writing always emits "d" and
 * then "s".
 */
package com.lornerel.rest.domain.protocol.shadow.shared

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class TimerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Timer>() {
    /**
     * selectName returns a matched key's position in this list, so the when branches depend on "d"
     * being 0 and "s" being 1; unknown keys give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("d", "s")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "duration")

    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java,
            emptySet(), "startDate")

    /**
     * Holds the looked-up constructor after the first reflective build; concurrent first calls may
     * each look it up, which only repeats work.
     */
    @Volatile
    private var constructorRef: Constructor<Timer>? = null

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Timer").append(')')
    }

    override fun fromJson(reader: JsonReader): Timer {
        var duration: Int? = null
        var startDate: Date? = null
        // All bits start set, and only bit 1 (0x2) is ever cleared, when "s" is read, so the
        // duration bit stays set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    duration = intAdapter.fromJson(reader)
                    if (duration == null) {
                        throw Util.unexpectedNull("duration", "d", reader)
                    }
                }
                1 -> {
                    startDate = nullableDateAdapter.fromJson(reader)
                    // Unset the bit indicating that this parameter was not set.
                    mask0 = mask0 and 0x00000002.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bit 1 from -1 gives exactly 0xfffffffd, so this holds whenever "s" was present,
        // even as JSON null; otherwise the mask stays -1 and the constructor below receives it to
        // choose the start date.
        if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Timer(
                duration = duration ?: throw Util.missingProperty("duration", "d", reader),
                startDate = startDate
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Timer> = this.constructorRef ?:
                Timer::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Date::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                duration ?: throw Util.missingProperty("duration", "d", reader),
                startDate,
                mask0,
                null
            )
        }
    }

    /**
     * Throws on a null Timer rather than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: Timer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("d")
        intAdapter.toJson(writer, value_.duration)
        writer.name("s")
        nullableDateAdapter.toJson(writer, value_.startDate)
        writer.endObject()
    }
}
