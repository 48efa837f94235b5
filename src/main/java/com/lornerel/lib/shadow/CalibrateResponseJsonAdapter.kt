/*
 * Serialises CalibrateResponse as a JSON object with a nested payload, handled by Moshi's adapter
 * for CalibrateResponse.Payload, and a command string. On read, payload must appear and be
 * non-null, while command may be omitted. A mask bit records whether command was read, and its
 * absence sends construction through a cached reflective constructor that applies the declared
 * default.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CalibrateResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CalibrateResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("payload", "command")

  private val payloadAdapter: JsonAdapter<CalibrateResponse.Payload> =
      moshi.adapter(CalibrateResponse.Payload::class.java, emptySet(), "payload")

  private val commandAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "command")

  @Volatile
  private var constructorRef: Constructor<CalibrateResponse>? = null

  public override fun fromJson(reader: JsonReader): CalibrateResponse {
    var payload: CalibrateResponse.Payload? = null
    var command: String? = null
    // All bits are set at the start; clearing bit 1 records that command was present.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          payload = payloadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payload",
              "payload", reader)
        }
        1 -> {
          command = commandAdapter.fromJson(reader) ?: throw Util.unexpectedNull("command",
              "command", reader)
          mask0 = mask0 and (2.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Names outside the two options are consumed with their values, so parsing continues at
          // the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A mask of 0xfffffffd, which is -1 with bit 1 cleared, is the only case where every field was
    // read. For example, an object holding just payload leaves the mask at -1 and takes the
    // reflective path.
    return if (mask0 == 0xfffffffd.toInt()) {
      CalibrateResponse(
          payload = payload ?: throw Util.missingProperty("payload", "payload", reader),
          command = command as String
      )
    } else {
      val localConstructor: Constructor<CalibrateResponse> = constructorRef ?:
          CalibrateResponse::class.java.getDeclaredConstructor(CalibrateResponse.Payload::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it
        }
      localConstructor.newInstance(
          payload ?: throw Util.missingProperty("payload", "payload", reader),
          command,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: CalibrateResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("payload")
    payloadAdapter.toJson(writer, value_.payload)
    writer.name("command")
    commandAdapter.toJson(writer, value_.command)
    writer.endObject()
  }

  /**
   * Capacity 39 matches the 21-character prefix, the 17-character name and the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CalibrateResponse").append(')')
      }
}
