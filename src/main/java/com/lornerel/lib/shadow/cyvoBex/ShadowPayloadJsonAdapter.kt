/*
 * Converts between JSON objects and ShadowPayload, reading and writing 23 properties under the
 * short JSON names held in options. fromJson walks the object once. It hands each recognised name,
 * by its index in options, to a per-type delegate adapter and clears that index's bit in a mask,
 * while unknown names are skipped. If every property was seen it calls the primary constructor
 * directly; otherwise it reflectively calls ShadowPayload's synthetic defaults constructor with
 * the mask, so Kotlin fills the absent properties with their declared defaults. toJson writes the
 * same names in the same order. The delegate adapters are looked up once from the Moshi instance
 * at construction and shared by all calls.
 */
package com.lornerel.lib.shadow.cyvoBex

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
     * Holds the reflected defaults constructor after the first payload that lacks some property.
     * It is written without a lock, so two threads may both look it up, and either lookup yields
     * the same constructor.
     */
    @Volatile
    private var constructorCache: Constructor<ShadowPayload>? = null
    /**
     * Index order here is a contract: the number selectName returns picks the branch in fromJson
     * and the bit it clears, and that bit maps to the constructor parameter at the same position.
     * Inserting a name in the middle shifts all three.
     */
    private val options = JsonReader.Options.of(
        "owned","connected","rssi","lucky","timezone","deviceInfo","rF","wifi","date","isFactory","LDR","c",
        "a","clock","timer","stream","bM","isPaused","isPowered","activePresetIndex","activeProgramIndex",
        "presets","programs"
    )

    /**
     * A single Boolean, Int and String adapter each serve several properties. The boxed
     * javaObjectType lets them carry JSON null, and the last argument is only the property label
     * Moshi uses in its messages.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "owned")
    private val intAdapter: JsonAdapter<Int?>     = moshi.adapter(Int::class.javaObjectType, emptySet(), "rssi")
    private val stringAdapter: JsonAdapter<String?>  = moshi.adapter(String::class.java, emptySet(), "timeZone")
    private val deviceInfoAdapter: JsonAdapter<DeviceInfo?> = moshi.adapter(DeviceInfo::class.java, emptySet(), "deviceInfo")
    private val requestedFirmwareAdapter: JsonAdapter<RequestedFirmware?> = moshi.adapter(RequestedFirmware::class.java, emptySet(), "requestedFirmware")
    private val wifiAdapter: JsonAdapter<Wifi?>     = moshi.adapter(Wifi::class.java, emptySet(), "wifi")
    private val dateAdapter: JsonAdapter<Date?>     = moshi.adapter(Date::class.java, emptySet(), "datetime")
    private val colorAdapter: JsonAdapter<Color?>    = moshi.adapter(Color::class.java, emptySet(), "color")
    private val audioAdapter: JsonAdapter<Audio?>    = moshi.adapter(Audio::class.java, emptySet(), "audio")
    private val clockAdapter: JsonAdapter<Clock?>    = moshi.adapter(Clock::class.java, emptySet(), "clock")
    private val timerAdapter: JsonAdapter<Timer?>    = moshi.adapter(Timer::class.java, emptySet(), "timer")
    private val monitorAdapter: JsonAdapter<Monitor?>  = moshi.adapter(Monitor::class.java, emptySet(), "monitor")
    private val buttonMaskAdapter: JsonAdapter<ButtonMask?> = moshi.adapter(ButtonMask::class.java, emptySet(), "buttonMask")
    private val presetsAdapter: JsonAdapter<Presets?>  = moshi.adapter(Presets::class.java, emptySet(), "presets")
    private val programsAdapter: JsonAdapter<Programs?> = moshi.adapter(Programs::class.java, emptySet(), "programs")

    /**
     * Reads the whole object into locals first, because which constructor to use depends on which
     * names appeared.
     */
    override fun fromJson(reader: JsonReader): ShadowPayload {
        var bits = -1   // a set bit marks a property absent from the JSON
        var owned: Boolean? = null
        var connected: Boolean? = null
        var rssi: Int? = null
        var lucky: Int? = null
        var timeZone: String? = null
        var deviceInfo: DeviceInfo? = null
        var requestedFirmware: RequestedFirmware? = null
        var wifi: Wifi? = null
        var datetime: Date? = null
        var isFactory: Boolean? = null
        var ldr: String? = null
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

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are consumed together with their values, so the loop stays
                    // aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                // Each branch clears bit i for option i; for example 0xFFFFFFFE clears bit 0 for
                // owned and 0xFFFFFFFB clears bit 2 for rssi. A JSON null still clears the bit, so
                // an explicit null is passed through as null instead of falling back to the
                // default.
                0 -> { owned = booleanAdapter.fromJson(reader); bits = bits and 0xFFFFFFFE.toInt() }
                1 -> { connected = booleanAdapter.fromJson(reader); bits = bits and 0xFFFFFFFD.toInt() }
                2 -> { rssi = intAdapter.fromJson(reader); bits = bits and 0xFFFFFFFB.toInt() }
                3 -> { lucky = intAdapter.fromJson(reader); bits = bits and 0xFFFFFFF7.toInt() }
                4 -> { timeZone = stringAdapter.fromJson(reader); bits = bits and 0xFFFFFFEF.toInt() }
                5 -> { deviceInfo = deviceInfoAdapter.fromJson(reader); bits = bits and 0xFFFFFFDF.toInt() }
                6 -> { requestedFirmware = requestedFirmwareAdapter.fromJson(reader); bits = bits and 0xFFFFFFBF.toInt() }
                7 -> { wifi = wifiAdapter.fromJson(reader); bits = bits and 0xFFFFFF7F.toInt() }
                8 -> { datetime = dateAdapter.fromJson(reader); bits = bits and 0xFFFFFEFF.toInt() }
                9 -> { isFactory = booleanAdapter.fromJson(reader); bits = bits and 0xFFFFFDFF.toInt() }
                10 -> { ldr = stringAdapter.fromJson(reader); bits = bits and 0xFFFFFBFF.toInt() }
                11 -> { color = colorAdapter.fromJson(reader); bits = bits and 0xFFFFF7FF.toInt() }
                12 -> { audio = audioAdapter.fromJson(reader); bits = bits and 0xFFFFEFFF.toInt() }
                13 -> { clock = clockAdapter.fromJson(reader); bits = bits and 0xFFFFDFFF.toInt() }
                14 -> { timer = timerAdapter.fromJson(reader); bits = bits and 0xFFFFBFFF.toInt() }
                15 -> { monitor = monitorAdapter.fromJson(reader); bits = bits and 0xFFFF7FFF.toInt() }
                16 -> { buttonMask = buttonMaskAdapter.fromJson(reader); bits = bits and 0xFFFEFFFF.toInt() }
                17 -> { isPaused = booleanAdapter.fromJson(reader); bits = bits and 0xFFFDFFFF.toInt() }
                18 -> { isPowered = booleanAdapter.fromJson(reader); bits = bits and 0xFFFBFFFF.toInt() }
                19 -> { activePresetIndex = intAdapter.fromJson(reader); bits = bits and 0xFFF7FFFF.toInt() }
                20 -> { activeProgramIndex = intAdapter.fromJson(reader); bits = bits and 0xFFEFFFFF.toInt() }
                21 -> { presets = presetsAdapter.fromJson(reader); bits = bits and 0xFFDFFFFF.toInt() }
                22 -> { programs = programsAdapter.fromJson(reader); bits = bits and 0xFFBFFFFF.toInt() }
            }
        }
        reader.endObject()

        // fast‑path: all set
        if (bits == 0xFF800000.toInt()) {
            // 0xFF800000 has only bits 23 to 31 set, which is what remains once all 23 branches
            // have cleared bits 0 to 22. The high bits are never touched, so this test means every
            // name was present.
            return ShadowPayload(
                owned, connected, rssi, lucky, timeZone,
                deviceInfo, requestedFirmware, wifi, datetime,
                isFactory, ldr, color, audio, clock, timer, monitor, buttonMask,
                isPaused, isPowered, activePresetIndex, activeProgramIndex, presets, programs
            )
        }

        // use ctor cache for defaults
        val localCtor = constructorCache ?: ShadowPayload::class.java
            .getDeclaredConstructor(
                Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaObjectType,
                String::class.java, DeviceInfo::class.java,
                RequestedFirmware::class.java, Wifi::class.java, Date::class.java,
                Boolean::class.javaObjectType, String::class.java, Color::class.java,
                Audio::class.java, Clock::class.java, Timer::class.java,
                Monitor::class.java, ButtonMask::class.java, Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, Int::class.javaObjectType,
                Int::class.javaObjectType, Presets::class.java, Programs::class.java,
                Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorCache = it }

        // The mask becomes the defaults constructor's Int argument, where a set bit tells Kotlin
        // to use that parameter's declared default, and the trailing null fills the marker slot.
        // For example, JSON with only owned and rssi leaves 0xFFFFFFFA, so those two take parsed
        // values and the rest take defaults. The lookup above must list the 23 types in
        // declaration order plus Int and the marker, or getDeclaredConstructor throws
        // NoSuchMethodException.
        return localCtor.newInstance(
            owned, connected, rssi, lucky, timeZone, deviceInfo, requestedFirmware,
            wifi, datetime, isFactory, ldr, color, audio, clock, timer, monitor,
            buttonMask, isPaused, isPowered, activePresetIndex, activeProgramIndex,
            presets, programs, bits, null
        )
    }

    /**
     * Writes all 23 names in options order, whatever their values. Null values go through the
     * nullable delegates, so whether they appear as JSON null depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ShadowPayload?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("owned"); booleanAdapter.toJson(writer, value_.owned)
        writer.name("connected"); booleanAdapter.toJson(writer, value_.connected)
        writer.name("rssi"); intAdapter.toJson(writer, value_.rssi)
        writer.name("lucky"); intAdapter.toJson(writer, value_.lucky)
        writer.name("timezone"); stringAdapter.toJson(writer, value_.timeZone)
        writer.name("deviceInfo"); deviceInfoAdapter.toJson(writer, value_.deviceInfo)
        writer.name("rF"); requestedFirmwareAdapter.toJson(writer, value_.requestedFirmware)
        writer.name("wifi"); wifiAdapter.toJson(writer, value_.wifi)
        writer.name("date"); dateAdapter.toJson(writer, value_.datetime)
        writer.name("isFactory"); booleanAdapter.toJson(writer, value_.isFactory)
        // Several JSON names differ from the property names, for example lastDisconnectReason
        // under LDR and monitor under stream. They mirror options, so a round trip reads each
        // value back into the same property.
        writer.name("LDR"); stringAdapter.toJson(writer, value_.lastDisconnectReason)
        writer.name("c"); colorAdapter.toJson(writer, value_.color)
        writer.name("a"); audioAdapter.toJson(writer, value_.audio)
        writer.name("clock"); clockAdapter.toJson(writer, value_.clock)
        writer.name("timer"); timerAdapter.toJson(writer, value_.timer)
        writer.name("stream"); monitorAdapter.toJson(writer, value_.monitor)
        writer.name("bM"); buttonMaskAdapter.toJson(writer, value_.buttonMask)
        writer.name("isPaused"); booleanAdapter.toJson(writer, value_.isPaused)
        writer.name("isPowered"); booleanAdapter.toJson(writer, value_.isPowered)
        writer.name("activePresetIndex"); intAdapter.toJson(writer, value_.activePresetIndex)
        writer.name("activeProgramIndex"); intAdapter.toJson(writer, value_.activeProgramIndex)
        writer.name("presets"); presetsAdapter.toJson(writer, value_.presets)
        writer.name("programs"); programsAdapter.toJson(writer, value_.programs)
        writer.endObject()
    }

    /**
     * Builds the adapter's display name; the StringBuilder capacity is only a sizing hint.
     */
    override fun toString(): String =
        StringBuilder(35).append("GeneratedJsonAdapter(").append("ShadowPayload").append(')').toString()
}
