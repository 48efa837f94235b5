/*
 * Reads and writes Routine as a JSON object with id, reason and status, all optional and nullable.
 * fromJson tracks in mask0 which keys appeared. With all three present it calls the constructor
 * directly; otherwise it invokes a reflective constructor, looked up once and cached in
 * constructorRef, which applies the declared defaults. toJson always writes all three keys in the
 * same order.
 */
package com.lornerel.rest.domain.protocol.shadow.restore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoutineJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Routine>() {

  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "reason",
      "status")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  /**
   * One nullable String adapter serves both reason and status.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "reason")

  @Volatile
  private var constructorRef: Constructor<Routine>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Routine").append(')')
  }

  override fun fromJson(reader: JsonReader): Routine {
    // Bits 0, 1 and 2 track id, reason and status, and a key clears its bit even when its value is
    // JSON null.
    var mask0 = -1
    var id: Long? = null
    var reason: String? = null
    var status: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          reason = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"id":5} gives mask0 = -1 and not 1 = -2, so the reflective path runs and
    // reason and status take their null defaults.
    if (mask0 == -8) {
      return Routine(
          id,
          reason,
          status
      )
    } else {
      // Some properties were absent: use the synthetic constructor that applies the defaults
      @Suppress("UNCHECKED_CAST") var localConstructor = this.constructorRef
      if (localConstructor == null) {
        localConstructor = Routine::class.java.getDeclaredConstructor(
            Long::class.javaObjectType,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        )
        // Cached after the first lookup, so later partial objects skip the reflective search.
        this.constructorRef = localConstructor
      }
      return localConstructor.newInstance(
          id,
          reason,
          status,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Routine?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("reason")
    nullableStringAdapter.toJson(writer, value_.reason)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
