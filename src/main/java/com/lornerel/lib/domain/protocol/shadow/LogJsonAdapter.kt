/*
 * Converts between JSON objects and Log values with Moshi. Reading walks the object's names,
 * matches each one against a fixed option table and hands its value to a delegate adapter for that
 * type. It records in a bitmask which defaulted fields were present; category and timestamp must
 * appear, and level may be absent but not null. When every defaulted field was read, Log is built
 * directly; otherwise a cached reflective constructor fills in defaults for the absent ones.
 * Writing emits all sixteen fields in table order.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LogJsonAdapter(moshi: Moshi) : JsonAdapter<Log>() {
  /**
   * Order matters: selectName returns the index of the matched name in this table, and the when
   * branches in fromJson rely on those indices.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("event", "message", "category",
      "level", "timestamp", "os", "osVersion", "appVersion", "phoneHardware", "memberId", "source",
      "phoneId", "firmware", "hardware", "shadowType", "shadowData")

  /**
   * Shared by all eleven String fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "event")

  private val categoryAdapter: JsonAdapter<Log.Category> = moshi.adapter(Log.Category::class.java,
      emptySet(), "category")

  private val levelAdapter: JsonAdapter<Log.Level> = moshi.adapter(Log.Level::class.java,
      emptySet(), "level")

  /**
   * Primitive long delegate for timestamp, so a JSON null is rejected in fromJson rather than
   * replaced by a default.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "timestamp")

  /**
   * Boxed delegate so that memberId can hold null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "memberId")

  private val nullableShadowTypeAdapter: JsonAdapter<Log.ShadowType?> =
      moshi.adapter(Log.ShadowType::class.java, emptySet(), "shadowType")

  /**
   * Holds the defaults constructor after its first reflective lookup; volatile so a value stored
   * by one thread is seen by the others. Concurrent first calls may each look it up and store it.
   */
  @Volatile
  private var constructorRef: Constructor<Log>? = null

  override fun toString(): String = buildString(25) {
      append("GeneratedJsonAdapter(").append("Log").append(')') }

  /**
   * Reads one JSON object into a Log. Names not in options are skipped along with their values,
   * and a repeated name overwrites the earlier value. Throws if category or timestamp is missing
   * or null, or if level is null.
   */
  override fun fromJson(reader: JsonReader): Log {
    var event: String? = null
    var message: String? = null
    var category: Log.Category? = null
    var level: Log.Level? = null
    var timestamp: Long? = null
    var os: String? = null
    var osVersion: String? = null
    var appVersion: String? = null
    var phoneHardware: String? = null
    var memberId: Long? = null
    var source: String? = null
    var phoneId: String? = null
    var firmware: String? = null
    var hardware: String? = null
    var shadowType: Log.ShadowType? = null
    var shadowData: String? = null
    // Starts with every bit set, and each defaulted parameter clears its own bit once read: event
    // is bit 0, message bit 1, level bit 3, and os through shadowData are bits 5 to 15. Category
    // (bit 2) and timestamp (bit 4) never clear a bit because they are required. A JSON null for a
    // nullable field still clears its bit, so null is passed instead of the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          event = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          category = categoryAdapter.fromJson(reader)
          // An explicit null fails here; an absent category is caught later by missingProperty.
          if (category == null) {
            throw Util.unexpectedNull("category", "category", reader)
          }
        }
        3 -> {
          level = levelAdapter.fromJson(reader)
          if (level == null) {
            throw Util.unexpectedNull("level", "level", reader)
          }
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          timestamp = longAdapter.fromJson(reader)
          if (timestamp == null) {
            throw Util.unexpectedNull("timestamp", "timestamp", reader)
          }
        }
        5 -> {
          os = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          osVersion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          appVersion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          phoneHardware = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          memberId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          source = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000400.inv()
        }
        11 -> {
          phoneId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000800.inv()
        }
        12 -> {
          firmware = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00001000.inv()
        }
        13 -> {
          hardware = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00002000.inv()
        }
        14 -> {
          shadowType = nullableShadowTypeAdapter.fromJson(reader)
          mask0 = mask0 and 0x00004000.inv()
        }
        15 -> {
          shadowData = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00008000.inv()
        }
      }
    }
    reader.endObject()
    // 0xffff0014 has every bit set except bits 0, 1, 3 and 5 to 15, meaning every defaulted field
    // was present. Example: JSON with only category, level and timestamp leaves mask0 at
    // 0xfffffff7, which differs, so the reflective path runs.
    if (mask0 == 0xffff0014.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      if (category == null) {
        throw Util.missingProperty("category", "category", reader)
      }
      // The cast on level cannot fail here: bit 3 is clear in this branch, and fromJson clears it
      // only after a non-null read.
      return Log(
          event = event,
          message = message,
          category = category,
          level = level as Log.Level,
          timestamp = timestamp ?: throw
              Util.missingProperty("timestamp", "timestamp", reader),
          os = os,
          osVersion = osVersion,
          appVersion = appVersion,
          phoneHardware = phoneHardware,
          memberId = memberId,
          source = source,
          phoneId = phoneId,
          firmware = firmware,
          hardware = hardware,
          shadowType = shadowType,
          shadowData = shadowData
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<Log> = this.constructorRef ?:
          Log::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Log.Category::class.java, Log.Level::class.java, Long::class.javaPrimitiveType, String::class.java,
          String::class.java, String::class.java, String::class.java, Long::class.javaObjectType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Log.ShadowType::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the lookup's parameter order: the sixteen fields, then mask0, whose set
      // bits make the constructor use each missing field's default, then null for the marker.
      // Absent fields, level included, are passed as null and replaced by their defaults, while
      // category and timestamp still throw missingProperty.
      return localConstructor.newInstance(
          event,
          message,
          category ?: throw Util.missingProperty("category", "category",
              reader),
          level,
          timestamp ?: throw Util.missingProperty("timestamp", "timestamp",
              reader),
          os,
          osVersion,
          appVersion,
          phoneHardware,
          memberId,
          source,
          phoneId,
          firmware,
          hardware,
          shadowType,
          shadowData,
          mask0,
          null
      )
    }
  }

  /**
   * Writes value_ as an object with all sixteen keys in the same order as options. A null value_
   * throws, so callers that need null support wrap this adapter in nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Log?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("event")
    nullableStringAdapter.toJson(writer, value_.event)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("category")
    categoryAdapter.toJson(writer, value_.category)
    writer.name("level")
    levelAdapter.toJson(writer, value_.level)
    writer.name("timestamp")
    longAdapter.toJson(writer, value_.timestamp)
    writer.name("os")
    nullableStringAdapter.toJson(writer, value_.os)
    writer.name("osVersion")
    nullableStringAdapter.toJson(writer, value_.osVersion)
    writer.name("appVersion")
    nullableStringAdapter.toJson(writer, value_.appVersion)
    writer.name("phoneHardware")
    nullableStringAdapter.toJson(writer, value_.phoneHardware)
    writer.name("memberId")
    nullableLongAdapter.toJson(writer, value_.memberId)
    writer.name("source")
    nullableStringAdapter.toJson(writer, value_.source)
    writer.name("phoneId")
    nullableStringAdapter.toJson(writer, value_.phoneId)
    writer.name("firmware")
    nullableStringAdapter.toJson(writer, value_.firmware)
    writer.name("hardware")
    nullableStringAdapter.toJson(writer, value_.hardware)
    writer.name("shadowType")
    nullableShadowTypeAdapter.toJson(writer, value_.shadowType)
    writer.name("shadowData")
    nullableStringAdapter.toJson(writer, value_.shadowData)
    writer.endObject()
  }
}
