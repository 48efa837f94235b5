/*
 * Converts BasicShadowPayload to and from a seven-key JSON object through Moshi. fromJson reads
 * keys in any order and hands each value to a per-type delegate adapter. For each key it sees, it
 * clears one bit in a local mask. If every key was present it calls the primary constructor
 * directly; otherwise it calls Kotlin's default-argument constructor, found once by reflection and
 * cached, so absent fields get their declared defaults. toJson writes all seven keys in a fixed
 * order and rejects a null payload.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BasicShadowPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BasicShadowPayload>() {

    /**
     * Position in this list fixes the index selectName returns and so the mask bit: "owned" is
     * index 0 and bit 1, "rF" is index 6 and bit 0x40. The keys "timezone" and "rF" differ from
     * the property names timeZone and requestedFirmware.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("owned", "connected", "rssi", "lucky", "timezone", "deviceInfo", "rF")

    /**
     * Shared by both Boolean? fields, just as the Int? adapter below serves both rssi and lucky.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "owned")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "rssi")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "timeZone")

    private val deviceInfoAdapter: JsonAdapter<DeviceInfo?> =
        moshi.adapter(DeviceInfo::class.java, emptySet(), "deviceInfo")

    private val nullableRequestedFirmwareAdapter: JsonAdapter<RequestedFirmware?> =
        moshi.adapter(RequestedFirmware::class.java, emptySet(), "requestedFirmware")

    @Volatile
    private var constructorRef: Constructor<BasicShadowPayload>? = null

    override fun fromJson(reader: JsonReader): BasicShadowPayload {
        var owned: Boolean? = null
        var connected: Boolean? = null
        var rssi: Int? = null
        var lucky: Int? = null
        var timeZone: String? = null
        var deviceInfo: DeviceInfo? = null
        var requestedFirmware: RequestedFirmware? = null
        // Each bit still set marks a field that was absent from the JSON.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1 and is skipped. A repeated key overwrites the earlier value.
            // An explicit JSON null still clears its bit, so it counts as present.
            when (reader.selectName(options)) {
                0 -> {
                    owned = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    connected = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    rssi = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    lucky = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    timeZone = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    deviceInfo = deviceInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    requestedFirmware = nullableRequestedFirmwareAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                -1 -> {
                    // skipName followed by skipValue drops both the unmatched key and its whole
                    // value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -128 is -1 with the low seven bits cleared, meaning every key was seen. Example: JSON
        // with only "owned" and "rssi" leaves mask0 = -1 and ~1 and ~4 = -6, so the reflective
        // path below runs.
        if (mask0 == -128) {
            return BasicShadowPayload(owned, connected, rssi, lucky, timeZone, deviceInfo, requestedFirmware)
        }
        // Missing fields fall back to the constructor defaults via the synthetic constructor.
        val localConstructor: Constructor<BasicShadowPayload> = this.constructorRef
            ?: BasicShadowPayload::class.java.getDeclaredConstructor(
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                DeviceInfo::class.java,
                RequestedFirmware::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The trailing int is the mask telling the constructor which parameters to replace with
        // their defaults, and the final null fills the DefaultConstructorMarker slot.
        return localConstructor.newInstance(
            owned,
            connected,
            rssi,
            lucky,
            timeZone,
            deviceInfo,
            requestedFirmware,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: BasicShadowPayload?) {
        // A null payload throws instead of writing JSON null; wrapping the adapter with nullSafe()
        // is what allows null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties still pass through the delegates, so whether their keys appear depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("owned")
        nullableBooleanAdapter.toJson(writer, value_.owned)
        writer.name("connected")
        nullableBooleanAdapter.toJson(writer, value_.connected)
        writer.name("rssi")
        nullableIntAdapter.toJson(writer, value_.rssi)
        writer.name("lucky")
        nullableIntAdapter.toJson(writer, value_.lucky)
        writer.name("timezone")
        nullableStringAdapter.toJson(writer, value_.timeZone)
        writer.name("deviceInfo")
        deviceInfoAdapter.toJson(writer, value_.deviceInfo)
        writer.name("rF")
        nullableRequestedFirmwareAdapter.toJson(writer, value_.requestedFirmware)
        writer.endObject()
    }

    /**
     * The capacity 40 is the exact length of "GeneratedJsonAdapter(BasicShadowPayload)": 21 + 18 +
     * 1.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("BasicShadowPayload").append(')')
    }
}
