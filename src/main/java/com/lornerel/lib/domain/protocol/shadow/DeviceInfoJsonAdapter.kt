/*
 * Converts DeviceInfo to and from a JSON object for Moshi. fromJson reads the known keys in any
 * order and skips unknown ones, recording in a bit mask which properties were present. It then
 * builds the result through the primary constructor when all four were read, or otherwise through
 * Kotlin's synthetic defaults constructor, which is found once by reflection and cached. toJson
 * writes all four keys in a fixed order. Reading and writing share the same per-type delegate
 * adapters taken from the Moshi instance at construction.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceInfo>() {
    /**
     * Position in this list is the index selectName returns and the when branches below match, so
     * a key added here needs a branch at the same index.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "b",
            "f",
            "fR",
            "powerStatus"
        )

    /**
     * One boxed Int adapter serves battery, firmwareRetries and powerStatus alike.
     */
    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType, emptySet(),
            "battery"
        )

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java, emptySet(),
            "firmware"
        )

    @Volatile
    private var constructorRef: Constructor<DeviceInfo>? = null

    override fun fromJson(reader: JsonReader): DeviceInfo? {
        reader.beginObject()
        var battery: Int? = null
        var firmware: String? = null
        var firmwareRetries: Int? = null
        var powerStatus: Int? = null
        // Bits 0 to 3 stand for battery, firmware, firmwareRetries and powerStatus; a set bit
        // means the key was not read, so the default applies.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    battery = intAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    firmware = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    firmwareRetries = intAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    powerStatus = intAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                -1 -> {
                    // Names not in options give -1; both the name and its whole value are skipped
                    // so parsing continues with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read, so the primary constructor can be used directly.
        if (mask == 0xfffffff0.toInt()) {
            return DeviceInfo(
                battery,
                firmware,
                firmwareRetries,
                powerStatus
            )
        }
        // Example: input {"b": 50} clears only bit 0, giving mask 0xfffffffe, so this path runs
        // and the constructor fills the other three properties with their null defaults.
        var localConstructor: Constructor<DeviceInfo>? = constructorRef
        if (localConstructor == null) {
            // The parameter types mirror DeviceInfo's four properties in order, followed by the
            // Int mask and the marker that Kotlin adds to a defaults constructor; this list must
            // change whenever the data class does.
            localConstructor =
                DeviceInfo::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
            constructorRef = localConstructor
        }
        return localConstructor.newInstance(
            battery,
            firmware,
            firmwareRetries,
            powerStatus,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: DeviceInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each of the four names is written before its value, in the same order as options,
        // whatever the value is.
        writer.beginObject()
        writer.name("b")
        intAdapter.toJson(writer, value.battery)
        writer.name("f")
        stringAdapter.toJson(writer, value.firmware)
        writer.name("fR")
        intAdapter.toJson(writer, value.firmwareRetries)
        writer.name("powerStatus")
        intAdapter.toJson(writer, value.powerStatus)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 32 fits the result exactly: 21 characters of prefix, 10 for DeviceInfo and 1
        // for the closing parenthesis.
        val sb = StringBuilder(32)
        sb.append("GeneratedJsonAdapter(").append("DeviceInfo").append(')')
        return sb.toString()
    }
}
