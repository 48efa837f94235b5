/*
 * Converts Answer to and from a JSON object with the keys questionId and choiceIds, handing each
 * value to an adapter taken from the Moshi instance. Reading fills nullable locals and records in
 * a bit mask whether choiceIds appeared. It then builds Answer either directly or through the
 * reflective default-argument constructor, so a missing choiceIds falls back to the empty list.
 * Writing always emits both keys.
 */
package com.lornerel.lib.domain.model.content.quiz

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnswerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Answer>() {
    /**
     * selectName returns 0 for questionId, 1 for choiceIds and -1 for any other key, which matches
     * the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("questionId",
            "choiceIds")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "questionId")

    private val listOfLongAdapter: JsonAdapter<List<Long>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            Long::class.javaObjectType), emptySet(), "choiceIds")

    @Volatile
    private var constructorRef: Constructor<Answer>? = null

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Answer").append(')')
    }

    override fun fromJson(reader: JsonReader): Answer {
        var questionId: Long? = null
        var choiceIds: List<Long>? = null
        // With every bit set, every defaulted parameter is still missing; bit 1 (value 2) stands
        // for choiceIds.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    questionId = longAdapter.fromJson(reader)
                    if (questionId == null) {
                        throw Util.unexpectedNull("questionId", "questionId", reader)
                    }
                }
                1 -> {
                    choiceIds = listOfLongAdapter.fromJson(reader)
                    if (choiceIds == null) {
                        throw Util.unexpectedNull("choiceIds", "choiceIds", reader)
                    }
                    // Clears bit 1, so after a read that saw choiceIds the mask equals 0xfffffffd
                    // and the direct constructor path is taken.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffd.toInt()) {
            return Answer(
                questionId ?: throw Util.missingProperty("questionId", "questionId", reader),
                choiceIds as List<Long>
            )
        } else {
            // Example: {"questionId":5} leaves the mask at -1, so the constructor that takes a
            // mask and a marker is called with choiceIds null and bit 1 set, and Answer gets
            // emptyList().
            val localConstructor = constructorRef ?:
                Answer::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
            return localConstructor.newInstance(
                questionId ?: throw Util.missingProperty("questionId", "questionId", reader),
                choiceIds,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Answer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("questionId")
        longAdapter.toJson(writer, value_.questionId)
        writer.name("choiceIds")
        listOfLongAdapter.toJson(writer, value_.choiceIds)
        writer.endObject()
    }
}
