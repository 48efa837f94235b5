/*
 * Converts Clock to and from a JSON object with Moshi. fromJson reads keys in any order into
 * locals and records in a bit mask which of the five keys appeared. It then builds Clock either
 * through the plain constructor or through the Kotlin default-arguments constructor. toJson writes
 * all five keys in a fixed order, and the key "i" stands for intensity in both directions.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ClockJsonAdapter(moshi: Moshi) : JsonAdapter<Clock>() {
    // Cached synthetic defaults constructor, used when some fields are missing from the JSON
    @Volatile
    private var constructorRef: Constructor<Clock>? = null

    /**
     * Positions in this list are the indices selectName returns below, so reordering it would
     * route values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "i",
        "flags",
        "turnOnAt",
        "turnOffAt",
        "turnOffMode"
    )

    /**
     * This one Int? adapter serves both intensity and flags.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "intensity")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "turnOnAt")

    override fun toString(): String = "GeneratedJsonAdapter(Clock)"

    override fun fromJson(reader: JsonReader): Clock {
        var localVarIntensity: Int? = null
        var localVarFlags: Int? = null
        var localVarTurnOnAt: String? = null
        var localVarTurnOffAt: String? = null
        var localVarTurnOffMode: String? = null
        // Starts with all bits set, and each key read clears its own bit, from bit 0 for "i" up to
        // bit 4 for "turnOffMode".
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // intensity
                    localVarIntensity = nullableIntAdapter.fromJson(reader)
                    // A key that appears twice is read again, and its last value wins.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    // flags
                    localVarFlags = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    // turnOnAt
                    localVarTurnOnAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    // turnOffAt
                    localVarTurnOffAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    // turnOffMode
                    localVarTurnOffMode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                -1 -> {
                    // Keys not in options are skipped along with their whole values, so extra
                    // fields never stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equals 0xffffffe0 only when all five keys were read. For example, JSON holding only "i"
        // and "flags" leaves mask0 at 0xfffffffc, so the else branch runs.
        return if (mask0 == 0xffffffe0.toInt()) {
            Clock(
                intensity = localVarIntensity,
                flags = localVarFlags,
                turnOnAt = localVarTurnOnAt,
                turnOffAt = localVarTurnOffAt,
                turnOffMode = localVarTurnOffMode
            )
        } else {
            // Looked up the first time it is needed and kept in constructorRef for later calls.
            val localConstructor: Constructor<Clock> = this.constructorRef
                ?: Clock::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Set bits in mask0 tell the constructor which parameters take their declared
            // defaults, which are null for every Clock field; the trailing null fills the marker
            // parameter.
            localConstructor.newInstance(
                localVarIntensity,
                localVarFlags,
                localVarTurnOnAt,
                localVarTurnOffAt,
                localVarTurnOffMode,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Clock?) {
        if (value_ == null) {
            // A null Clock is rejected here; nullable values need the adapter wrapped with
            // nullSafe().
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("i")
        this.nullableIntAdapter.toJson(writer, value_.intensity)
        writer.name("flags")
        this.nullableIntAdapter.toJson(writer, value_.flags)
        writer.name("turnOnAt")
        this.nullableStringAdapter.toJson(writer, value_.turnOnAt)
        writer.name("turnOffAt")
        this.nullableStringAdapter.toJson(writer, value_.turnOffAt)
        writer.name("turnOffMode")
        this.nullableStringAdapter.toJson(writer, value_.turnOffMode)
        writer.endObject()
    }
}
