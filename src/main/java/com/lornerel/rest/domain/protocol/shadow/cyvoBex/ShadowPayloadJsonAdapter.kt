/*
 * Converts ShadowPayload to and from a JSON object with Moshi, mapping its 23 properties to JSON
 * keys, several of them short or renamed (rF, date, LDR, c, a, stream, bM). Reading walks the
 * object once and hands each known key's value to a per-type nested adapter. It records which keys
 * appeared in a bit mask, and the mask decides between the plain constructor and Kotlin's defaults
 * constructor. The defaults constructor is looked up by reflection once and then cached. Writing
 * emits the same 23 keys in the order of the options list.
 */
package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class ShadowPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ShadowPayload>() {
    /**
     * The position of each key is the index selectName returns, so this order must match the when
     * branches in fromJson and the bit each branch clears. Inserting a key in the middle would
     * shift every later field onto the wrong variable and the wrong bit.
     */
    private val options = JsonReader.Options.of("owned", "connected", "rssi", "lucky", "timezone",
            "deviceInfo", "rF", "wifi", "date", "isFactory", "LDR", "c", "a", "clock", "timer",
            "stream", "bM", "isPaused", "isPowered", "activePresetIndex", "activeProgramIndex",
            "presets", "programs")

    /**
     * Nested adapters are shared by type, so this one serves all five Boolean properties.
     * javaObjectType requests the boxed type, so a JSON null reads as null instead of failing.
     */
    private val nullableBooleanAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "owned")
    /**
     * Serves rssi, lucky and both active index properties.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "rssi")
    /**
     * Serves both timezone and LDR.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "timeZone")
    private val nullableDeviceInfoAdapter = moshi.adapter<DeviceInfo?>(DeviceInfo::class.java, emptySet(), "deviceInfo")
    private val nullableRequestedFirmwareAdapter = moshi.adapter<RequestedFirmware?>(RequestedFirmware::class.java, emptySet(), "requestedFirmware")
    private val nullableWifiAdapter = moshi.adapter<Wifi?>(Wifi::class.java, emptySet(), "wifi")
    private val nullableDateAdapter = moshi.adapter<Date?>(Date::class.java, emptySet(), "datetime")
    private val nullableColorAdapter = moshi.adapter<Color?>(Color::class.java, emptySet(), "color")
    private val nullableAudioAdapter = moshi.adapter<Audio?>(Audio::class.java, emptySet(), "audio")
    private val nullableClockAdapter = moshi.adapter<Clock?>(Clock::class.java, emptySet(), "clock")
    private val nullableTimerAdapter = moshi.adapter<Timer?>(Timer::class.java, emptySet(), "timer")
    private val nullableMonitorAdapter = moshi.adapter<Monitor?>(Monitor::class.java, emptySet(), "monitor")
    private val nullableButtonMaskAdapter = moshi.adapter<ButtonMask?>(ButtonMask::class.java, emptySet(), "buttonMask")
    private val nullablePresetsAdapter = moshi.adapter<Presets?>(Presets::class.java, emptySet(), "presets")
    private val nullableProgramsAdapter = moshi.adapter<Programs?>(Programs::class.java, emptySet(), "programs")

    @Volatile
    private var constructorRef: Constructor<ShadowPayload>? = null

    /**
     * Capacity 35 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 13 for
     * "ShadowPayload" and 1 for the closing parenthesis.
     */
    override fun toString(): String {
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("ShadowPayload").append(
                ')').toString()
    }

    /**
     * Reads one JSON object; beginObject throws if the reader is not at an object. Every variable
     * starts null, so an absent key leaves its variable null and its bit set. A repeated key
     * overwrites the earlier value, and its bit is already cleared.
     */
    override fun fromJson(reader: JsonReader): ShadowPayload {
        reader.beginObject()
        // One bit per field; a cleared bit means the field was present in the JSON
        var mask0 = -1
        var owned: Boolean? = null
        var connected: Boolean? = null
        var rssi: Int? = null
        var lucky: Int? = null
        var timezone: String? = null
        var deviceInfo: DeviceInfo? = null
        var requestedFirmware: RequestedFirmware? = null
        var wifi: Wifi? = null
        var datetime: Date? = null
        var isFactory: Boolean? = null
        var lastDisconnectReason: String? = null
        var color: Color? = null
        var audio: Audio? = null
        var clock: Clock? = null
        var timer: Timer? = null
        var monitor: Monitor? = null
        var buttonMask: ButtonMask? = null
        var isPaused: Boolean? = null
        var isPowered: Boolean? = null
        var activePresetIndex: Int? = null
        var activeProgramIndex: Int? = null
        var presets: Presets? = null
        var programs: Programs? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For a key not in options, both the name and its whole value, nested objects
                    // included, are consumed so the next hasNext sees the following key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    owned = nullableBooleanAdapter.fromJson(reader)
                    // A JSON null still clears the bit, so an explicit null replaces the
                    // property's default with null, while an absent key keeps the default.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    connected = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    rssi = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    lucky = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    timezone = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    deviceInfo = nullableDeviceInfoAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    requestedFirmware = nullableRequestedFirmwareAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    wifi = nullableWifiAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    datetime = nullableDateAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    isFactory = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    lastDisconnectReason = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    color = nullableColorAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    audio = nullableAudioAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    clock = nullableClockAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    timer = nullableTimerAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    // The JSON key here is "stream", stored as monitor; toJson writes it back
                    // under the same key.
                    monitor = nullableMonitorAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    buttonMask = nullableButtonMaskAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                17 -> {
                    isPaused = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }
                18 -> {
                    isPowered = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                19 -> {
                    activePresetIndex = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }
                20 -> {
                    activeProgramIndex = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 20).inv()
                }
                21 -> {
                    presets = nullablePresetsAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 21).inv()
                }
                22 -> {
                    programs = nullableProgramsAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 22).inv()
                }
            }
        }
        reader.endObject()
        // All 23 fields present: call the primary constructor directly
        if (mask0 == 0xff800000.toInt()) {
            // Reached only when bits 0 to 22 are all cleared: starting from -1 and clearing those
            // 23 bits leaves 0xff800000, with bits 23 to 31 still set. If only rssi is missing,
            // bit 2 stays set and mask0 is 0xff800004, so control falls through to the defaults
            // constructor below.
            return ShadowPayload(owned = owned,
                    connected = connected,
                    rssi = rssi,
                    lucky = lucky,
                    timeZone = timezone,
                    deviceInfo = deviceInfo,
                    requestedFirmware = requestedFirmware,
                    wifi = wifi,
                    datetime = datetime,
                    isFactory = isFactory,
                    lastDisconnectReason = lastDisconnectReason,
                    color = color,
                    audio = audio,
                    clock = clock,
                    timer = timer,
                    monitor = monitor,
                    buttonMask = buttonMask,
                    isPaused = isPaused,
                    isPowered = isPowered,
                    activePresetIndex = activePresetIndex,
                    activeProgramIndex = activeProgramIndex,
                    presets = presets,
                    programs = programs)
        }
        // Otherwise use the synthetic defaults constructor so missing fields get their default values
        val localConstructor: Constructor<ShadowPayload> = this.constructorRef
                ?: ShadowPayload::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                        Boolean::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                        String::class.java, DeviceInfo::class.java, RequestedFirmware::class.java,
                        Wifi::class.java, Date::class.java, Boolean::class.javaObjectType, String::class.java,
                        Color::class.java, Audio::class.java, Clock::class.java, Timer::class.java,
                        Monitor::class.java, ButtonMask::class.java, Boolean::class.javaObjectType,
                        Boolean::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                        Presets::class.java, Programs::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // This argument list must match the lookup above: the 23 property values, then mask0 as
        // the primitive int, then null for the marker parameter. The Kotlin-generated constructor
        // uses the set bits to substitute each flagged parameter's declared default. If
        // ShadowPayload's properties change, both lists must change with them, or
        // getDeclaredConstructor throws NoSuchMethodException.
        return localConstructor.newInstance(owned, connected, rssi, lucky, timezone, deviceInfo,
                requestedFirmware, wifi, datetime, isFactory, lastDisconnectReason, color, audio, clock,
                timer, monitor, buttonMask, isPaused, isPowered, activePresetIndex, activeProgramIndex,
                presets, programs, mask0, null)
    }

    /**
     * Writes every property through its nullable adapter, so a null property becomes a JSON null.
     * Whether that name and null pair appears in the output depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(writer: JsonWriter, value_: ShadowPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each key must match the options list used by fromJson, including the short ones.
        // Otherwise the value would be skipped on reading and the property's default used instead.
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
        nullableDeviceInfoAdapter.toJson(writer, value_.deviceInfo)
        writer.name("rF")
        nullableRequestedFirmwareAdapter.toJson(writer, value_.requestedFirmware)
        writer.name("wifi")
        nullableWifiAdapter.toJson(writer, value_.wifi)
        // The Date goes out under "date"; its text form comes from whichever Date adapter the
        // Moshi instance supplied.
        writer.name("date")
        nullableDateAdapter.toJson(writer, value_.datetime)
        writer.name("isFactory")
        nullableBooleanAdapter.toJson(writer, value_.isFactory)
        writer.name("LDR")
        nullableStringAdapter.toJson(writer, value_.lastDisconnectReason)
        writer.name("c")
        nullableColorAdapter.toJson(writer, value_.color)
        writer.name("a")
        nullableAudioAdapter.toJson(writer, value_.audio)
        writer.name("clock")
        nullableClockAdapter.toJson(writer, value_.clock)
        writer.name("timer")
        nullableTimerAdapter.toJson(writer, value_.timer)
        writer.name("stream")
        nullableMonitorAdapter.toJson(writer, value_.monitor)
        writer.name("bM")
        nullableButtonMaskAdapter.toJson(writer, value_.buttonMask)
        writer.name("isPaused")
        nullableBooleanAdapter.toJson(writer, value_.isPaused)
        writer.name("isPowered")
        nullableBooleanAdapter.toJson(writer, value_.isPowered)
        writer.name("activePresetIndex")
        nullableIntAdapter.toJson(writer, value_.activePresetIndex)
        writer.name("activeProgramIndex")
        nullableIntAdapter.toJson(writer, value_.activeProgramIndex)
        writer.name("presets")
        nullablePresetsAdapter.toJson(writer, value_.presets)
        writer.name("programs")
        nullableProgramsAdapter.toJson(writer, value_.programs)
        writer.endObject()
    }
}
