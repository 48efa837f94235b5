/*
 * Converts Question objects to and from JSON objects with the keys id, text, choices and
 * multiSelect. Each value is handed to an adapter taken from the Moshi instance at construction.
 * fromJson gathers the fields into nullable locals in whatever order they arrive and builds the
 * Question only after the object is closed. toJson writes all four keys in a fixed order.
 */
package com.lornerel.lib.domain.model.content.quiz

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class QuestionJsonAdapter(moshi: Moshi) : JsonAdapter<Question>() {
    /**
     * The position of each key here is the index selectName returns, so the when branches in
     * fromJson must follow this order; for example "choices" gives 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "text", "choices",
        "multiSelect")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "text")

    /**
     * Built from the parameterized type List<Choice>, so each element is converted by whatever
     * adapter Moshi supplies for Choice.
     */
    private val listOfChoiceAdapter: JsonAdapter<List<Choice>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Choice::class.java), emptySet(), "choices")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "multiSelect")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Question").append(')')
    }

    override fun fromJson(reader: JsonReader): Question {
        var id: Long? = null
        var text: String? = null
        var choices: List<Choice>? = null
        var multiSelect: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A JSON null for a known key throws unexpectedNull at once, while a key that never
            // appears is caught by missingProperty after the loop. A repeated key overwrites the
            // earlier value, and unknown keys are consumed and ignored rather than rejected.
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                        "text", reader)
                2 -> choices = listOfChoiceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("choices", "choices", reader)
                3 -> multiSelect = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("multiSelect",
                        "multiSelect", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before the missing-property checks, so the reader has consumed the
        // whole object even when building the Question then fails.
        reader.endObject()
        return Question(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                text = text ?: throw Util.missingProperty("text", "text", reader),
                choices = choices ?: throw Util.missingProperty("choices", "choices", reader),
                multiSelect = multiSelect ?: throw Util.missingProperty("multiSelect",
                        "multiSelect", reader)
        )
    }

    /**
     * A null Question throws instead of being written as JSON null, and an empty choices list is
     * still written as a key.
     */
    override fun toJson(writer: JsonWriter, value_: Question?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("choices")
        listOfChoiceAdapter.toJson(writer, value_.choices)
        writer.name("multiSelect")
        booleanAdapter.toJson(writer, value_.multiSelect)
        writer.endObject()
    }
}
