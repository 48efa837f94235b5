/*
 * Converts a forget response between JSON and ForgetResponse. The "payload" object goes to the
 * Payload adapter and "command" goes to the String adapter. While reading, a bit mask records
 * whether "command" was present. If it was, the constructor is called directly; if not, a
 * reflectively found constructor, cached after first use, is given the mask so the declared
 * default for command is used.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ForgetResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ForgetResponse>() {
    /**
     * The index of each name here is the case number matched in fromJson, so reordering these
     * names requires reordering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("payload", "command")

    private val payloadAdapter: JsonAdapter<ForgetResponse.Payload> =
            moshi.adapter(ForgetResponse.Payload::class.java, emptySet(), "payload")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "command")

    @Volatile
    private var cachedConstructor: Constructor<ForgetResponse>? = null

    override fun fromJson(reader: JsonReader): ForgetResponse {
        var payload: ForgetResponse.Payload? = null
        var command: String? = null
        // Bit 1 (value 2) stands for command, the second constructor parameter; -1 starts with
        // every bit set. Reading "command" gives -1 and 0xfffffffd = 0xfffffffd.
        var mask1 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> payload = payloadAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("payload", "payload", reader)
                1 -> {
                    command = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("command", "command", reader)
                    // Parameter is present, clear its default bit
                    mask1 = mask1 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This matches only when "command" was read. Bit 0 is never cleared because payload has no
        // default and is checked separately.
        if (mask1 == 0xfffffffd.toInt()) {
            // All parameters with defaults are present, take the fast path.
            return ForgetResponse(
                    payload = payload ?:
                            throw Util.missingProperty("payload", "payload", reader),
                    command = command as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<ForgetResponse> = this.cachedConstructor ?:
                    ForgetResponse::class.java.getDeclaredConstructor(ForgetResponse.Payload::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.cachedConstructor = it }
            // Here command is null, and bit 1 is still set in mask1, so the constructor
            // substitutes its default "forget". The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                    payload ?: throw Util.missingProperty("payload", "payload", reader),
                    command,
                    mask1,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ForgetResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("payload")
        payloadAdapter.toJson(writer, value_.payload)
        writer.name("command")
        stringAdapter.toJson(writer, value_.command)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "ForgetResponse" + ")"
}
