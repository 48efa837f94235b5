/*
 * Reads and writes RoutineQuiz objects as JSON through Moshi. The id goes to a Long adapter and
 * the questions go to a List<Question> adapter, and both adapters are fetched once at
 * construction. Reading matches each name against a fixed options table and fills nullable locals.
 * It skips unknown names and builds the quiz only after endObject, so both keys must be present
 * and non-null. Writing always emits id and then questions, and refuses a null quiz.
 */
package com.lornerel.lib.domain.model.content.quiz

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RoutineQuizJsonAdapter(moshi: Moshi) : JsonAdapter<RoutineQuiz>() {
    /**
     * The position of each name here is the index selectName returns, so 0 means id and 1 means
     * questions in the when branches of fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "questions")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")

    private val listOfQuestionAdapter: JsonAdapter<List<Question>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Question::class.java),
            emptySet(), "questions")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("RoutineQuiz").append(')')
    }

    override fun fromJson(reader: JsonReader): RoutineQuiz {
        var id: Long? = null
        var questions: List<Question>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key appears twice, the later value overwrites the earlier one. An explicit
                // JSON null fails at once here, instead of being reported later as missing.
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                1 -> questions = listOfQuestionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questions", "questions", reader)
                -1 -> {
                    // selectName gives -1 for any name not in options. Both the name and its whole
                    // value must be skipped so the reader lands on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key is only detected here, once the whole object has been consumed.
        return RoutineQuiz(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            questions = questions ?: throw Util.missingProperty("questions", "questions", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RoutineQuiz?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("questions")
        listOfQuestionAdapter.toJson(writer, value_.questions)
        writer.endObject()
    }
}
