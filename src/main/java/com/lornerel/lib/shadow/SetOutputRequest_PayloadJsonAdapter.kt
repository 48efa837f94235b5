/*
 * Converts the payload of a setOutput request between JSON and SetOutputRequest.Payload, reading
 * and writing one required string field named "output".
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SetOutputRequest_PayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SetOutputRequest.Payload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("output")

  private val outputAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "output")

  @Suppress("DEPRECATION")
  public override fun fromJson(reader: JsonReader): SetOutputRequest.Payload {
    var output: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for "output" and -1 for any other key, whose name and value are
      // skipped, so extra fields are tolerated.
      when (reader.selectName(options)) {
        0 -> output = outputAdapter.fromJson(reader) ?: throw Util.unexpectedNull("output", "output",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing "output" key leaves output null and throws missingProperty here, while an explicit
    // JSON null has already thrown unexpectedNull.
    return SetOutputRequest.Payload(
        output = output ?: throw Util.missingProperty("output", "output", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SetOutputRequest.Payload?):
      Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("output")
    outputAdapter.toJson(writer, value_.output)
    writer.endObject()
  }

  /**
   * The capacity 46 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(",
   * 24 for the class name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("SetOutputRequest.Payload").append(')') }
}
