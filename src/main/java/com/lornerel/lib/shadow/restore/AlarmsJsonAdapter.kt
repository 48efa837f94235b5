/*
 * Converts Alarms to and from a JSON object keyed ids, status and reason, using a List<Long>
 * adapter and a String adapter. fromJson skips unknown keys and tracks the keys it found in a
 * bitmask. When all three keys appear it calls the normal constructor. Otherwise it calls a cached
 * reflective defaults constructor.
 */
package com.lornerel.lib.shadow.restore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST")
class AlarmsJsonAdapter(moshi: Moshi) : JsonAdapter<Alarms>() {

  private val options = JsonReader.Options.of(
      "ids",
      "status",
      "reason"
  )

  /**
   * Parameterised as List<Long>, so each element is read as a boxed Long.
   */
  private val listAdapter: JsonAdapter<List<Long>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(), "ids")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "status")

  @Volatile
  private var alarmsConstructor: Constructor<Alarms>? = null

  override fun toString(): String = buildString(28) {
    append("GeneratedJsonAdapter(").append("Alarms").append(')')
  }

  override fun fromJson(reader: JsonReader): Alarms {
    var ids: List<Long>? = null
    var status: String? = null
    var reason: String? = null

    var reader2 = reader
    reader2.beginObject()
    // Bit 0 tracks ids, bit 1 status and bit 2 reason; a key clears its bit when its value is
    // read.
    var mask = -1
    while (reader2.hasNext()) {
      when (reader2.selectName(options)) {
        0 -> {
            ids = listAdapter.fromJson(reader2)
            mask = mask and (1 shl 0).inv() // 0xfffffffe
        }
        1 -> {
            status = stringAdapter.fromJson(reader2)
            mask = mask and (1 shl 1).inv() // 0xfffffffd
        }
        2 -> {
            reason = stringAdapter.fromJson(reader2)
            mask = mask and (1 shl 2).inv() // 0xfffffffb
        }
        -1 -> {
          // Unknown name, skip it.
          reader2.skipName()
          reader2.skipValue()
        }
      }
    }
    reader2.endObject()
    // Only -8 means every key arrived. For example, {"status":"x"} leaves bits 0 and 2 set and
    // gives -6.
    return if (mask == -8) {
      Alarms(
          ids = ids,
          status = status,
          reason = reason)
    } else {
      val localConstructor: Constructor<Alarms> = alarmsConstructor
          ?: Alarms::class.java.getDeclaredConstructor(List::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.alarmsConstructor = it }
      localConstructor.newInstance(
          ids,
          status,
          reason,
          mask, /*DefaultConstructorMarker*/null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Alarms?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ids")
    // The list goes through the same adapter that read it, so element types match on a round trip.
    listAdapter.toJson(writer, value_.ids)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("reason")
    stringAdapter.toJson(writer, value_.reason)
    writer.endObject()
  }
}
