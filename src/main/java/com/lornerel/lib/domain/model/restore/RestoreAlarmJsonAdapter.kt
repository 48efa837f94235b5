/*
 * Converts RestoreAlarm to and from a JSON object with Moshi, handing each field to an adapter
 * fetched once from the Moshi instance when the adapter is built. fromJson accepts keys in any
 * order and records in a bit mask which of the four defaulted parameters appeared. It then calls
 * the normal constructor when all four did, or a reflectively looked-up defaults constructor
 * otherwise. toJson writes the fields in a fixed order. Missing or null required values raise
 * Moshi's JSON errors.
 */
package com.lornerel.lib.domain.model.restore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date
import kotlin.jvm.Volatile

class RestoreAlarmJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RestoreAlarm>() {
  /**
   * Position in this list is the index selectName returns, so it must stay in step with the
   * numbered branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "time", "color",
      "sound", "daysOfWeek", "macAddress", "active", "enabled", "absoluteTime",
      "colorStartsEarly")

  /**
   * Shared by id and absoluteTime; because it is nullable, a JSON null comes back as null instead
   * of throwing.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
      "time")

  private val restoreColorAdapter: JsonAdapter<RestoreColor> =
      moshi.adapter(RestoreColor::class.java, emptySet(), "color")

  private val restoreSoundAdapter: JsonAdapter<RestoreSound> =
      moshi.adapter(RestoreSound::class.java, emptySet(), "sound")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "daysOfWeek")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "macAddress")

  /**
   * Also reused for enabled and colorStartsEarly; it yields null for a JSON null, which each
   * caller turns into an error.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "active")

  @Volatile
  private var constructorRef: Constructor<RestoreAlarm>? = null

  /**
   * 34 is the exact length of the resulting text, so the builder never grows.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("RestoreAlarm").append(')') }

  override fun fromJson(reader: JsonReader): RestoreAlarm {
    // All bits start set and a bit is cleared when its parameter is read; bit n matches
    // constructor parameter n, so id uses 0x0001, active 0x0040, enabled 0x0080 and absoluteTime
    // 0x0100.
    var mask0 = -1
    var id: Long? = null
    var time: Date? = null
    var color: RestoreColor? = null
    var sound: RestoreSound? = null
    var daysOfWeek: Int? = null
    var macAddress: String? = null
    var active = false
    var enabled = false
    var absoluteTime: Long? = null
    var colorStartsEarly: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is simply read again, and the later value wins.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x0001.inv()
        }
        1 -> {
          // Required keys fail at once on an explicit JSON null, rather than waiting for the
          // missing-property checks after the loop.
          time = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time",
              "time", reader)
        }
        2 -> {
          color = restoreColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color",
              "color", reader)
        }
        3 -> {
          sound = restoreSoundAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sound",
              "sound", reader)
        }
        4 -> {
          daysOfWeek = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("daysOfWeek",
              "daysOfWeek", reader)
        }
        5 -> {
          macAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("macAddress",
              "macAddress", reader)
        }
        6 -> {
          active = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("active",
              "active", reader)
          // Only id, active, enabled and absoluteTime clear bits; every other key has no default
          // and must appear.
          mask0 = mask0 and 0x0040.inv()
        }
        7 -> {
          enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
              "enabled", reader)
          mask0 = mask0 and 0x0080.inv()
        }
        8 -> {
          absoluteTime = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x0100.inv()
        }
        9 -> {
          colorStartsEarly = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colorStartsEarly",
              "colorStartsEarly", reader)
        }
      }
    }
    reader.endObject()
    // Example: if all four defaulted keys appear, mask0 ends as 0x01c1.inv(). If "enabled" is
    // absent, bit 0x0080 stays set, mask0 is 0x0141.inv() and the else branch runs.
    if (mask0 == 0x01c1.inv()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RestoreAlarm(
          id = id,
          time = time ?: throw Util.missingProperty("time", "time", reader),
          color = color ?: throw Util.missingProperty("color", "color", reader),
          sound = sound ?: throw Util.missingProperty("sound", "sound", reader),
          daysOfWeek = daysOfWeek ?: throw Util.missingProperty("daysOfWeek", "daysOfWeek",
              reader),
          macAddress = macAddress ?: throw Util.missingProperty("macAddress", "macAddress",
              reader),
          active = active,
          enabled = enabled,
          absoluteTime = absoluteTime,
          colorStartsEarly = colorStartsEarly ?: throw Util.missingProperty("colorStartsEarly",
              "colorStartsEarly", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          RestoreAlarm::class.java.getDeclaredConstructor(Long::class.javaObjectType,
              Date::class.java, RestoreColor::class.java, RestoreSound::class.java,
              Int::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, Long::class.javaObjectType,
              Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // The mask tells the defaults constructor which arguments to replace with their declared
      // defaults, so the false or null values passed for absent keys are not used. Required keys
      // that are absent still throw here.
      val result = localConstructor.newInstance(
          id,
          time ?: throw Util.missingProperty("time", "time", reader),
          color ?: throw Util.missingProperty("color", "color", reader),
          sound ?: throw Util.missingProperty("sound", "sound", reader),
          daysOfWeek ?: throw Util.missingProperty("daysOfWeek", "daysOfWeek", reader),
          macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
          active,
          enabled,
          absoluteTime,
          colorStartsEarly ?: throw Util.missingProperty("colorStartsEarly", "colorStartsEarly",
              reader),
          mask0,
          /* DefaultConstructorMarker */ null)
      return result
    }
  }

  override fun toJson(writer: JsonWriter, value_: RestoreAlarm?) {
    // Null handling is left to a nullSafe() wrapper, so this adapter by itself rejects null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written in the same order as options; whether a null id or absoluteTime shows up
    // depends on the writer's null settings.
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("time")
    dateAdapter.toJson(writer, value_.time)
    writer.name("color")
    restoreColorAdapter.toJson(writer, value_.color)
    writer.name("sound")
    restoreSoundAdapter.toJson(writer, value_.sound)
    writer.name("daysOfWeek")
    intAdapter.toJson(writer, value_.daysOfWeek)
    writer.name("macAddress")
    stringAdapter.toJson(writer, value_.macAddress)
    writer.name("active")
    booleanAdapter.toJson(writer, value_.active)
    writer.name("enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.name("absoluteTime")
    nullableLongAdapter.toJson(writer, value_.absoluteTime)
    writer.name("colorStartsEarly")
    booleanAdapter.toJson(writer, value_.colorStartsEarly)
    writer.endObject()
  }
}
