/*
 * Converts WiFiStatus to and from JSON with Moshi using the keys status and reason. fromJson
 * tracks the keys it sees in a bit mask and uses the plain constructor only when both were
 * present. Otherwise it calls a reflected constructor, cached after first use, that applies the
 * declared defaults. toJson writes both keys.
 */
package com.lornerel.rest.domain.protocol.ble

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WiFiStatusJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WiFiStatus>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "reason")

  /**
   * One non-null String adapter serves both keys.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "status")

  /**
   * Cached after the first lookup; Volatile so a value set on one thread is visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<WiFiStatus>? = null

  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(")
    append("WiFiStatus")
    append(')')
  }

  override fun fromJson(reader: JsonReader): WiFiStatus {
    var status: String? = null
    var reason: String? = null
    // Bit 1 is cleared when status is read and bit 2 when reason is read.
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
          // A JSON null throws instead of using the default.
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          reason = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reason", "reason",
              reader)
          mask0 = mask0 and (2.inv())
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with the two low bits cleared, meaning both keys were read. With only
    // status read the mask is 0xfffffffe, and reason gets its default.
    return if (mask0 == 0xfffffffc.toInt()) {
      WiFiStatus(
          status = status!!,
          reason = reason!!
      )
    } else {
      val localConstructor: Constructor<WiFiStatus> = this.constructorRef ?:
          WiFiStatus::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      localConstructor.newInstance(
          status,
          reason,
          mask0,
          null
      )
    }
  }

  /**
   * Null is rejected, so callers that need null output must wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: WiFiStatus?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value.status)

    writer.name("reason")
    stringAdapter.toJson(writer, value.reason)

    writer.endObject()
  }
}
