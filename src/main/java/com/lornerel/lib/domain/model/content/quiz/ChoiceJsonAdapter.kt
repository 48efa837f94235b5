/*
 * Converts Choice to and from a JSON object with the keys id and text, both required and neither
 * nullable. Reading loops over the object's names, keeps the last value seen for each key and
 * skips unknown keys, then builds Choice once the object is closed. Writing emits both keys in a
 * fixed order.
 */
package com.lornerel.lib.domain.model.content.quiz

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChoiceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Choice>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "text")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "text")

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Choice").append(')')
    }

    override fun fromJson(reader: JsonReader): Choice {
        var id: Long? = null
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for a name not listed there.
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader)
                    // An explicit JSON null fails here at once, while an absent key fails only
                    // after endObject, through missingProperty.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    text = stringAdapter.fromJson(reader)
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":3} reaches this point with text still null and throws missingProperty for
        // text.
        return Choice(
            id ?: throw Util.missingProperty("id", "id", reader),
            text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Choice?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }
}
