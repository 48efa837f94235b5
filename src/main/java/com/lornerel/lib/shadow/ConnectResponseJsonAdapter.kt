/*
 * Maps ConnectResponse to and from a JSON object with "payload" and "command" keys, and hands the
 * payload to ConnectResponse.Payload's adapter obtained from Moshi. fromJson records in a bit mask
 * whether command appeared. When it did, the primary constructor runs; when it did not, the Kotlin
 * defaults constructor fills command with "connect". toJson writes both keys, payload first.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ConnectResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ConnectResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("payload", "command")

  private val payloadAdapter: JsonAdapter<ConnectResponse.Payload> =
      moshi.adapter<ConnectResponse.Payload>(ConnectResponse.Payload::class.java, emptySet(),
      "payload")

  private val commandAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "command")

  /**
   * The reflective lookup of the defaults constructor is done once and cached; concurrent first
   * calls may each look it up and store an equivalent result.
   */
  @Volatile
  private var constructorRef: Constructor<ConnectResponse>? = null

  override fun fromJson(reader: JsonReader): ConnectResponse {
    var payload1: ConnectResponse.Payload? = null
    var command1: String? = null
    reader.beginObject()
    // While bit 1 (value 2) is set, command must take its default; reading command clears the bit,
    // so -1 becomes -3, the 0xfffffffd checked below.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> payload1 = payloadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payload",
            "payload", reader)
        1 -> {
          command1 = commandAdapter.fromJson(reader) ?: throw Util.unexpectedNull("command",
              "command", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // Example: {"payload":{"success":true}} leaves mask0 at -1, so the else branch builds a
    // ConnectResponse with command "connect".
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      val tmpPayload = payload1 ?: throw Util.missingProperty("payload", "payload", reader)
      return ConnectResponse(
          payload = tmpPayload,
          command = command1 as String
       )
    } else {
      // Use the synthetic defaults constructor so missing parameters get their default values
      val localConstructor = this.constructorRef ?:
          ConnectResponse::class.java.getDeclaredConstructor(ConnectResponse.Payload::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      if (payload1 == null) {
        throw Util.missingProperty("payload", "payload", reader)
      }
      // The trailing null fills the DefaultConstructorMarker slot; payload has no default, so it
      // was checked for null first.
      return localConstructor.newInstance(payload1, command1, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: ConnectResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("payload")
    payloadAdapter.toJson(writer, value.payload)
    writer.name("command")
    commandAdapter.toJson(writer, value.command)
    writer.endObject()
  }

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ConnectResponse").append(')') }
}
