/*
 * Converts EditObvaLorBatch to and from a JSON object with the keys "mrds" and "type". The list
 * goes through a Moshi adapter for List<MutableObvaLor>, and the string goes through Moshi's
 * String adapter. Both adapters are built once when this adapter is constructed and are reused for
 * every read and write.
 */
package com.lornerel.lib.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class EditObvaLorBatchJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EditObvaLorBatch>() {
    /**
     * The key order here fixes the indexes that selectName returns: 0 for "mrds" and 1 for "type".
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("mrds", "type")

    private val listOfMutableObvaLorAdapter: JsonAdapter<List<MutableObvaLor>>
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "type"
    )

    init {
        // Builds the List<MutableObvaLor> type at runtime, since a generic type cannot be passed
        // as a plain class literal.
        val type = Types.newParameterizedType(
            List::class.java,
            MutableObvaLor::class.java
        )
        val emptySet = emptySet<Annotation>()
        listOfMutableObvaLorAdapter = moshi.adapter<List<MutableObvaLor>>(
            type,
            emptySet, "mutableScheduledRoutines"
        )
    }

    override fun fromJson(reader: JsonReader): EditObvaLorBatch {
        var result0: List<MutableObvaLor>? = null
        var result1: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order, and a repeated key overwrites the earlier value; -1
            // marks a key that is not in options.
            when (reader.selectName(options)) {
                0 -> result0 = listOfMutableObvaLorAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "mutableScheduledRoutines",
                        "mrds",
                        reader
                    )

                1 -> result1 = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are required. A missing key throws only here, after the whole object has
        // been consumed, while an explicit null has already thrown inside the loop.
        val arg0 = result0
            ?: throw Util.missingProperty("mutableScheduledRoutines", "mrds", reader)
        val arg1 = result1
            ?: throw Util.missingProperty("type", "type", reader)
        return EditObvaLorBatch(mutableScheduledRoutines = arg0, type = arg1)
    }

    override fun toJson(writer: JsonWriter, value: EditObvaLorBatch?) {
        // Null is rejected rather than written, so callers that may hold null must wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("mrds")
        listOfMutableObvaLorAdapter.toJson(
            writer,
            value.mutableScheduledRoutines
        )
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("EditObvaLorBatch").append(')')
    }
}
