/*
 * Converts ProfileAnswers to and from a JSON object whose single required key, questions, holds an
 * array. Each element is handled by the adapter that Moshi supplies for QuestionAnswerPair.
 * fromJson skips unknown keys and fails when questions is null or absent, and toJson refuses a
 * null ProfileAnswers.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ProfileAnswersJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProfileAnswers>() {
  private val options: JsonReader.Options = JsonReader.Options.of("questions")

  private val questionsAdapter: JsonAdapter<List<QuestionAnswerPair>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, QuestionAnswerPair::class.java), emptySet(),
      "questions")

  override fun fromJson(reader: JsonReader): ProfileAnswers {
    var questions: List<QuestionAnswerPair>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An empty array is accepted and yields an empty list; only a JSON null fails here. If
          // the key is repeated, the last array is kept.
          questions = this.questionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questions",
              "questions", reader)
        }
      }
    }
    reader.endObject()
    // When the object had no questions key, this throws missingProperty naming that key.
    return ProfileAnswers(
        questions = questions ?: throw Util.missingProperty("questions", "questions", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ProfileAnswers?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("questions")
    this.questionsAdapter.toJson(writer, value.questions)

    writer.endObject()
  }

  /**
   * 36 is 21 prefix characters, plus 14 for the class name, plus one parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ProfileAnswers").append(')') }
}
