/*
 * Moshi adapter that maps Age to and from a JSON object whose six properties are all required and
 * non-null. Reading matches each key to an index in options, hands the value to the long, string
 * or int adapter, and skips unknown keys. It builds Age only after the object is closed. Writing
 * always emits all six keys in a fixed order.
 */
package com.lornerel.lib.domain.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AgeJsonAdapter(moshi: Moshi) : JsonAdapter<Age>() {
  public override fun toString(): String = buildString(25) { append("GeneratedJsonAdapter(").append("Age").append(')') }

  /**
   * selectName returns the position in this list, so the order must match the when branches 0 to 5
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "url", "text", "name",
      "maxStage", "minStage")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "url")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "maxStage")

  public override fun fromJson(reader: JsonReader): Age {
    var id: Long? = null
    var url: String? = null
    var text: String? = null
    var name: String? = null
    var maxStage: Int? = null
    var minStage: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here with unexpectedNull. An absent key is caught only after
        // the loop. If a key appears twice, the later value overwrites the earlier one.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        2 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        3 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        4 -> maxStage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxStage",
            "maxStage", reader)
        5 -> minStage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minStage",
            "minStage", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the unmatched name and its whole value, including nested objects, are consumed so
          // the loop stays aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Arguments are checked left to right, so only the first absent property in constructor order
    // is reported. For example, JSON lacking both text and name fails naming text.
    return Age(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader),
        text = text ?: throw Util.missingProperty("text", "text", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        maxStage = maxStage ?: throw Util.missingProperty("maxStage", "maxStage", reader),
        minStage = minStage ?: throw Util.missingProperty("minStage", "minStage", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Age?) {
    // A null Age is rejected here; callers needing null output must wrap the adapter with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("maxStage")
    intAdapter.toJson(writer, value_.maxStage)
    writer.name("minStage")
    intAdapter.toJson(writer, value_.minStage)
    writer.endObject()
  }
}
