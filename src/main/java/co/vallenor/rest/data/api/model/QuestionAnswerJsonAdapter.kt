/*
 * Converts QuestionAnswer to and from a JSON object with the required string keys questionId and
 * answerId. One string adapter serves both keys. fromJson collects the keys in any order, skips
 * unknown ones and builds the object only after the closing brace. toJson writes questionId, then
 * answerId.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class QuestionAnswerJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<QuestionAnswer>() {
  private val options: JsonReader.Options = JsonReader.Options.of("questionId", "answerId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "questionId")

  override fun fromJson(reader: JsonReader): QuestionAnswer {
    var questionId: String? = null
    var answerId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A null value fails at once with an error built from the reader's position; an absent
          // key is only noticed after the whole object is read.
          questionId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questionId",
              "questionId", reader)
        }
        1 -> {
          answerId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("answerId",
              "answerId", reader)
        }
      }
    }
    reader.endObject()
    // The missing checks run in argument order, so when both keys are absent the error names
    // questionId.
    return QuestionAnswer(
        questionId = questionId ?: throw Util.missingProperty("questionId", "questionId", reader),
        answerId = answerId ?: throw Util.missingProperty("answerId", "answerId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: QuestionAnswer?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("questionId")
    this.stringAdapter.toJson(writer, value.questionId)

    writer.name("answerId")
    this.stringAdapter.toJson(writer, value.answerId)

    writer.endObject()
  }

  /**
   * 36 = 21 prefix characters + 14 for the class name + 1 parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("QuestionAnswer").append(')') }
}
