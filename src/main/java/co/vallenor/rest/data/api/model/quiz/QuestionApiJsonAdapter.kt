/*
 * Converts a question JSON object to and from QuestionApi, handing each field's value to a child
 * adapter that Moshi supplies at construction. fromJson matches each name against a fixed option
 * table, keeps the last value seen for each known field and skips unknown ones. It builds the
 * object only once all four fields are present; toJson writes them in a fixed order.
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

internal class QuestionApiJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<QuestionApi>() {
  /**
   * Order matters: selectName returns an index into this list, so "id" is 0 and "multiSelect" is
   * 3, matching the branches in fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "text", "choices", "multiSelect")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")

  private val choicesAdapter: JsonAdapter<List<ChoiceApi>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ChoiceApi::class.java), emptySet(), "choices")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "multiSelect")

  override fun fromJson(reader: JsonReader): QuestionApi {
    reader.beginObject()
    var id: Long? = null
    var text: String? = null
    var choices: List<ChoiceApi>? = null
    var multiSelect: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws at once rather than at the missing-field check; a repeated name
        // overwrites the earlier value.
        0 -> id = longAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        1 -> text = stringAdapter.fromJson(reader) ?: throw unexpectedNull("text", "text", reader)
        2 -> choices = choicesAdapter.fromJson(reader) ?: throw unexpectedNull("choices", "choices", reader)
        3 -> multiSelect = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("multiSelect", "multiSelect",
            reader)
        -1 -> {
          // selectName returns -1 without consuming an unmatched name, so the name and its whole
          // value, however nested, are skipped to keep the reader in step.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field that never appeared leaves its local null, and the elvis throws an error naming that
    // field.
    return QuestionApi(
        id = id ?: throw missingProperty("id", "id", reader),
        text = text ?: throw missingProperty("text", "text", reader),
        choices = choices ?: throw missingProperty("choices", "choices", reader),
        multiSelect = multiSelect ?: throw missingProperty("multiSelect", "multiSelect", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: QuestionApi?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)

    writer.name("text")
    stringAdapter.toJson(writer, value_.text)

    writer.name("choices")
    choicesAdapter.toJson(writer, value_.choices)

    writer.name("multiSelect")
    booleanAdapter.toJson(writer, value_.multiSelect)

    writer.endObject()
  }

  /**
   * Capacity 33 is the result's exact length: a 21-character prefix, 11 for "QuestionApi" and 1
   * for the parenthesis.
   */
  override fun toString(): String = StringBuilder(33)
      .append("GeneratedJsonAdapter(").append("QuestionApi").append(')')
      .toString()
}
