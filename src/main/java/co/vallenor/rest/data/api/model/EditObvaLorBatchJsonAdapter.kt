/*
 * Converts EditObvaLorBatch to and from a JSON object with keys "mrds" and "type". It gets the
 * list and string adapters from the given Moshi once, at construction. Reading fills local
 * variables as keys arrive, in any order, and builds the object only after the whole JSON object
 * has been consumed; writing always emits both keys in a fixed order.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * @see [EditObvaLorBatch]
 */
internal class EditObvaLorBatchJsonAdapter(moshi: Moshi) : JsonAdapter<EditObvaLorBatch>() {
  /**
   * selectName returns 0 for "mrds", 1 for "type", and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mrds", "type")
  private val mutableScheduledRoutinesAdapter: JsonAdapter<List<MutableObvaLor>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MutableObvaLor::class.java), emptySet(), "mutableScheduledRoutines")
  private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  override fun fromJson(reader: JsonReader): EditObvaLorBatch? {
    reader.beginObject()
    var mutableScheduledRoutines: List<MutableObvaLor>? = null
    var type: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either key fails at once, naming both the property and the JSON key; a
        // repeated key overwrites the earlier value.
        0 -> mutableScheduledRoutines = mutableScheduledRoutinesAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("mutableScheduledRoutines", "mrds", reader)
        1 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are reported only here, after endObject, so {"type":"x"} fails for mrds.
    return EditObvaLorBatch(
        mutableScheduledRoutines ?: throw Util.missingProperty("mutableScheduledRoutines", "mrds", reader), type
        ?: throw Util.missingProperty("type", "type", reader))
  }

  override fun toJson(writer: JsonWriter, value_: EditObvaLorBatch?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mrds")
    mutableScheduledRoutinesAdapter.toJson(writer, value_.mutableScheduledRoutines)
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("EditObvaLorBatch").append(')')
  }
}
