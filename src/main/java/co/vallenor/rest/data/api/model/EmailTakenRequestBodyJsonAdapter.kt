/*
 * Maps EmailTakenRequestBody to and from a JSON object with a single "email" string key. fromJson
 * collects the value while scanning keys, skips any other key along with its value, and constructs
 * the object only after endObject; toJson writes that one key.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * @see [EmailTakenRequestBody]
 */
internal class EmailTakenRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<EmailTakenRequestBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "email")

  override fun fromJson(reader: JsonReader): EmailTakenRequestBody? {
    reader.beginObject()
    var email: kotlin.String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for "email" fails here with both names in the message; a later duplicate key
        // replaces an earlier one.
        0 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object lacking "email", such as {"x":1}, reaches this line with email still null and
    // throws.
    return EmailTakenRequestBody(email ?: throw Util.missingProperty("email", "email", reader))
  }

  override fun toJson(writer: JsonWriter, value_: EmailTakenRequestBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.endObject()
  }

  override fun toString(): kotlin.String = buildString(43) {
    append("GeneratedJsonAdapter(").append("EmailTakenRequestBody").append(')')
  }
}
