/*
 * Converts ShadowPayload to and from a JSON object with ten keys, passing nested objects (device
 * info, requested firmware, current, play next, timer) to adapters taken from the supplied Moshi.
 * The Boolean adapter serves both owned and connected, and the Int adapter serves both rssi and
 * lucky. fromJson clears one mask bit for each key it reads. If all ten keys were present, it
 * calls the plain constructor; otherwise it uses a cached reflective constructor and passes the
 * mask so that missing properties take their declared defaults. Two JSON names differ from the
 * property names: "timezone" carries timeZone and "rF" carries requestedFirmware.
 */
package com.lornerel.lib.shadow.evvaVik

import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.evvaVik.Current
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import com.lornerel.lib.shadow.shared.Timer
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShadowPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShadowPayload>() {
  /**
   * selectName returns an index into this list, so each branch of fromJson's when and its mask bit
   * (1 shl index) must stay aligned with it; reordering or inserting a name means renumbering
   * both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("owned", "connected", "rssi",
      "lucky", "timezone", "deviceInfo", "rF", "current", "playNext", "timer")

  private val ownedAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
          emptySet(), "owned")

  private val rssiAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
          "rssi")

  private val timeZoneAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
          emptySet(), "timeZone")

  private val deviceInfoAdapter: JsonAdapter<DeviceInfo?> = moshi.adapter(DeviceInfo::class.java,
          emptySet(), "deviceInfo")

  private val requestedFirmwareAdapter: JsonAdapter<RequestedFirmware?> =
          moshi.adapter(RequestedFirmware::class.java, emptySet(), "requestedFirmware")

  private val currentAdapter: JsonAdapter<Current?> = moshi.adapter(Current::class.java,
          emptySet(), "current")

  private val playNextAdapter: JsonAdapter<PlayNext?> = moshi.adapter(PlayNext::class.java,
          emptySet(), "playNext")

  private val timerAdapter: JsonAdapter<Timer?> = moshi.adapter(Timer::class.java, emptySet(),
          "timer")

  @Volatile
  private var constructorRef: Constructor<ShadowPayload>? = null

  override fun fromJson(reader: JsonReader): ShadowPayload {
    reader.beginObject()
    // Each local starts null, so a key that never appears stays null unless the default path
    // replaces it.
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
    // Each bit still set marks a property that was absent from the JSON.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          owned = ownedAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          // connected reuses the Boolean adapter declared for owned, as lucky below reuses the
          // rssi adapter.
          connected = ownedAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          rssi = rssiAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          lucky = rssiAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          timeZone = timeZoneAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          deviceInfo = deviceInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          requestedFirmware = requestedFirmwareAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          current = currentAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          playNext = playNextAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          timer = timerAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffc00 is -1 with the low ten bits cleared, one for each key; if only "timer" is
    // missing, bit 9 (0x200) stays set, mask0 is 0xfffffe00 and the reflective path runs.
    if (mask0 == 0xfffffc00.toInt()) {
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
    }
    // Some properties were absent, so the default-arguments constructor fills them in.
    val localConstructor: Constructor<ShadowPayload> = this.constructorRef
        ?: ShadowPayload::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
            String::class.java, DeviceInfo::class.java, RequestedFirmware::class.java,
            Current::class.java, PlayNext::class.java, Timer::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // The arguments follow the constructor's parameter order, then mask0, whose set bits mark the
    // parameters to replace with defaults, then null for the marker; the type list in the lookup
    // must match ShadowPayload's constructor or getDeclaredConstructor throws.
    return localConstructor.newInstance(owned, connected, rssi, lucky, timeZone, deviceInfo,
        requestedFirmware, current, playNext, timer, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: ShadowPayload?) {
    // A null payload cannot be written directly; callers that want JSON null must wrap this
    // adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("owned")
    ownedAdapter.toJson(writer, value_.owned)
    writer.name("connected")
    ownedAdapter.toJson(writer, value_.connected)
    writer.name("rssi")
    rssiAdapter.toJson(writer, value_.rssi)
    writer.name("lucky")
    rssiAdapter.toJson(writer, value_.lucky)
    // Written as "timezone" to match the name read in options, although the property is timeZone.
    writer.name("timezone")
    timeZoneAdapter.toJson(writer, value_.timeZone)
    writer.name("deviceInfo")
    deviceInfoAdapter.toJson(writer, value_.deviceInfo)
    // The short key "rF" holds requestedFirmware when reading and when writing.
    writer.name("rF")
    requestedFirmwareAdapter.toJson(writer, value_.requestedFirmware)
    writer.name("current")
    currentAdapter.toJson(writer, value_.current)
    writer.name("playNext")
    playNextAdapter.toJson(writer, value_.playNext)
    writer.name("timer")
    timerAdapter.toJson(writer, value_.timer)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ShadowPayload)"
}
