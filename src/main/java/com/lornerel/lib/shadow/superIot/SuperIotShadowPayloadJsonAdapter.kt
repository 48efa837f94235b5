/*
 * Converts between a JSON object and `SuperIotShadowPayload`, with one Moshi delegate adapter per
 * value type shared by all properties of that type. `fromJson` matches each key against `options`,
 * decodes the value with the matching delegate and clears that key's bit in `mask0`; unknown keys
 * are skipped. Once the object ends, a mask showing all 21 keys seen leads to a direct constructor
 * call. Any other mask goes through a reflected default-argument constructor, cached in
 * `constructorCache`, so absent keys take their Kotlin defaults. `toJson` writes the same 21 keys
 * in the same order and with the same JSON names that `fromJson` reads.
 */
package com.lornerel.lib.shadow.superIot

import com.lornerel.lib.domain.protocol.shadow.BTDevices
import com.lornerel.lib.domain.protocol.shadow.ClockShadow
import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.shadow.shared.Current
import com.lornerel.lib.shadow.shared.SleepScene
import com.lornerel.lib.shadow.shared.Timer
import com.lornerel.lib.shadow.shared.ToddlerLock
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import java.lang.reflect.Constructor

/**
 * Moshi adapter that maps the shadow JSON object to SuperIotShadowPayload and back. Several JSON
 * keys differ from the property names: "timezone" is timeZone, "rF" is requestedFirmware and
 * "button0" is buttonIds when reading.
 */
public class SuperIotShadowPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SuperIotShadowPayload>() {
  /**
   * The index of each name is the branch number in `fromJson` and the bit it clears: "owned" is 0,
   * "rF" is 6 and "btDevices" is 20. Reordering this list means renumbering those branches and
   * masks too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("owned", "connected", "rssi",
      "lucky", "timezone", "deviceInfo", "rF", "alarmsDisabled", "nightlightOn", "toddlerLockOn",
      "toddlerLock", "snoozeDuration", "env", "button0", "current", "srIds", "dataVersion",
      "sleepScene", "timer", "clock", "btDevices")

  /**
   * Uses the boxed `Boolean` type so a JSON null decodes to null. This one instance serves owned,
   * connected, alarmsDisabled, nightlightOn and toddlerLockOn; the name argument is only the first
   * of these.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "owned")

  /**
   * Shared by rssi and lucky.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "rssi")

  /**
   * Shared by timeZone, env and dataVersion.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "timeZone")

  private val deviceInfoAdapter: JsonAdapter<DeviceInfo?> =
      moshi.adapter(DeviceInfo::class.java, emptySet(), "deviceInfo")

  private val requestedFirmwareAdapter: JsonAdapter<RequestedFirmware?> =
      moshi.adapter(RequestedFirmware::class.java, emptySet(), "requestedFirmware")

  private val toddlerLockAdapter: JsonAdapter<ToddlerLock?> =
      moshi.adapter(ToddlerLock::class.java, emptySet(), "toddlerLock")

  /**
   * Boxed `Long`, used only for snoozeDuration.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "snoozeDuration")

  /**
   * Shared by "button0" and "srIds".
   */
  private val longListAdapter: JsonAdapter<List<Long>?> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Long::class.javaObjectType), emptySet(), "button0")

  private val currentAdapter: JsonAdapter<Current?> = moshi.adapter(Current::class.java, emptySet(),
      "current")

  private val sleepSceneAdapter: JsonAdapter<SleepScene?> =
      moshi.adapter(SleepScene::class.java, emptySet(), "sleepScene")

  private val timerAdapter: JsonAdapter<Timer?> = moshi.adapter(Timer::class.java, emptySet(),
      "timer")

  private val clockShadowAdapter: JsonAdapter<ClockShadow?> =
      moshi.adapter(ClockShadow::class.java, emptySet(), "clock")

  private val btDevicesAdapter: JsonAdapter<BTDevices?> =
      moshi.adapter(BTDevices::class.java, emptySet(), "btDevices")

  /**
   * `fromJson` reads this field once into a local. Two threads may both look the constructor up on
   * first use, and the later write just replaces an equal value.
   */
  @Volatile
  private var constructorCache: Constructor<SuperIotShadowPayload>? = null

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): SuperIotShadowPayload {
    reader.beginObject()

    // Each local starts null, so a key sent as JSON null and a missing key look the same here;
    // only `mask0` tells them apart.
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
    var buttonIds: List<Long>? = null
    var current: Current? = null
    var srIds: List<Long>? = null
    var dataVersion: String? = null
    var sleepScene: SleepScene? = null
    var timer: Timer? = null
    var clock: ClockShadow? = null
    var btDevices: BTDevices? = null
    // Starts with all 32 bits set. Option index n clears bit 2^n, e.g. "timezone" (index 4) clears
    // 16. Bits 21–31 are never touched.
    var mask0 = -1
    while (reader.hasNext()) {
      // `selectName` returns the index into `options`, or -1 for a name not in the list.
      when (reader.selectName(options)) {
        -1 -> {
          // Both the name and its value must be consumed so the reader stays aligned on the next
          // key.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // If a key repeats, the later value overwrites the earlier one and its bit stays
          // cleared.
          owned = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          connected = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          rssi = integerAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          lucky = integerAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          timeZone = stringAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          deviceInfo = deviceInfoAdapter.fromJson(reader)
          mask0 = mask0 and 32.inv()
        }
        6 -> {
          requestedFirmware = requestedFirmwareAdapter.fromJson(reader)
          mask0 = mask0 and 64.inv()
        }
        7 -> {
          alarmsDisabled = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 128.inv()
        }
        8 -> {
          nightlightOn = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 256.inv()
        }
        9 -> {
          toddlerLockOn = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 512.inv()
        }
        10 -> {
          toddlerLock = toddlerLockAdapter.fromJson(reader)
          mask0 = mask0 and 1024.inv()
        }
        11 -> {
          snoozeDuration = longAdapter.fromJson(reader)
          mask0 = mask0 and 2048.inv()
        }
        12 -> {
          env = stringAdapter.fromJson(reader)
          mask0 = mask0 and 4096.inv()
        }
        13 -> {
          // The JSON key "button0" lands in `buttonIds`, which is passed to the `button0`
          // constructor parameter.
          buttonIds = longListAdapter.fromJson(reader)
          mask0 = mask0 and 8192.inv()
        }
        14 -> {
          current = currentAdapter.fromJson(reader)
          mask0 = mask0 and 16384.inv()
        }
        15 -> {
          srIds = longListAdapter.fromJson(reader)
          mask0 = mask0 and 32768.inv()
        }
        16 -> {
          dataVersion = stringAdapter.fromJson(reader)
          mask0 = mask0 and 65536.inv()
        }
        17 -> {
          sleepScene = sleepSceneAdapter.fromJson(reader)
          mask0 = mask0 and 131072.inv()
        }
        18 -> {
          timer = timerAdapter.fromJson(reader)
          mask0 = mask0 and 262144.inv()
        }
        19 -> {
          clock = clockShadowAdapter.fromJson(reader)
          mask0 = mask0 and 524288.inv()
        }
        20 -> {
          btDevices = btDevicesAdapter.fromJson(reader)
          mask0 = mask0 and 1048576.inv()
        }
      }
    }
    reader.endObject()
    // 0xffe00000 has bits 21–31 set and bits 0–20 clear, so this holds only when all 21 keys
    // appeared. If "clock" (bit 19, 524288) was absent, `mask0` is 0xffe80000 and the reflective
    // branch runs instead.
    if (mask0 == 0xffe00000.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return SuperIotShadowPayload(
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
          button0 = buttonIds,
          current = current,
          srIds = srIds,
          dataVersion = dataVersion,
          sleepScene = sleepScene,
          timer = timer,
          clock = clock,
          btDevices = btDevices
      )
    } else {
      val localConstructor: Constructor<SuperIotShadowPayload>? = this.constructorCache
      // The parameter list must match the primary constructor's order and boxing: the 21 property
      // types, then an `Int` mask and the marker type. `Util.DEFAULT_CONSTRUCTOR_MARKER` names
      // Kotlin's default-argument constructor.
      val constructor: Constructor<SuperIotShadowPayload> =
          localConstructor ?: SuperIotShadowPayload::class.java.getDeclaredConstructor(
          Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, String::class.java, DeviceInfo::class.java,
          RequestedFirmware::class.java, Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType,
          ToddlerLock::class.java, Long::class.javaObjectType, String::class.java,
          List::class.java, Current::class.java, List::class.java,
          String::class.java, SleepScene::class.java, Timer::class.java, ClockShadow::class.java,
          BTDevices::class.java, Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also {
            this.constructorCache = it
          }
      // `mask0` is passed as the defaults mask. Each set bit among 0–20 makes that parameter take
      // its declared default, while every key that was read, even as null, keeps its value.
      // Reflection wraps an exception thrown by the constructor in `InvocationTargetException`.
      return constructor.newInstance(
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
          buttonIds,
          current,
          srIds,
          dataVersion,
          sleepScene,
          timer,
          clock,
          btDevices,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter,
      value_: SuperIotShadowPayload?) {
    // A null payload is rejected here. Callers with nullable values wrap this adapter with
    // `nullSafe()`, which handles null before this method runs.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, including null ones. Moshi's writer drops a null name/value pair
    // unless `serializeNulls` is enabled on it.
    writer.beginObject()
    writer.name("owned")
    booleanAdapter.toJson(writer, value_.owned)
    writer.name("connected")
    booleanAdapter.toJson(writer, value_.connected)
    writer.name("rssi")
    integerAdapter.toJson(writer, value_.rssi)
    writer.name("lucky")
    integerAdapter.toJson(writer, value_.lucky)
    // Uses the JSON name "timezone", not the property name, to match `options`.
    writer.name("timezone")
    stringAdapter.toJson(writer, value_.timeZone)
    writer.name("deviceInfo")
    deviceInfoAdapter.toJson(writer, value_.deviceInfo)
    writer.name("rF")
    requestedFirmwareAdapter.toJson(writer, value_.requestedFirmware)
    writer.name("alarmsDisabled")
    booleanAdapter.toJson(writer, value_.alarmsDisabled)
    writer.name("nightlightOn")
    booleanAdapter.toJson(writer, value_.nightlightOn)
    writer.name("toddlerLockOn")
    booleanAdapter.toJson(writer, value_.toddlerLockOn)
    writer.name("toddlerLock")
    toddlerLockAdapter.toJson(writer, value_.toddlerLock)
    writer.name("snoozeDuration")
    longAdapter.toJson(writer, value_.snoozeDuration)
    writer.name("env")
    stringAdapter.toJson(writer, value_.env)
    // Written from `button0`. `fromJson` reads this key back into the same property through
    // `buttonIds`.
    writer.name("button0")
    longListAdapter.toJson(writer, value_.button0)
    writer.name("current")
    currentAdapter.toJson(writer, value_.current)
    writer.name("srIds")
    longListAdapter.toJson(writer, value_.srIds)
    writer.name("dataVersion")
    stringAdapter.toJson(writer, value_.dataVersion)
    writer.name("sleepScene")
    sleepSceneAdapter.toJson(writer, value_.sleepScene)
    writer.name("timer")
    timerAdapter.toJson(writer, value_.timer)
    writer.name("clock")
    clockShadowAdapter.toJson(writer, value_.clock)
    writer.name("btDevices")
    btDevicesAdapter.toJson(writer, value_.btDevices)
    writer.endObject()
  }

  /**
   * The capacity 43 is the exact length of "GeneratedJsonAdapter(SuperIotShadowPayload)": 21 + 21
   * + 1 characters.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("SuperIotShadowPayload").append(')')
    }
}
