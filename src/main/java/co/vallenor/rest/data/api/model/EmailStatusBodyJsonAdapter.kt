/*
 * Reads and writes EmailStatusBody as a JSON object whose only key is "emailTaken", using Moshi's
 * Boolean adapter for the value. Reading accepts keys in any order and skips unknown ones; writing
 * rejects a null body.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * @see [EmailStatusBody]
 */
internal class EmailStatusBodyJsonAdapter(moshi: Moshi) : JsonAdapter<EmailStatusBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("emailTaken")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "emailTaken")

  override fun fromJson(reader: JsonReader): EmailStatusBody? {
    reader.beginObject()
    var emailTaken: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws at once; a repeated key keeps the last value.
        0 -> emailTaken = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emailTaken", "emailTaken", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key never appeared, this throws, so {} cannot yield a default false.
    return EmailStatusBody(emailTaken ?: throw Util.missingProperty("emailTaken", "emailTaken", reader))
  }

  /**
   * A null body is refused rather than written as JSON null; callers that need that wrap the
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: EmailStatusBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("emailTaken")
    booleanAdapter.toJson(writer, value_.emailTaken)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("EmailStatusBody").append(')')
  }
}
