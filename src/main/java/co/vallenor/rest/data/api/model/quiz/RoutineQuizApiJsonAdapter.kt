/*
 * Converts a quiz JSON object with "id" and "questions" to and from RoutineQuizApi. Each question
 * goes through a Moshi list adapter for QuestionApi elements, so each element follows that element
 * type's rules. Both keys are required and non-null, unknown keys are skipped, and toJson writes
 * id before questions.
 */
package co.vallenor.rest.data.api.model.quiz

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.io.IOException

internal class RoutineQuizApiJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RoutineQuizApi>() {
  /**
   * Index 0 is "id" and 1 is "questions", matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "questions")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "id")

  private val questionsAdapter: JsonAdapter<List<QuestionApi>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, QuestionApi::class.java), emptySet(), "questions")

  override fun fromJson(reader: JsonReader): RoutineQuizApi {
    reader.beginObject()
    var id: Long? = null
    var questions: List<QuestionApi>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws immediately, a repeated key keeps its last value, and an empty
        // questions array is accepted.
        0 -> id = longAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        1 -> questions = questionsAdapter.fromJson(reader) ?: throw unexpectedNull("questions", "questions",
            reader)
        -1 -> {
          // Unmatched names are left unconsumed by selectName, so the name and its whole value are
          // skipped.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null and throws a missing-property error naming
    // it.
    return RoutineQuizApi(
        id = id ?: throw missingProperty("id", "id", reader),
        questions = questions ?: throw missingProperty("questions", "questions", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: RoutineQuizApi?) {
    if (value_ == null) {
      // Callers holding a possibly-null quiz must wrap this adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)

    writer.name("questions")
    questionsAdapter.toJson(writer, value_.questions)

    writer.endObject()
  }

  /**
   * 36 = 21-character prefix + 14 for "RoutineQuizApi" + 1 for the parenthesis.
   */
  override fun toString(): String = StringBuilder(36)
      .append("GeneratedJsonAdapter(").append("RoutineQuizApi").append(')')
      .toString()
}
