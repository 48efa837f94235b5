/*
 * Converts MemberWithProducts to and from a JSON object with the keys member, products and
 * debugLevel. Each field is handed to an adapter that is obtained once from the Moshi instance
 * when the adapter is built. fromJson accepts keys in any order and skips unknown ones. It checks
 * for the required fields only after the whole object has been read. toJson always writes the
 * three keys in a fixed order.
 */
package com.lornerel.lib.domain.entity

import com.lornerel.lib.domain.model.DebugMode
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MemberWithProductsJsonAdapter(moshi: Moshi) : JsonAdapter<MemberWithProducts>() {
  /**
   * selectName returns the position of a key in this list, so the order here must match the
   * numbered branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("member", "products",
      "debugLevel")

  private val memberAdapter: JsonAdapter<Member> = moshi.adapter(Member::class.java, emptySet(),
      "member")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "products")

  private val nullableDebugModeAdapter: JsonAdapter<DebugMode?> = moshi.adapter(DebugMode::class.java,
      emptySet(), "debugLevel")



  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("MemberWithProducts").append(')')
  }

  override fun fromJson(reader: JsonReader): MemberWithProducts {
    var member: Member? = null
    var products: List<String>? = null
    var debugLevel: DebugMode? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown keys are dropped with their whole value, so extra fields in the JSON are
          // tolerated.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for member fails here; an absent member fails only after the loop.
        // If a key repeats, the last value wins.
        0 -> member = this.memberAdapter.fromJson(reader) ?: throw Util.unexpectedNull("member",
            "member", reader)
        1 -> {
          products = this.listOfStringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("products", "products", reader)
        }
        2 -> {
          // debugLevel may be null or absent, and in both cases it stays null.
          debugLevel = this.nullableDebugModeAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // Required fields still unset at this point mean their key never appeared, which raises a
    // missing-property error.
    return MemberWithProducts(
        member = member ?: throw Util.missingProperty("member", "member", reader),
        products = products ?: throw Util.missingProperty("products", "products", reader),
        debugLevel = debugLevel)
  }

  override fun toJson(writer: JsonWriter, value_: MemberWithProducts?) {
    if (value_ == null) {
      // A null root value is refused here; writing nulls needs the nullSafe wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("member")
    this.memberAdapter.toJson(writer, value_.member)
    writer.name("products")
    this.listOfStringAdapter.toJson(writer, value_.products)
    writer.name("debugLevel")
    // When debugLevel is null, the writer's serializeNulls setting decides whether a null is
    // written or the name is dropped.
    this.nullableDebugModeAdapter.toJson(writer, value_.debugLevel)
    writer.endObject()
  }
}
