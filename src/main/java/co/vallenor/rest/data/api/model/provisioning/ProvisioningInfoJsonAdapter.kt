/*
 * Converts ProvisioningInfo to and from a JSON object with three boolean members, using one shared
 * Moshi boolean adapter for all of them. fromJson stores each value in a nullable local as its
 * name arrives, in any key order, and builds the object only after the closing brace is consumed.
 * toJson writes the three names in a fixed order.
 */
package co.vallenor.rest.data.api.model.provisioning

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProvisioningInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProvisioningInfo>() {
  /**
   * selectName returns a name's position in this list, so the when branches 0 to 2 must follow
   * this order; a name not in the list gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("provisioned",
      "mrbConverted", "hasPrineRex")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "provisioned")

  override fun fromJson(reader: JsonReader): ProvisioningInfo {
    var provisioned: Boolean? = null
    var mrbConverted: Boolean? = null
    var hasPrineRex: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null under a present key is rejected here; a key that is absent altogether is
        // caught after the loop instead.
        0 -> provisioned = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("provisioned", "provisioned", reader)
        1 -> mrbConverted = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("mrbConverted", "mrbConverted", reader)
        2 -> hasPrineRex = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("hasPrineRex", "hasPrineRex", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any flag absent from the input throws a missing-property error here; a repeated key simply
    // keeps the last value read.
    return ProvisioningInfo(
        provisioned = provisioned ?: throw Util.missingProperty("provisioned", "provisioned",
            reader),
        mrbConverted = mrbConverted ?: throw Util.missingProperty("mrbConverted", "mrbConverted",
            reader),
        hasPrineRex = hasPrineRex ?: throw
            Util.missingProperty("hasPrineRex", "hasPrineRex", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProvisioningInfo?) {
    // Null cannot be written directly; wrapping the adapter with nullSafe() handles nullable
    // values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("provisioned")
    booleanAdapter.toJson(writer, value_.provisioned)
    writer.name("mrbConverted")
    booleanAdapter.toJson(writer, value_.mrbConverted)
    writer.name("hasPrineRex")
    booleanAdapter.toJson(writer, value_.hasPrineRex)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(")
      append("ProvisioningInfo")
      append(')')
  }
}
