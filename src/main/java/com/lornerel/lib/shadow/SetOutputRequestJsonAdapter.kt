/*
 * Converts SetOutputRequest to and from a JSON object with "payload" and "command". The payload
 * object is decoded and encoded by the SetOutputRequest.Payload adapter obtained from Moshi, and
 * the command by a String adapter. While reading, any key order is accepted and unknown keys are
 * skipped. Only command has a default ("setOutput"), so a one-bit mask tracks whether it appeared.
 * When it is missing, a cached reflective constructor applies that default. Output always writes
 * payload, then command.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Json Adapter for [SetOutputRequest] class
 */
internal class SetOutputRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SetOutputRequest>() {
    /**
     * Index 0 is "payload", 1 is "command", and -1 means an unrecognised key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("payload", "command")
    private val payloadAdapter: JsonAdapter<SetOutputRequest.Payload> = moshi.adapter(SetOutputRequest.Payload::class.java, emptySet(), "payload")

    private val commandAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "command")

    /**
     * Cached after the first lookup and volatile so other threads see it; a racing duplicate
     * lookup yields the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<SetOutputRequest>? = null

    override fun fromJson(reader: JsonReader): SetOutputRequest {
        reader.beginObject()
        var payload: SetOutputRequest.Payload? = null
        var command: String? = null
        // Only bit 1 (value 2) is used, for command. Payload is required, so it has no bit.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    payload = payloadAdapter.fromJson(reader)
                    if (payload == null) {
                        // An explicit null payload fails immediately. An absent one is caught
                        // after the loop.
                        throw Util.unexpectedNull("payload", "payload", reader)
                    }
                }
                1 -> {
                    command = commandAdapter.fromJson(reader)
                    if (command == null) {
                        throw Util.unexpectedNull("command", "command", reader)
                    }
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // This equals -1 with bit 1 cleared, i.e. command was present, so no default is needed and
        // the normal constructor runs.
        if (mask0 == 0xfffffffd.toInt()) {
            return SetOutputRequest(
                payload = payload ?: throw Util.missingProperty("payload", "payload", reader),
                command = command as String
            )
        }
        // When command is absent, the defaults constructor receives the mask plus a marker
        // argument and supplies "setOutput" for the set bit.
        val constructor: Constructor<SetOutputRequest> = this.constructorRef ?: SetOutputRequest::class.java.getDeclaredConstructor(
            SetOutputRequest.Payload::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // The absence check on payload still runs on this path, since it has no default to fall
        // back on.
        return constructor.newInstance(payload ?: throw Util.missingProperty("payload", "payload", reader), command, mask0, null)
    }

    /**
     * Rejects a null value rather than emitting JSON null; callers needing nulls wrap the adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: SetOutputRequest?) {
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
     * 38 is the length of "GeneratedJsonAdapter(SetOutputRequest)".
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SetOutputRequest").append(')')
    }
}
