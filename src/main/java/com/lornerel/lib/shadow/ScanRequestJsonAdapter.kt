/*
 * Converts a scan request between JSON and ScanRequest. The nested "payload" object goes to the
 * ScanRequest.Payload adapter and "command" goes to the String adapter. While reading, a bit mask
 * records whether "command" was present. If so, the constructor is called directly. Otherwise a
 * reflectively found defaults constructor, looked up once and cached, receives the mask and fills
 * in the declared default "scan".
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ScanRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ScanRequest>() {
    /**
     * Case numbers in fromJson follow the order of names here: 0 is "payload" and 1 is "command".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("payload", "command")

    private val payloadAdapter: JsonAdapter<ScanRequest.Payload> =
            moshi.adapter(ScanRequest.Payload::class.java, emptySet(), "payload")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "command")

    @Volatile
    private var cachedConstructor: Constructor<ScanRequest>? = null

    override fun fromJson(reader: JsonReader): ScanRequest {
        var payload: ScanRequest.Payload? = null
        var command: String? = null
        // Bit 1 stands for command. For example, after reading "command" the mask is -1 and
        // 0xfffffffd = 0xfffffffd; without it the mask stays -1.
        var mask1 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated "payload" key overwrites the earlier value, so the last one wins. An
                // explicit null is rejected.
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
        // This holds only when "command" was read, so the cast of command cannot meet null.
        if (mask1 == 0xfffffffd.toInt()) {
            // All parameters with defaults are present, take the fast path.
            return ScanRequest(
                    payload = payload ?:
                            throw Util.missingProperty("payload", "payload", reader),
                    command = command as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<ScanRequest> = this.cachedConstructor ?:
                    ScanRequest::class.java.getDeclaredConstructor(ScanRequest.Payload::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.cachedConstructor = it }
            // Payload must still be present. A null command with bit 1 set tells the constructor
            // to use "scan"; the last null fills the marker parameter.
            return localConstructor.newInstance(
                    payload ?: throw Util.missingProperty("payload", "payload", reader),
                    command,
                    mask1,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ScanRequest?) {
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

    override fun toString(): String = "GeneratedJsonAdapter(" + "ScanRequest" + ")"
}
