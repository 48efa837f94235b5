/*
 * Converts SetOutputResponse to and from JSON, passing the nested payload object to a payload
 * adapter and the command string to a string adapter from moshi. While reading, a bitmask records
 * whether the defaulted command field was present. That mask then selects either the plain
 * constructor or a reflective constructor that fills in defaults.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SetOutputResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SetOutputResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("payload", "command")

  private val payloadAdapter: JsonAdapter<SetOutputResponse.Payload> =
      moshi.adapter<SetOutputResponse.Payload>(SetOutputResponse.Payload::class.java, emptySet(),
      "payload")

  private val commandAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "command")

  @Volatile
  private var constructorRef: Constructor<SetOutputResponse>? = null

  @Suppress("DEPRECATION")
  public override fun fromJson(reader: JsonReader): SetOutputResponse {
    var payload: SetOutputResponse.Payload? = null
    var command: String? = null
    // Each defaulted parameter owns one bit, which is cleared when its value is read; command owns
    // bit 1 (value 2), so -1 means nothing was supplied.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> payload = payloadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payload",
            "payload", reader)
        1 -> {
          command = commandAdapter.fromJson(reader) ?: throw Util.unexpectedNull("command",
              "command", reader)
          // Clearing bit 1 turns -1 into 0xfffffffd, which is the value tested after the loop.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equality means command was read, so both arguments are known; otherwise the defaults
    // constructor supplies "setOutput" for command.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return SetOutputResponse(
          payload = payload ?: throw Util.missingProperty("payload", "payload", reader),
          command = command as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<SetOutputResponse> = this.constructorRef ?:
          SetOutputResponse::class.java.getDeclaredConstructor(SetOutputResponse.Payload::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Stores the constructor so later reads reuse it instead of looking it up again.
          this.constructorRef = it }
      // The mask tells the defaults constructor which arguments to replace with defaults, so the
      // null command with its bit still set becomes "setOutput"; the trailing null fills the
      // marker parameter.
      return localConstructor.newInstance(
          payload ?: throw Util.missingProperty("payload", "payload", reader),
          command,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: SetOutputResponse?): Unit {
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

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SetOutputResponse").append(')') }
}
