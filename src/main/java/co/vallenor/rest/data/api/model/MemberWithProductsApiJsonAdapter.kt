/*
 * Reads and writes MemberWithProductsApi as a JSON object with the keys member, products and
 * debugLevel. Each value goes to a nested adapter taken from the Moshi instance at construction.
 * fromJson collects values into local nullable variables in any key order, skips unknown keys, and
 * builds the object only after the closing brace. So member and products must be present and
 * non-null, while debugLevel may be absent or null. toJson writes the three keys in a fixed order.
 */
package co.vallenor.rest.data.api.model

import co.vallenor.rest.domain.model.LogLevel
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("unused")
@OptIn(ExperimentalStdlibApi::class)
class MemberWithProductsApiJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MemberWithProductsApi>() {
  /**
   * The order of these names fixes the indexes that selectName returns, and the when branches in
   * fromJson depend on them, so reordering one means reordering the other.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("member",
      "products",
      "debugLevel")

  private val memberApiAdapter: JsonAdapter<MemberApi> = moshi.adapter(MemberApi::class.java,
      emptySet(), "member")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "products")

  private val nullableLogLevelAdapter: JsonAdapter<LogLevel?> = moshi.adapter(LogLevel::class.java,
      emptySet(), "debugLevel")

  override fun fromJson(reader: JsonReader): MemberWithProductsApi {
    var member: MemberApi? = null
    var products: List<String>? = null
    var debugLevel: LogLevel? = null
    reader.beginObject()
    // A key repeated in the input overwrites the earlier value, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for member or products throws here, while an absent key is caught
        // after endObject by missingProperty.
        0 -> member = memberApiAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("member", "member", reader)
        1 -> products = listOfStringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("products", "products", reader)
        // No null check here, so an explicit null and an absent key both leave debugLevel null.
        2 -> debugLevel = nullableLogLevelAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The required-key checks below can only run once the whole object has been consumed, because
    // keys may arrive in any order.
    reader.endObject()
    return MemberWithProductsApi(
        member = member ?: throw Util.missingProperty("member", "member", reader),
        products = products ?: throw Util.missingProperty("products", "products", reader),
        debugLevel = debugLevel
    )
  }

  override fun toJson(writer: JsonWriter, value: MemberWithProductsApi?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("member")
    memberApiAdapter.toJson(writer, value.member)
    writer.name("products")
    listOfStringAdapter.toJson(writer, value.products)
    writer.name("debugLevel")
    // Whether a null debugLevel appears as an explicit null depends on the writer's serializeNulls
    // setting.
    nullableLogLevelAdapter.toJson(writer, value.debugLevel)
    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("MemberWithProductsApi").append(')')
      }
}
