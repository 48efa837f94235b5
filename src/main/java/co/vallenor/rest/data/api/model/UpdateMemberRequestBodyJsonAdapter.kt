/*
 * Reads and writes UpdateMemberRequestBody as a JSON object with firstName and email keys.
 * fromJson gathers the fields into nullable locals while looping over the object, then builds the
 * body once the object closes. toJson writes both keys in a fixed order.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateMemberRequestBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UpdateMemberRequestBody>() {
  /**
   * Indexes here match the when branches in fromJson: 0 is firstName and 1 is email.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("firstName", "email")

  private val firstNameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "firstName")

  /**
   * Typed as nullable even though it is looked up with String, so a JSON null email is accepted.
   */
  private val emailAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "email")

  override fun fromJson(reader: JsonReader): UpdateMemberRequestBody {
    var firstName: String? = null
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for firstName throws at once; a missing key throws later, when the body is
        // built.
        0 -> firstName = firstNameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName",
            "firstName", reader)
        // An email that is null or absent leaves the local null, and the body gets a null email.
        1 -> email = emailAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UpdateMemberRequestBody(
        firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
        email = email
    )
  }

  override fun toJson(writer: JsonWriter, value_: UpdateMemberRequestBody?) {
    // A null body is rejected here; use nullSafe() to write null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("firstName")
    firstNameAdapter.toJson(writer, value_.firstName)
    writer.name("email")
    emailAdapter.toJson(writer, value_.email)
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("UpdateMemberRequestBody").append(')') }
}
