/*
 * Converts ShadowPayload objects to and from JSON objects with Moshi. It maps sixteen JSON keys
 * onto nullable properties, and some keys are spelled differently from their properties: timezone,
 * rF, restoreClock, color, sound and SDContent. Reading matches each key against a fixed option
 * list, and the index it returns picks the branch, the nested adapter and the bit cleared in a
 * presence mask. When every key appeared, the primary constructor is used. Otherwise a reflected
 * Kotlin defaults constructor is looked up once, cached and given the mask, so absent properties
 * take their declared defaults. Writing emits the same keys in the same order.
 */
package com.lornerel.rest.domain.protocol.shadow.restore

import com.lornerel.lib.domain.protocol.shadow.Clock
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.restore.DeviceDefaults
import com.lornerel.lib.domain.protocol.shadow.restore.Headphones
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

public class ShadowPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ShadowPayload>() {
  /**
   * Order is significant: selectName returns the position in this list, and the when branches in
   * fromJson map positions 0 to 15 to properties. Inserting or reordering a name therefore shifts
   * every later branch and mask bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("owned", "connected", "rssi",
      "lucky", "timezone", "deviceInfo", "rF", "env", "content", "restoreClock", "color", "sound",
      "headphones", "alarmsDisabled", "deviceDefaults", "SDContent")

  /**
   * One adapter per value type is shared: this one reads and writes owned, connected and
   * alarmsDisabled, and the trailing name is only the first property that uses it.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
      "owned")

  /**
   * Shared by rssi and lucky.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "rssi")

  /**
   * Shared by timeZone and env.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "timeZone")

  private val nullableDeviceInfoAdapter: JsonAdapter<DeviceInfo?> = moshi.adapter(DeviceInfo::class.java,
      emptySet(), "deviceInfo")

  private val nullableRequestedFirmwareAdapter: JsonAdapter<RequestedFirmware?> =
      moshi.adapter(RequestedFirmware::class.java, emptySet(), "requestedFirmware")

  private val nullableContentAdapter: JsonAdapter<Content?> = moshi.adapter(Content::class.java,
      emptySet(), "content")

  private val nullableClockAdapter: JsonAdapter<Clock?> = moshi.adapter(Clock::class.java,
      emptySet(), "clock")

  private val nullableColorContentAdapter: JsonAdapter<ColorContent?> =
      moshi.adapter(ColorContent::class.java, emptySet(), "colorContent")

  private val nullableSoundContentAdapter: JsonAdapter<SoundContent?> =
      moshi.adapter(SoundContent::class.java, emptySet(), "soundContent")

  private val nullableHeadphonesAdapter: JsonAdapter<Headphones?> =
      moshi.adapter(Headphones::class.java, emptySet(), "headphones")

  private val nullableDeviceDefaultsAdapter: JsonAdapter<DeviceDefaults?> =
      moshi.adapter(DeviceDefaults::class.java, emptySet(), "deviceDefaults")

  private val nullableSDContentAdapter: JsonAdapter<SDContent?> =
      moshi.adapter(SDContent::class.java, emptySet(), "sdContent")

  /**
   * Holds the defaults constructor, which fromJson fills on first use. Volatile makes one thread's
   * lookup visible to others, and two threads racing may both look it up and store equivalent
   * constructors.
   */
  @Volatile
  private var constructorRef: Constructor<ShadowPayload>? = null

  public override fun toString(): String = "GeneratedJsonAdapter(ShadowPayload)"

  /**
   * Reads one JSON object. An explicit null for a key sets the property to null and still counts
   * as present, while a missing key leaves the property to the class default.
   */
  public override fun fromJson(reader: JsonReader): ShadowPayload {
    var owned: Boolean? = null
    var connected: Boolean? = null
    var rssi: Int? = null
    var lucky: Int? = null
    var timeZone: String? = null
    var deviceInfo: DeviceInfo? = null
    var requestedFirmware: RequestedFirmware? = null
    var env: String? = null
    var content: Content? = null
    var clock: Clock? = null
    var colorContent: ColorContent? = null
    var soundContent: SoundContent? = null
    var headphones: Headphones? = null
    var alarmsDisabled: Boolean? = null
    var deviceDefaults: DeviceDefaults? = null
    var sdContent: SDContent? = null
    // Each bit still set marks a property that was absent and should take its default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A key repeated in the input is read again: the last value wins, and clearing its bit a
      // second time changes nothing.
      when (reader.selectName(options)) {
        0 -> {
          owned = nullableBooleanAdapter.fromJson(reader)
          // Bit n, counted from 0, belongs to option index n, so owned clears 0x1 and sdContent
          // clears 0x8000.
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          connected = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          rssi = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          lucky = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          timeZone = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          deviceInfo = nullableDeviceInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          requestedFirmware = nullableRequestedFirmwareAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          env = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          content = nullableContentAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          clock = nullableClockAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          colorContent = nullableColorContentAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          soundContent = nullableSoundContentAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          headphones = nullableHeadphonesAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          alarmsDisabled = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          deviceDefaults = nullableDeviceDefaultsAdapter.fromJson(reader)
          mask0 = mask0 and 0x4000.inv()
        }
        15 -> {
          sdContent = nullableSDContentAdapter.fromJson(reader)
          mask0 = mask0 and 0x8000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName alone leaves the value pending; skipValue consumes the whole value, nested
          // objects included, so the loop continues at the following key.
          reader.skipValue()
        }
      }
    }
    // Must run before either return so the reader is positioned past this object for whatever
    // reads next.
    reader.endObject()
    // Only the low 16 bits correspond to properties, and the upper 16 stay set from the initial
    // -1. Example: input lacking only rssi ends with 0xffff0004, fails this test and goes to the
    // defaults constructor.
    if (mask0 == 0xffff0000.toInt()) {
      return ShadowPayload(
          owned = owned,
          connected = connected,
          rssi = rssi,
          lucky = lucky,
          timeZone = timeZone,
          deviceInfo = deviceInfo,
          requestedFirmware = requestedFirmware,
          env = env,
          content = content,
          clock = clock,
          colorContent = colorContent,
          soundContent = soundContent,
          headphones = headphones,
          alarmsDisabled = alarmsDisabled,
          deviceDefaults = deviceDefaults,
          sdContent = sdContent
      )
    } else {
      // Some properties were absent: use the synthetic defaults constructor.
      val localConstructor: Constructor<ShadowPayload> = this.constructorRef
          ?: ShadowPayload::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
              Boolean::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
              String::class.java, DeviceInfo::class.java, RequestedFirmware::class.java,
              String::class.java, Content::class.java, Clock::class.java, ColorContent::class.java,
              SoundContent::class.java, Headphones::class.java, Boolean::class.javaObjectType,
              DeviceDefaults::class.java, SDContent::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow ShadowPayload's parameter order, then the mask, whose set bits tell the
      // constructor which parameters to replace with defaults, then null for the marker parameter.
      // The nulls passed for absent properties are ignored. A reordered or added property needs
      // matching changes here, in the getDeclaredConstructor types, in options and in the bit
      // values.
      return localConstructor.newInstance(
          owned,
          connected,
          rssi,
          lucky,
          timeZone,
          deviceInfo,
          requestedFirmware,
          env,
          content,
          clock,
          colorContent,
          soundContent,
          headphones,
          alarmsDisabled,
          deviceDefaults,
          sdContent,
          mask0,
          null
      )
    }
  }

  /**
   * A null payload is rejected; wrapping this adapter with nullSafe writes JSON null instead.
   */
  public override fun toJson(writer: JsonWriter, value_: ShadowPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its value is null; whether null entries actually appear
    // depends on the writer's serializeNulls setting. The names must match options so that
    // fromJson reading this output fills the same properties.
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
    nullableDeviceInfoAdapter.toJson(writer, value_.deviceInfo)
    writer.name("rF")
    nullableRequestedFirmwareAdapter.toJson(writer, value_.requestedFirmware)
    writer.name("env")
    nullableStringAdapter.toJson(writer, value_.env)
    writer.name("content")
    nullableContentAdapter.toJson(writer, value_.content)
    writer.name("restoreClock")
    nullableClockAdapter.toJson(writer, value_.clock)
    writer.name("color")
    nullableColorContentAdapter.toJson(writer, value_.colorContent)
    writer.name("sound")
    nullableSoundContentAdapter.toJson(writer, value_.soundContent)
    writer.name("headphones")
    nullableHeadphonesAdapter.toJson(writer, value_.headphones)
    writer.name("alarmsDisabled")
    nullableBooleanAdapter.toJson(writer, value_.alarmsDisabled)
    writer.name("deviceDefaults")
    nullableDeviceDefaultsAdapter.toJson(writer, value_.deviceDefaults)
    writer.name("SDContent")
    nullableSDContentAdapter.toJson(writer, value_.sdContent)
    writer.endObject()
  }
}
