/*
 * Converts a ShadowPayload to and from a JSON object with Moshi, using one member adapter per
 * property type. Reading walks the object's keys, sends each known key through options to its
 * adapter and records in a bit mask which of the ten properties appeared. Writing emits all ten
 * keys in a fixed order. The options list, the when branches, the mask bits and the toJson keys
 * all follow one order and must change together. The only state kept between calls is the cached
 * defaults constructor.
 */
package com.lornerel.rest.domain.protocol.shadow.evvaVik

import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.evvaVik.Current
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import com.lornerel.rest.domain.protocol.shadow.shared.Timer
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * The Moshi instance is only used at construction to build the member adapters, which every later
 * call reuses.
 */
@OptIn(ExperimentalStdlibApi::class)
class ShadowPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShadowPayload>() {
    /**
     * These are JSON keys, not property names. Index i here is branch i in fromJson and bit i of
     * the mask, so inserting a key shifts every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("owned", "connected", "rssi",
        "lucky", "timezone", "deviceInfo", "rF", "current", "playNext", "timer")

    /**
     * Shared by owned and connected, just as the int adapter below is shared by rssi and lucky.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "owned")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "rssi")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "timeZone")

    private val nullableDeviceInfoAdapter: JsonAdapter<DeviceInfo?> =
        moshi.adapter(DeviceInfo::class.java, emptySet(), "deviceInfo")

    private val nullableRequestedFirmwareAdapter: JsonAdapter<RequestedFirmware?> =
        moshi.adapter(RequestedFirmware::class.java, emptySet(), "requestedFirmware")

    private val nullableCurrentAdapter: JsonAdapter<Current?> =
        moshi.adapter(Current::class.java, emptySet(), "current")

    private val nullablePlayNextAdapter: JsonAdapter<PlayNext?> =
        moshi.adapter(PlayNext::class.java, emptySet(), "playNext")

    private val nullableTimerAdapter: JsonAdapter<Timer?> =
        moshi.adapter(Timer::class.java, emptySet(), "timer")

    /**
     * Holds the defaults constructor once it has been found on first use. Volatile lets a
     * constructor stored by one thread be seen by others, and a race between threads only repeats
     * the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ShadowPayload>? = null

    /**
     * The capacity of 35 equals the length of the built text: "GeneratedJsonAdapter(" is 21
     * characters, "ShadowPayload" is 13 and the closing parenthesis is 1.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ShadowPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): ShadowPayload {
        var owned: Boolean? = null
        var connected: Boolean? = null
        var rssi: Int? = null
        var lucky: Int? = null
        var timeZone: String? = null
        var deviceInfo: DeviceInfo? = null
        var requestedFirmware: RequestedFirmware? = null
        var current: Current? = null
        var playNext: PlayNext? = null
        var timer: Timer? = null
        // All bits start set, and reading property i clears bit i, so a bit still set means that
        // key was absent. An explicit JSON null still clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName yields the index of a known key, or -1 for any other key. If a key is
            // repeated, it is read again and the later value wins.
            when (reader.selectName(options)) {
                0 -> {
                    owned = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    connected = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    rssi = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    lucky = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    timeZone = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    deviceInfo = nullableDeviceInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    requestedFirmware = nullableRequestedFirmwareAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    current = nullableCurrentAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    playNext = nullablePlayNextAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    timer = nullableTimerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only when every key was present are exactly the low ten bits cleared, giving 0xfffffc00.
        // In that case every argument is known and the plain constructor is used.
        if (mask0 == 0xfffffc00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ShadowPayload(
                owned = owned,
                connected = connected,
                rssi = rssi,
                lucky = lucky,
                timeZone = timeZone,
                deviceInfo = deviceInfo,
                requestedFirmware = requestedFirmware,
                current = current,
                playNext = playNext,
                timer = timer
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (lazily looked up)
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                ShadowPayload::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                DeviceInfo::class.java,
                RequestedFirmware::class.java,
                Current::class.java,
                PlayNext::class.java,
                Timer::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // The cache is filled only after the lookup succeeds; a failing lookup throws
                    // and leaves the cache empty.
                    this.constructorRef = it
                }
            // The mask tells the defaults constructor which arguments to replace with defaults.
            // For a body holding only owned and rssi, bits 0 and 2 are cleared, so mask0 is
            // 0xfffffffa, and the other eight properties take their declared default, null. The
            // trailing null fills the marker parameter.
            return localConstructor.newInstance(
                owned,
                connected,
                rssi,
                lucky,
                timeZone,
                deviceInfo,
                requestedFirmware,
                current,
                playNext,
                timer,
                mask0,
                null
            )
        }
    }

    /**
     * Writing a null payload throws, so a caller that needs to write null must wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ShadowPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in options order even when its value is null; whether such a pair
        // reaches the output is left to the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("owned")
        nullableBooleanAdapter.toJson(writer, value_.owned)
        writer.name("connected")
        nullableBooleanAdapter.toJson(writer, value_.connected)
        writer.name("rssi")
        nullableIntAdapter.toJson(writer, value_.rssi)
        writer.name("lucky")
        nullableIntAdapter.toJson(writer, value_.lucky)
        // The keys timezone and rF differ from their property names, and they must match the
        // options list for a value to survive a round trip.
        writer.name("timezone")
        nullableStringAdapter.toJson(writer, value_.timeZone)
        writer.name("deviceInfo")
        nullableDeviceInfoAdapter.toJson(writer, value_.deviceInfo)
        writer.name("rF")
        nullableRequestedFirmwareAdapter.toJson(writer, value_.requestedFirmware)
        writer.name("current")
        nullableCurrentAdapter.toJson(writer, value_.current)
        writer.name("playNext")
        nullablePlayNextAdapter.toJson(writer, value_.playNext)
        writer.name("timer")
        nullableTimerAdapter.toJson(writer, value_.timer)
        writer.endObject()
    }
}
