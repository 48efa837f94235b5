/*
 * Converts WiFiStatusImpl to and from a JSON object with string fields status and reason, using
 * Moshi. fromJson reads the names in any order and skips unknown ones. It records in a bit mask
 * which fields arrived, and that mask chooses between the plain constructor and a cached
 * reflective one that fills absent fields with their defaults. toJson always writes both fields.
 */
package com.lornerel.lib.protocol.ble

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class WiFiStatusImplJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WiFiStatusImpl>() {
  /**
   * Indexes returned by selectName follow this order: 0 is status, 1 is reason, and -1 is any
   * other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "reason")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  @Volatile
  private var constructorRef: Constructor<WiFiStatusImpl>? = null

  public override fun fromJson(reader: JsonReader): WiFiStatusImpl {
    var status: String? = null
    var reason: String? = null
    // Starts with every bit set; reading status clears bit 0 and reading reason clears bit 1, so
    // each bit still set marks a parameter to default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          reason = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reason", "reason",
              reader)
          mask0 = mask0 and (2.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both bits were cleared and every field was read, so the direct constructor
    // runs. With only status present the mask is 0xfffffffe, and the reflective path passes a null
    // reason with bit 1 set so its default is used.
    return if (mask0 == 0xfffffffc.toInt()) {
      WiFiStatusImpl(
          status = status as String,
          reason = reason as String
      )
    } else {
      val localConstructor: Constructor<WiFiStatusImpl> = constructorRef ?:
          WiFiStatusImpl::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it
        }
      localConstructor.newInstance(
          status,
          reason,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: WiFiStatusImpl?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("reason")
    stringAdapter.toJson(writer, value_.reason)
    writer.endObject()
  }

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("WiFiStatusImpl").append(')')
      }
}
