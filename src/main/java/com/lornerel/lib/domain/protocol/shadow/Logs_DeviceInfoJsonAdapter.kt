/*
 * Converts Logs.DeviceInfo to and from a JSON object with ten named keys. Eight required fields
 * reject JSON null as soon as they are read and are checked for absence once the object has ended.
 * Only firmware and hardware are tracked in the bit mask. When either is absent, a cached
 * reflective constructor gets the mask so the class can fill defaults. Writing emits every name in
 * a fixed order.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Logs_DeviceInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Logs.DeviceInfo>() {
    /**
     * Positions 0 to 9 here are both the branch numbers below and the constructor parameter
     * positions, which is why firmware and hardware use mask bits 8 and 9.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("os", "osVersion", "appVersion", "macAddress",
        "phoneHardware", "memberId", "source", "phoneId", "firmware", "hardware")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "os")

    /**
     * memberId goes into a Long? local, so an absent key stays null and is reported by
     * missingProperty rather than defaulting to zero.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
        "memberId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "firmware")

    /**
     * Filled on the first read that lacks firmware or hardware, then reused.
     */
    @Volatile
    private var constructorRef: Constructor<Logs.DeviceInfo>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("Logs.DeviceInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): Logs.DeviceInfo {
        var os: String? = null
        var osVersion: String? = null
        var appVersion: String? = null
        var macAddress: String? = null
        var phoneHardware: String? = null
        var memberId: Long? = null
        var source: String? = null
        var phoneId: String? = null
        var firmware: String? = null
        var hardware: String? = null
        // Only bits 8 and 9 are ever cleared. When both optional keys are read, 0xffffffff and
        // 0xfffffeff and 0xfffffdff gives 0xfffffcff, the value tested after the loop.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here throws at once, before the object ends. A repeated key
                    // simply overwrites the earlier value.
                    os = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("os", "os",
                        reader)
                }
                1 -> {
                    osVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("osVersion",
                        "osVersion", reader)
                }
                2 -> {
                    appVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appVersion",
                        "appVersion", reader)
                }
                3 -> {
                    macAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("macAddress",
                        "macAddress", reader)
                }
                4 -> {
                    phoneHardware = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phoneHardware",
                        "phoneHardware", reader)
                }
                5 -> {
                    memberId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("memberId",
                        "memberId", reader)
                }
                6 -> {
                    source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source",
                        reader)
                }
                7 -> {
                    phoneId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phoneId",
                        "phoneId", reader)
                }
                8 -> {
                    // Unlike the required fields, a JSON null is accepted here and still clears
                    // the bit, so null overrides any default.
                    firmware = nullableStringAdapter.fromJson(reader)
                    // $mask &= inv(Mask)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    hardware = nullableStringAdapter.fromJson(reader)
                    // $mask &= inv(Mask)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // Required fields have no bits, so this test depends only on firmware and hardware. Each
        // branch therefore checks the required fields itself.
        return if (mask0 == 0xfffffcff.toInt()) {
            Logs.DeviceInfo(
                os = os ?: throw Util.missingProperty("os", "os", reader),
                osVersion = osVersion ?: throw Util.missingProperty("osVersion",
                    "osVersion", reader),
                appVersion = appVersion ?: throw Util.missingProperty("appVersion",
                    "appVersion", reader),
                macAddress = macAddress ?: throw Util.missingProperty("macAddress",
                    "macAddress", reader),
                phoneHardware = phoneHardware ?: throw Util.missingProperty("phoneHardware",
                    "phoneHardware", reader),
                memberId = memberId ?: throw Util.missingProperty("memberId", "memberId",
                    reader),
                source = source ?: throw Util.missingProperty("source", "source", reader),
                phoneId = phoneId ?: throw Util.missingProperty("phoneId", "phoneId", reader),
                firmware = firmware,
                hardware = hardware
            )
        } else {
            // For example, JSON with no hardware key leaves the mask at 0xfffffeff. Bit 9 stays
            // set, so the constructor takes hardware from its default.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Logs.DeviceInfo> = this.constructorRef ?:
                Logs.DeviceInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // Required fields are checked before this call as well, so a missing key fails the
            // same way on both paths. The final null fills the marker slot.
            localConstructor.newInstance(
                os ?: throw Util.missingProperty("os", "os", reader),
                osVersion ?: throw Util.missingProperty("osVersion", "osVersion", reader),
                appVersion ?: throw Util.missingProperty("appVersion", "appVersion",
                    reader),
                macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
                phoneHardware ?: throw Util.missingProperty("phoneHardware", "phoneHardware",
                    reader),
                memberId ?: throw Util.missingProperty("memberId", "memberId", reader),
                source ?: throw Util.missingProperty("source", "source", reader),
                phoneId ?: throw Util.missingProperty("phoneId", "phoneId", reader),
                firmware,
                hardware,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all ten names in parameter order. Whether a null firmware or hardware shows up in the
     * output depends on the writer's null handling.
     */
    override fun toJson(writer: JsonWriter, value_: Logs.DeviceInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("os")
        stringAdapter.toJson(writer, value_.os)
        writer.name("osVersion")
        stringAdapter.toJson(writer, value_.osVersion)
        writer.name("appVersion")
        stringAdapter.toJson(writer, value_.appVersion)
        writer.name("macAddress")
        stringAdapter.toJson(writer, value_.macAddress)
        writer.name("phoneHardware")
        stringAdapter.toJson(writer, value_.phoneHardware)
        writer.name("memberId")
        longAdapter.toJson(writer, value_.memberId)
        writer.name("source")
        stringAdapter.toJson(writer, value_.source)
        writer.name("phoneId")
        stringAdapter.toJson(writer, value_.phoneId)
        writer.name("firmware")
        nullableStringAdapter.toJson(writer, value_.firmware)
        writer.name("hardware")
        nullableStringAdapter.toJson(writer, value_.hardware)
        writer.endObject()
    }
}
