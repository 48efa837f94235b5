/*
 * Converts a JSON object with "basic" and "premium" keys to and from QuizResponse, using one
 * routine adapter for both fields because they share a type. Unknown keys are skipped, both keys
 * must be present and non-null, and toJson writes basic before premium.
 */
package co.vallenor.rest.data.api.model.quiz

import co.vallenor.rest.data.api.model.RestoreRoutineApi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.io.IOException

internal class QuizResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<QuizResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("basic", "premium")

  private val restoreRoutineApiAdapter: JsonAdapter<RestoreRoutineApi> =
      moshi.adapter(RestoreRoutineApi::class.java, emptySet(), "basic")

  override fun fromJson(reader: JsonReader): QuizResponse {
    reader.beginObject()
    var basic: RestoreRoutineApi? = null
    var premium: RestoreRoutineApi? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null value for either key throws right away; a repeated key keeps its last value.
        0 -> basic = restoreRoutineApiAdapter.fromJson(reader) ?: throw unexpectedNull("basic", "basic", reader)
        1 -> premium = restoreRoutineApiAdapter.fromJson(reader) ?: throw unexpectedNull("premium", "premium",
            reader)
        -1 -> {
          // selectName does not consume an unmatched name, so both the name and its whole value
          // are skipped here.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, and the matching missing-property error is
    // thrown.
    return QuizResponse(
        basic = basic ?: throw missingProperty("basic", "basic", reader),
        premium = premium ?: throw missingProperty("premium", "premium", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: QuizResponse?) {
    // Callers that may hold null must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("basic")
    restoreRoutineApiAdapter.toJson(writer, value_.basic)

    writer.name("premium")
    restoreRoutineApiAdapter.toJson(writer, value_.premium)

    writer.endObject()
  }

  /**
   * 34 is the result's exact length: 21 for the prefix, 12 for "QuizResponse", 1 for the
   * parenthesis.
   */
  override fun toString(): String = StringBuilder(34)
      .append("GeneratedJsonAdapter(").append("QuizResponse").append(')')
      .toString()
}
