/*
 * Reads and writes ShadowPayload as a JSON object with Moshi, mapping each of fifteen keys to one
 * constructor parameter through delegate adapters fetched once from the Moshi instance. fromJson
 * collects values into locals and records in a bitmask which keys appeared. It then calls the
 * primary constructor, or, when any key was absent, the Kotlin default-argument constructor, which
 * it finds by reflection and caches in constructorRef. toJson writes the same keys in the same
 * order. The options order, the when indexes, the mask bits and the constructor argument order
 * must stay aligned.
 */
package com.lornerel.lib.shadow.restore

import com.lornerel.lib.domain.protocol.shadow.ClockShadow
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.restore.DeviceDefaultsShadow
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class ShadowPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ShadowPayload>() {

    /**
     * The index of each name here is what selectName returns, so branch 0 is "owned" and branch 14
     * is "SDContent"; a new key must be appended here, given a branch with the next power-of-two
     * bit, and added to both constructor calls.
     */
    private val options = JsonReader.Options.of("owned", "connected", "rssi", "lucky", "timezone", "deviceInfo", "rF",
        "env", "content", "restoreClock", "color", "sound", "alarmsDisabled", "deviceDefaults", "SDContent")

    /**
     * One Boolean adapter serves owned, connected and alarmsDisabled, and the Int and String
     * adapters below are likewise shared by rssi/lucky and timezone/env; the third argument names
     * just one property even when the adapter is shared.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "owned")
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "rssi")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "timeZone")
    private val deviceInfoAdapter: JsonAdapter<DeviceInfo?> = moshi.adapter(DeviceInfo::class.java, emptySet(), "deviceInfo")
    private val requestedFirmwareAdapter: JsonAdapter<RequestedFirmware?> = moshi.adapter(RequestedFirmware::class.java, emptySet(), "requestedFirmware")
    private val contentAdapter: JsonAdapter<Content?> = moshi.adapter(Content::class.java, emptySet(), "content")
    private val clockShadowAdapter: JsonAdapter<ClockShadow?> = moshi.adapter(ClockShadow::class.java, emptySet(), "clock")
    private val colorContentAdapter: JsonAdapter<ColorContent?> = moshi.adapter(ColorContent::class.java, emptySet(), "colorContent")
    private val soundContentAdapter: JsonAdapter<SoundContent?> = moshi.adapter(SoundContent::class.java, emptySet(), "soundContent")
    private val deviceDefaultsShadowAdapter: JsonAdapter<DeviceDefaultsShadow?> = moshi.adapter(DeviceDefaultsShadow::class.java, emptySet(), "deviceDefaults")
    private val sdContentAdapter: JsonAdapter<SDContent?> = moshi.adapter(SDContent::class.java, emptySet(), "sdContent")

    @Volatile
    private var constructorRef: Constructor<ShadowPayload>? = null
    /**
     * For a duplicate key the last value read wins, and an explicit JSON null counts as present,
     * so its bit is cleared like any other value.
     */
    override fun fromJson(reader: JsonReader): ShadowPayload {
        var localOwned: Boolean? = null
        var localConnected: Boolean? = null
        var localRssi: Int? = null
        var localLucky: Int? = null
        var localTimeZone: String? = null
        var localDeviceInfo: DeviceInfo? = null
        var localRequestedFirmware: RequestedFirmware? = null
        var localEnv: String? = null
        var localContent: Content? = null
        var localClock: ClockShadow? = null
        var localColor: ColorContent? = null
        var localSound: SoundContent? = null
        var localAlarmsDisabled: Boolean? = null
        var localDeviceDefaults: DeviceDefaultsShadow? = null
        var localSDContent: SDContent? = null
        // Starts with all bits set, and reading option n clears bit n; a bit still set later tells
        // the default constructor to use that parameter's default. Example: an object holding only
        // "owned" and "rssi" ends with -1 and ~1 and ~4 = -6.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    localOwned = booleanAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    localConnected = booleanAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    localRssi = integerAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    localLucky = integerAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    localTimeZone = stringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    localDeviceInfo = deviceInfoAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    localRequestedFirmware = requestedFirmwareAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    localEnv = stringAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    localContent = contentAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    localClock = clockShadowAdapter.fromJson(reader)
                    mask = mask and 512.inv()
                }
                10 -> {
                    localColor = colorContentAdapter.fromJson(reader)
                    mask = mask and 1024.inv()
                }
                11 -> {
                    localSound = soundContentAdapter.fromJson(reader)
                    mask = mask and 2048.inv()
                }
                12 -> {
                    localAlarmsDisabled = booleanAdapter.fromJson(reader)
                    mask = mask and 4096.inv()
                }
                13 -> {
                    localDeviceDefaults = deviceDefaultsShadowAdapter.fromJson(reader)
                    mask = mask and 8192.inv()
                }
                14 -> {
                    localSDContent = sdContentAdapter.fromJson(reader)
                    mask = mask and 16384.inv()
                }
                -1 -> {
                    // selectName returns -1 for keys outside options, and the name and its whole
                    // value, nested objects included, are skipped, so unknown keys do not fail the
                    // read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All 15 bits cleared: every property was present, so no defaults are needed
        if (mask == -32768) {
            return ShadowPayload(
                owned = localOwned,
                connected = localConnected,
                rssi = localRssi,
                lucky = localLucky,
                timeZone = localTimeZone,
                deviceInfo = localDeviceInfo,
                requestedFirmware = localRequestedFirmware,
                env = localEnv,
                content = localContent,
                clock = localClock,
                colorContent = localColor,
                soundContent = localSound,
                alarmsDisabled = localAlarmsDisabled,
                deviceDefaults = localDeviceDefaults,
                sdContent = localSDContent,
            )
        } else {
            val localConstructor: Constructor<ShadowPayload>? = this.constructorRef
            // Looks up the synthetic constructor Kotlin generates for default arguments: the
            // fifteen property types in declaration order, then an Int bitmask and the marker
            // type; if any type here is wrong, getDeclaredConstructor throws NoSuchMethodException
            // on the first read that lacks a key.
            val constructor: Constructor<ShadowPayload> = localConstructor ?: ShadowPayload::class.java.getDeclaredConstructor(
                Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaObjectType,
                Int::class.javaObjectType, String::class.java, DeviceInfo::class.java, RequestedFirmware::class.java,
                String::class.java, Content::class.java, ClockShadow::class.java, ColorContent::class.java,
                SoundContent::class.java, Boolean::class.javaObjectType, DeviceDefaultsShadow::class.java,
                SDContent::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Passes every local, including ones never read, because the constructor ignores each
            // argument whose mask bit is set and uses the default instead, which is null for every
            // ShadowPayload property; the trailing null fills the marker parameter.
            val result = constructor.newInstance(
                localOwned,
                localConnected,
                localRssi,
                localLucky,
                localTimeZone,
                localDeviceInfo,
                localRequestedFirmware,
                localEnv,
                localContent,
                localClock,
                localColor,
                localSound,
                localAlarmsDisabled,
                localDeviceDefaults,
                localSDContent,
                mask,
                null,
            )
            return result
        }
    }

    /**
     * Writes all fifteen keys in options order on every call, handing each property to its
     * delegate adapter as is, even when it is null.
     */
    override fun toJson(writer: JsonWriter, value_: ShadowPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("owned")
        booleanAdapter.toJson(writer, value_.owned)
        writer.name("connected")
        // Reads connected through isEnabled(), which returns that property unchanged, so the
        // written value is the same.
        booleanAdapter.toJson(writer, value_.isEnabled())
        writer.name("rssi")
        integerAdapter.toJson(writer, value_.rssi)
        writer.name("lucky")
        integerAdapter.toJson(writer, value_.lucky)
        writer.name("timezone")
        stringAdapter.toJson(writer, value_.timeZone)
        writer.name("deviceInfo")
        deviceInfoAdapter.toJson(writer, value_.deviceInfo)
        writer.name("rF")
        requestedFirmwareAdapter.toJson(writer, value_.requestedFirmware)
        writer.name("env")
        stringAdapter.toJson(writer, value_.env)
        writer.name("content")
        contentAdapter.toJson(writer, value_.content)
        writer.name("restoreClock")
        clockShadowAdapter.toJson(writer, value_.clock)
        writer.name("color")
        colorContentAdapter.toJson(writer, value_.colorContent)
        writer.name("sound")
        soundContentAdapter.toJson(writer, value_.soundContent)
        writer.name("alarmsDisabled")
        booleanAdapter.toJson(writer, value_.alarmsDisabled)
        writer.name("deviceDefaults")
        deviceDefaultsShadowAdapter.toJson(writer, value_.deviceDefaults)
        writer.name("SDContent")
        sdContentAdapter.toJson(writer, value_.sdContent)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 35 fits the result exactly: 21 characters for "GeneratedJsonAdapter(", 13
        // for "ShadowPayload" and 1 for the closing parenthesis.
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("ShadowPayload").append(')').toString()
    }
}
