/*
 * Converts ChoiceApi to and from a JSON object with an id and a text member, both required.
 * fromJson gathers the two values in any key order, skips unknown keys, and builds the object
 * after the object ends. toJson writes id first, then text.
 */
package co.vallenor.rest.data.api.model.quiz

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChoiceApiJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChoiceApi>() {
  /**
   * selectName returns a name's position in this list, and the when branches 0 and 1 depend on
   * that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "text")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter<Long>(Long::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "text")

  override fun fromJson(reader: JsonReader): ChoiceApi {
    var id: Long? = null
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected at once, while a missing key fails only later, in the
        // constructor call after the loop.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ChoiceApi(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        text = text ?: throw Util.missingProperty("text", "text", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChoiceApi?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(")
      append("ChoiceApi")
      append(')')
  }
}
