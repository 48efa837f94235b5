/*
 * Converts ScanResponse to and from a JSON object with the keys "payload" and "command". The
 * payload object is handed to the Payload adapter obtained from Moshi, and the command goes to a
 * String adapter. fromJson accepts keys in any order and skips unknown ones. It records in a bit
 * mask which defaulted parameters were missing. toJson always writes payload first, then command.
 * The reflective defaults constructor is looked up only when command is absent, and it is then
 * cached in a volatile field shared by later calls.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Json Adapter for [ScanResponse] class
 */
internal class ScanResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ScanResponse>() {
    /**
     * The positions here are what selectName returns below: 0 for "payload", 1 for "command", and
     * -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("payload", "command")
    private val payloadAdapter: JsonAdapter<ScanResponse.Payload> = moshi.adapter(ScanResponse.Payload::class.java, emptySet(), "payload")

    private val commandAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "command")

    /**
     * Volatile, so a constructor cached by one thread is visible to others. If two threads race,
     * both may look it up, which only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ScanResponse>? = null

    override fun fromJson(reader: JsonReader): ScanResponse {
        reader.beginObject()
        var payload: ScanResponse.Payload? = null
        var command: String? = null
        // All bits start set, meaning every defaulted parameter falls back to its default. Bit 1
        // (value 2) stands for command and is cleared once it is read. Payload has no default, so
        // it gets no bit.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values, so extra fields do not
                    // fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    payload = payloadAdapter.fromJson(reader)
                    if (payload == null) {
                        // An explicit JSON null fails here, while an absent key fails only after
                        // the loop.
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
        // 0xfffffffd is -1 with only bit 1 cleared. It means command was read, so the ordinary
        // constructor can take it directly. For example, {"payload":{...},"command":"scan"} gives
        // -1 and 2.inv() = 0xfffffffd.
        if (mask0 == 0xfffffffd.toInt()) {
            return ScanResponse(
                payload = payload ?: throw Util.missingProperty("payload", "payload", reader),
                command = command as String
            )
        }
        // Otherwise command was absent. This constructor takes the mask and a marker as extra
        // arguments and, for each set bit, uses the declared default ("scan") instead of the null
        // passed in.
        val constructor: Constructor<ScanResponse> = this.constructorRef ?: ScanResponse::class.java.getDeclaredConstructor(
            ScanResponse.Payload::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Payload still has to be present, because it has no default to fall back on.
        return constructor.newInstance(payload ?: throw Util.missingProperty("payload", "payload", reader), command, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: ScanResponse?) {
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
     * 34 is the length of "GeneratedJsonAdapter(ScanResponse)", so the builder never has to grow.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ScanResponse").append(')')
    }
}
