/*
 * Converts ProductRegistration to and from a JSON object with the keys macAddress and id. id is a
 * mutable body property rather than a constructor parameter, so fromJson builds the object from
 * macAddress alone and assigns id afterwards. toJson writes both keys.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProductRegistrationJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProductRegistration>() {
  private val options: JsonReader.Options = JsonReader.Options.of("macAddress", "id")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "macAddress")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "id")

  override fun fromJson(reader: JsonReader): ProductRegistration {
    var macAddress: String? = null
    // idGotten tells an absent id apart from an explicit null, so only a key that is present
    // overwrites the initial value of id.
    var idGotten = false
    var id: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // There is no null check: a missing or null macAddress leaves null, which the constructor
        // accepts.
        0 -> macAddress = this.stringAdapter.fromJson(reader)
        1 -> {
          id = this.longAdapter.fromJson(reader)
          idGotten = true
        }
      }
    }
    reader.endObject()
    return ProductRegistration(
        macAddress = macAddress
    ).apply {
      if (idGotten) {
        this.id = id
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: ProductRegistration?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("macAddress")
    this.stringAdapter.toJson(writer, value.macAddress)

    writer.name("id")
    this.longAdapter.toJson(writer, value.id)

    writer.endObject()
  }

  /**
   * 41 is the length of the 21-character prefix, the 19-character class name and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ProductRegistration").append(')') }
}
