/*
 * Reads and writes ForgetRequest as {"payload": {"mac": ...}, "command": "..."}, delegating the
 * nested object to Moshi's ForgetRequest.Payload adapter. fromJson tracks in a bit mask whether
 * "command" was present. It calls the ordinary constructor when it was, and otherwise calls a
 * constructor that takes the mask and substitutes the declared default. That constructor is found
 * by reflection once and cached in constructorRef. toJson writes both keys in a fixed order.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

internal class ForgetRequestJsonAdapter(moshi: Moshi) :
        JsonAdapter<ForgetRequest>() {

    private val options: JsonReader.Options = JsonReader.Options.of("payload", "command")

    private val payloadAdapter: JsonAdapter<ForgetRequest.Payload> =
            moshi.adapter(ForgetRequest.Payload::class.java, emptySet(), "payload")

    private val commandAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "command")

    @Volatile
    private var constructorRef: Constructor<ForgetRequest>? = null

    override fun fromJson(reader: JsonReader): ForgetRequest {
        var payload: ForgetRequest.Payload? = null
        var command: String? = null
        // All bits set means every defaultable parameter takes its default; bit 1 (value 2)
        // belongs to command.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    payload = payloadAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("payload", "payload", reader)
                }
                1 -> {
                    // Any string read here clears bit 1 and is kept as given; it is not compared
                    // with "forget".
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
        // True only when "command" was read, so payload is the only field still to check.
        if (mask == 0xfffffffd.toInt()) {
            return ForgetRequest(
                    payload = payload ?: throw Util.missingProperty("payload", "payload", reader),
                    command = command as String
            )
        }
        // Some properties were absent: use the synthetic constructor that applies defaults
        val localConstructor: Constructor<ForgetRequest> = this.constructorRef
                ?: ForgetRequest::class.java.getDeclaredConstructor(
                        ForgetRequest.Payload::class.java, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // Example: {"payload":{"mac":"x"}} reaches here with mask -1 and command null, and the
        // constructed request gets command "forget". The trailing null fills the marker parameter
        // in the looked-up signature.
        return localConstructor.newInstance(
                payload ?: throw Util.missingProperty("payload", "payload", reader),
                command,
                mask,
                null
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ForgetRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Command is always emitted, so a defaulted value reappears as "command":"forget" in the
        // output.
        writer.beginObject()
        writer.name("payload")
        payloadAdapter.toJson(writer, value_.payload)
        writer.name("command")
        commandAdapter.toJson(writer, value_.command)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "ForgetRequest" + ")"
}
