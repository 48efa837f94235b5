/*
 * Reads and writes CommandMessage.RequestMetadata as a JSON object with Moshi. fromJson matches
 * names through the options table and requires both apiVersion and requestId. It builds the data
 * class directly, since neither field has a default. toJson writes both fields in a fixed order.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CommandMessage_RequestMetadataJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommandMessage.RequestMetadata>() {
    private val options: JsonReader.Options = JsonReader.Options.of("apiVersion", "requestId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, setOf(),
            "apiVersion")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, setOf(),
            "requestId")

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("CommandMessage.RequestMetadata").append(')')
    }

    override fun fromJson(reader: JsonReader): CommandMessage.RequestMetadata {
        var apiVersion: Int? = null
        var requestId: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names are skipped with their values; a repeated known name keeps its last
            // value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws unexpectedNull here, while a name that never
                // appears throws missingProperty after the loop.
                0 -> {
                    apiVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiVersion",
                            "apiVersion", reader)
                }
                1 -> {
                    requestId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
                            "requestId", reader)
                }
            }
        }
        reader.endObject()
        // Example: {"apiVersion":2} reaches this point with requestId still null, so
        // missingProperty is thrown for requestId.
        return CommandMessage.RequestMetadata(
            apiVersion = apiVersion ?: throw Util.missingProperty("apiVersion", "apiVersion", reader),
            requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader)
        )
    }

    /**
     * A null metadata is rejected; wrap the adapter with nullSafe to allow it.
     */
    override fun toJson(writer: JsonWriter, value_: CommandMessage.RequestMetadata?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("apiVersion")
        intAdapter.toJson(writer, value_.apiVersion)
        writer.name("requestId")
        longAdapter.toJson(writer, value_.requestId)
        writer.endObject()
    }
}
