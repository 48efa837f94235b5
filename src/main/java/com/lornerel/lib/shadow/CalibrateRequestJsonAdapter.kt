/*
 * Reads and writes CalibrateRequest as a JSON object holding a nested payload and a command
 * string, and hands the payload object to the adapter Moshi supplies for CalibrateRequest.Payload.
 * fromJson requires payload but lets command be absent. One mask bit tracks this, so a missing
 * command falls back to the constructor default through a cached reflective constructor.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CalibrateRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CalibrateRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("payload", "command")

  private val payloadAdapter: JsonAdapter<CalibrateRequest.Payload> =
      moshi.adapter(CalibrateRequest.Payload::class.java, emptySet(), "payload")

  private val commandAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "command")

  @Volatile
  private var constructorRef: Constructor<CalibrateRequest>? = null

  public override fun fromJson(reader: JsonReader): CalibrateRequest {
    var payload: CalibrateRequest.Payload? = null
    var command: String? = null
    // Only bit 1 is used, for command; payload has no bit because it has no default and is checked
    // for presence instead.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws at once, while an absent payload is caught only after the
          // object ends.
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
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffd means command was read, so both values go to the normal constructor. Otherwise
    // the mask stays -1 with bit 1 set, and the constructor substitutes its default command for
    // the null passed.
    return if (mask0 == 0xfffffffd.toInt()) {
      CalibrateRequest(
          payload = payload ?: throw Util.missingProperty("payload", "payload", reader),
          command = command as String
      )
    } else {
      val localConstructor: Constructor<CalibrateRequest> = constructorRef ?:
          CalibrateRequest::class.java.getDeclaredConstructor(CalibrateRequest.Payload::class.java,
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

  public override fun toJson(writer: JsonWriter, value_: CalibrateRequest?) {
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

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("CalibrateRequest").append(')')
      }
}
