/*
 * Converts ConfirmationData<T> to and from a JSON object in which the keys confirmDataVersion,
 * item and dataVersion carry shouldConfirmDataVersion, confirmedData and dataVersion. Moshi
 * resolves the item adapter from the single type argument it passes in. Boolean and String
 * adapters handle the other two fields. fromJson collects the fields in any order and skips
 * unknown keys. It builds the object only after endObject, so all three keys must be present and
 * non-null.
 */
package com.lornerel.lib.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class ConfirmationDataJsonAdapter<T>(moshi: Moshi, types: Array<out Type>) :
    JsonAdapter<ConfirmationData<T>>() {
  /**
   * Exactly one Type is required because types[0] supplies T. This block runs before the property
   * initializers below, so zero or two types fail here with IllegalArgumentException before any
   * adapter lookup.
   */
  init {
      require(types.size == 1) {
          "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
      }
  }

  /**
   * selectName returns the index of each name in this list, and fromJson's when branches depend on
   * that order, so reordering names means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("confirmDataVersion", "item",
      "dataVersion")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "shouldConfirmDataVersion")

  private val tNullableAnyAdapter: JsonAdapter<T> = moshi.adapter<T>(types[0], emptySet(), "confirmedData")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "dataVersion")

  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("ConfirmationData").append(')')
  }

  override fun fromJson(reader: JsonReader): ConfirmationData<T> {
    var shouldConfirmDataVersion: Boolean? = null
    var confirmedData: T? = null
    var dataVersion: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. An explicit JSON null for any of the three
      // keys throws unexpectedNull instead of being stored.
      when (reader.selectName(options)) {
        0 -> shouldConfirmDataVersion = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("shouldConfirmDataVersion", "confirmDataVersion", reader)
        1 -> confirmedData = tNullableAnyAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("confirmedData", "item", reader)
        2 -> dataVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataVersion",
            "dataVersion", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, and the call throws missingProperty here.
    // For example, {"item":1,"dataVersion":"v"} fails on confirmDataVersion.
    return ConfirmationData<T>(
        shouldConfirmDataVersion ?: throw Util.missingProperty("shouldConfirmDataVersion",
            "confirmDataVersion", reader),
        confirmedData ?: throw Util.missingProperty("confirmedData", "item", reader),
        dataVersion ?: throw Util.missingProperty("dataVersion", "dataVersion", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ConfirmationData<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("confirmDataVersion")
    booleanAdapter.toJson(writer, value_.shouldConfirmDataVersion)
    writer.name("item")
    tNullableAnyAdapter.toJson(writer, value_.confirmedData)
    writer.name("dataVersion")
    stringAdapter.toJson(writer, value_.dataVersion)
    writer.endObject()
  }
}
