/*
 * Reads and writes DisconnectResponse as {"payload": {...}, "command": "..."}, handing the nested
 * object to the Payload adapter that Moshi supplies. fromJson collects both fields and records in
 * a bit mask whether "command" appeared. It then takes one of two construction paths: the plain
 * constructor when command was present, or a reflectively found constructor that applies the
 * declared default when it was absent. That constructor is looked up on first need and kept in
 * constructorRef for later calls.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

internal class DisconnectResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<DisconnectResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("payload", "command")

    private val payloadAdapter: JsonAdapter<DisconnectResponse.Payload> =
            moshi.adapter(DisconnectResponse.Payload::class.java, emptySet(), "payload")

    private val commandAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "command")

    @Volatile
    private var constructorRef: Constructor<DisconnectResponse>? = null

    override fun fromJson(reader: JsonReader): DisconnectResponse {
        var payload: DisconnectResponse.Payload? = null
        var command: String? = null
        // Starts with every bit set, meaning "use the default"; bit 1 (value 2) stands for
        // command, the second constructor parameter.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    payload = payloadAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("payload", "payload", reader)
                }
                1 -> {
                    command = commandAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("command", "command", reader)
                    // Clear the default-value bit for "command"
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal only when "command" was read, so command is non-null and the cast holds.
        if (mask == 0xfffffffd.toInt()) {
            return DisconnectResponse(
                    payload = payload ?: throw Util.missingProperty("payload", "payload", reader),
                    command = command as String
            )
        }
        // Some properties were absent: use the synthetic constructor that applies defaults
        val localConstructor: Constructor<DisconnectResponse> = this.constructorRef
                ?: DisconnectResponse::class.java.getDeclaredConstructor(
                        DisconnectResponse.Payload::class.java, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // Example: {"payload":{"success":true}} leaves mask at -1 and command null, so this call
        // passes mask -1 plus a null marker and command becomes "disconnect". A missing payload
        // still throws before the call, since it has no default.
        return localConstructor.newInstance(
                payload ?: throw Util.missingProperty("payload", "payload", reader),
                command,
                mask,
                null
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: DisconnectResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, so a value read with the default comes back out as an
        // explicit "command":"disconnect".
        writer.beginObject()
        writer.name("payload")
        payloadAdapter.toJson(writer, value_.payload)
        writer.name("command")
        commandAdapter.toJson(writer, value_.command)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "DisconnectResponse" + ")"
}
