/*
 * Converts SuperIotShadowPayload to and from a single JSON object with twenty keys, delegating
 * each value to a Moshi adapter built once in the constructor. fromJson reads keys in any order
 * into local variables and clears one bit of a mask per key seen. It then builds the payload
 * directly when every key appeared, or otherwise through a reflective constructor that fills
 * defaults for the bits still set. toJson writes all twenty keys in one fixed order, and the only
 * shared mutable state is the lazily cached constructor.
 */
package com.lornerel.rest.domain.protocol.shadow.riot

import com.lornerel.lib.domain.protocol.shadow.Clock
import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.rest.domain.protocol.shadow.shared.Current
import com.lornerel.rest.domain.protocol.shadow.shared.SleepScene
import com.lornerel.rest.domain.protocol.shadow.shared.Timer
import com.lornerel.rest.domain.protocol.shadow.shared.ToddlerLock
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [SuperIotShadowPayload].
 */
class SuperIotShadowPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SuperIotShadowPayload>() {
    /**
     * Filled on the first fromJson call that lacks a key, then reused. Two threads may both look
     * the constructor up; each stores an equivalent object and the last write stands.
     */
    @Volatile
    private var constructorRef: Constructor<SuperIotShadowPayload>? = null

    /**
     * The position of each name here is the index selectName returns, which picks the when branch
     * in fromJson and the mask bit it clears (index i clears bit 1 shl i). Reordering this list
     * means renumbering those branches and bits. Keys "timezone" and "rF" differ from the property
     * names timeZone and requestedFirmware.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "owned",
        "connected",
        "rssi",
        "lucky",
        "timezone",
        "deviceInfo",
        "rF",
        "alarmsDisabled",
        "nightlightOn",
        "toddlerLockOn",
        "toddlerLock",
        "snoozeDuration",
        "env",
        "button0",
        "current",
        "srIds",
        "dataVersion",
        "sleepScene",
        "timer",
        "clock",
    )

    /**
     * One boxed Boolean adapter serves owned, connected, alarmsDisabled, nightlightOn and
     * toddlerLockOn. javaObjectType keeps null representable, and the trailing name only labels
     * the lookup for Moshi.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "owned",
    )

    /**
     * Shared by rssi and lucky; the boxed Integer type lets a JSON null or an absent key stay
     * null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "rssi",
    )

    /**
     * Shared by the timezone, env and dataVersion keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "timeZone",
    )

    private val nullableDeviceInfoAdapter: JsonAdapter<DeviceInfo?> = moshi.adapter(
        DeviceInfo::class.java,
        emptySet(),
        "deviceInfo",
    )

    private val nullableRequestedFirmwareAdapter: JsonAdapter<RequestedFirmware?> = moshi.adapter(
        RequestedFirmware::class.java,
        emptySet(),
        "requestedFirmware",
    )

    private val nullableToddlerLockAdapter: JsonAdapter<ToddlerLock?> = moshi.adapter(
        ToddlerLock::class.java,
        emptySet(),
        "toddlerLock",
    )

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "snoozeDuration",
    )

    /**
     * Built from a parameterized List<Long> type so elements decode as boxed Longs; shared by
     * button0 and srIds.
     */
    private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            Long::class.javaObjectType,
        ),
        emptySet(),
        "button0",
    )

    private val nullableCurrentAdapter: JsonAdapter<Current?> = moshi.adapter(
        Current::class.java,
        emptySet(),
        "current",
    )

    private val nullableSleepSceneAdapter: JsonAdapter<SleepScene?> = moshi.adapter(
        SleepScene::class.java,
        emptySet(),
        "sleepScene",
    )

    private val nullableTimerAdapter: JsonAdapter<Timer?> = moshi.adapter(
        Timer::class.java,
        emptySet(),
        "timer",
    )

    private val nullableClockAdapter: JsonAdapter<Clock?> = moshi.adapter(
        Clock::class.java,
        emptySet(),
        "clock",
    )

    /**
     * 43 is the builder's starting capacity, exactly the length of
     * "GeneratedJsonAdapter(SuperIotShadowPayload)".
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("SuperIotShadowPayload").append(')')
    }

    /**
     * Expects the reader at the start of an object and leaves it just past the closing brace.
     * Missing keys fall back to constructor defaults rather than null.
     */
    override fun fromJson(reader: JsonReader): SuperIotShadowPayload {
        reader.beginObject()
        var owned: Boolean? = null
        var connected: Boolean? = null
        var rssi: Int? = null
        var lucky: Int? = null
        var timeZone: String? = null
        var deviceInfo: DeviceInfo? = null
        var requestedFirmware: RequestedFirmware? = null
        var alarmsDisabled: Boolean? = null
        var nightlightOn: Boolean? = null
        var toddlerLockOn: Boolean? = null
        var toddlerLock: ToddlerLock? = null
        var snoozeDuration: Long? = null
        var env: String? = null
        var button0: List<Long>? = null
        var current: Current? = null
        var srIds: List<Long>? = null
        var dataVersion: String? = null
        var sleepScene: SleepScene? = null
        var timer: Timer? = null
        var clock: Clock? = null
        // All thirty-two bits start set. A key clears its bit even when its value is JSON null, so
        // "present but null" and "absent" reach the constructor differently.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // Example: an object holding only "owned" clears bit 0 and leaves mask0 at -2.
                0 -> { owned = nullableBooleanAdapter.fromJson(reader); mask0 = mask0 and 1.inv() }
                1 -> { connected = nullableBooleanAdapter.fromJson(reader); mask0 = mask0 and 2.inv() }
                2 -> { rssi = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 4.inv() }
                3 -> { lucky = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 8.inv() }
                4 -> { timeZone = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 16.inv() }
                5 -> { deviceInfo = nullableDeviceInfoAdapter.fromJson(reader); mask0 = mask0 and 32.inv() }
                // The short key "rF" carries the requestedFirmware property.
                6 -> { requestedFirmware = nullableRequestedFirmwareAdapter.fromJson(reader); mask0 = mask0 and 64.inv() }
                7 -> { alarmsDisabled = nullableBooleanAdapter.fromJson(reader); mask0 = mask0 and 128.inv() }
                8 -> { nightlightOn = nullableBooleanAdapter.fromJson(reader); mask0 = mask0 and 256.inv() }
                9 -> { toddlerLockOn = nullableBooleanAdapter.fromJson(reader); mask0 = mask0 and 512.inv() }
                10 -> { toddlerLock = nullableToddlerLockAdapter.fromJson(reader); mask0 = mask0 and 1024.inv() }
                11 -> { snoozeDuration = nullableLongAdapter.fromJson(reader); mask0 = mask0 and 2048.inv() }
                12 -> { env = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 4096.inv() }
                13 -> { button0 = nullableListOfLongAdapter.fromJson(reader); mask0 = mask0 and 8192.inv() }
                14 -> { current = nullableCurrentAdapter.fromJson(reader); mask0 = mask0 and 16384.inv() }
                // A repeated key simply overwrites the local and clears the same bit again, so the
                // last occurrence wins.
                15 -> { srIds = nullableListOfLongAdapter.fromJson(reader); mask0 = mask0 and 32768.inv() }
                16 -> { dataVersion = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 65536.inv() }
                17 -> { sleepScene = nullableSleepSceneAdapter.fromJson(reader); mask0 = mask0 and 131072.inv() }
                18 -> { timer = nullableTimerAdapter.fromJson(reader); mask0 = mask0 and 262144.inv() }
                19 -> { clock = nullableClockAdapter.fromJson(reader); mask0 = mask0 and 524288.inv() }
                else -> { }
            }
        }
        // Fails if the reader is not positioned at the end of this object.
        reader.endObject()
        // Every field was read: use the primary constructor; otherwise the synthetic
        // defaults constructor fills in the fields whose mask bits are still set.
        return if (mask0 == -1048576) {
            // -1048576 is -1 with its low twenty bits cleared, so this branch runs only when all
            // twenty keys were seen at least once.
            SuperIotShadowPayload(
                owned = owned,
                connected = connected,
                rssi = rssi,
                lucky = lucky,
                timeZone = timeZone,
                deviceInfo = deviceInfo,
                requestedFirmware = requestedFirmware,
                alarmsDisabled = alarmsDisabled,
                nightlightOn = nightlightOn,
                toddlerLockOn = toddlerLockOn,
                toddlerLock = toddlerLock,
                snoozeDuration = snoozeDuration,
                env = env,
                button0 = button0,
                current = current,
                srIds = srIds,
                dataVersion = dataVersion,
                sleepScene = sleepScene,
                timer = timer,
                clock = clock,
            )
        } else {
            // The parameter list is the twenty property types in declaration order, then an Int
            // bitmask, then the marker type. Both lists appear as raw List because generics are
            // erased at runtime. A lookup that finds no such constructor throws
            // NoSuchMethodException.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SuperIotShadowPayload> =
                this.constructorRef ?: SuperIotShadowPayload::class.java.getDeclaredConstructor(
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    DeviceInfo::class.java,
                    RequestedFirmware::class.java,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    ToddlerLock::class.java,
                    Long::class.javaObjectType,
                    String::class.java,
                    List::class.java,
                    Current::class.java,
                    List::class.java,
                    String::class.java,
                    SleepScene::class.java,
                    Timer::class.java,
                    Clock::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Arguments must line up with the lookup above. mask0 tells the constructor which
            // parameters to replace with their defaults. For example, if only "owned" was missing,
            // mask0 is -1048575 and only bit 0 among the low twenty is set. The final null fills
            // the marker slot, and any exception the constructor throws arrives wrapped in
            // InvocationTargetException.
            localConstructor.newInstance(
                owned,
                connected,
                rssi,
                lucky,
                timeZone,
                deviceInfo,
                requestedFirmware,
                alarmsDisabled,
                nightlightOn,
                toddlerLockOn,
                toddlerLock,
                snoozeDuration,
                env,
                button0,
                current,
                srIds,
                dataVersion,
                sleepScene,
                timer,
                clock,
                mask0,
                null,
            )
        }
    }

    /**
     * Unlike fromJson, which tolerates missing keys, every key is written each time. A null
     * payload is rejected outright, so callers wanting null output must wrap this adapter with
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: SuperIotShadowPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("owned")
        // Each property goes to its adapter even when null; whether the name and a null literal
        // then appear is up to that adapter and the writer's null settings.
        nullableBooleanAdapter.toJson(writer, value_.owned)
        writer.name("connected")
        nullableBooleanAdapter.toJson(writer, value_.connected)
        writer.name("rssi")
        nullableIntAdapter.toJson(writer, value_.rssi)
        writer.name("lucky")
        nullableIntAdapter.toJson(writer, value_.lucky)
        // Written as "timezone" to match the options list, so output read back by fromJson lands
        // in timeZone.
        writer.name("timezone")
        nullableStringAdapter.toJson(writer, value_.timeZone)
        writer.name("deviceInfo")
        nullableDeviceInfoAdapter.toJson(writer, value_.deviceInfo)
        // requestedFirmware is written under the short key "rF", the same key fromJson expects.
        writer.name("rF")
        nullableRequestedFirmwareAdapter.toJson(writer, value_.requestedFirmware)
        writer.name("alarmsDisabled")
        nullableBooleanAdapter.toJson(writer, value_.alarmsDisabled)
        writer.name("nightlightOn")
        nullableBooleanAdapter.toJson(writer, value_.nightlightOn)
        writer.name("toddlerLockOn")
        nullableBooleanAdapter.toJson(writer, value_.toddlerLockOn)
        writer.name("toddlerLock")
        nullableToddlerLockAdapter.toJson(writer, value_.toddlerLock)
        writer.name("snoozeDuration")
        nullableLongAdapter.toJson(writer, value_.snoozeDuration)
        writer.name("env")
        nullableStringAdapter.toJson(writer, value_.env)
        writer.name("button0")
        nullableListOfLongAdapter.toJson(writer, value_.button0)
        writer.name("current")
        nullableCurrentAdapter.toJson(writer, value_.current)
        writer.name("srIds")
        // The same List<Long> adapter as button0, so both lists share element handling.
        nullableListOfLongAdapter.toJson(writer, value_.srIds)
        writer.name("dataVersion")
        nullableStringAdapter.toJson(writer, value_.dataVersion)
        writer.name("sleepScene")
        nullableSleepSceneAdapter.toJson(writer, value_.sleepScene)
        writer.name("timer")
        nullableTimerAdapter.toJson(writer, value_.timer)
        writer.name("clock")
        nullableClockAdapter.toJson(writer, value_.clock)
        // Key order here follows the options list; keeping the two in step keeps round trips
        // symmetric.
        writer.endObject()
    }
}
