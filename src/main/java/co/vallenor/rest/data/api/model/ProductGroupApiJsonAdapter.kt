/*
 * Converts ProductGroupApi to and from a JSON object with the keys name, tagIds, altTagIds,
 * contentIds, featuredContentId and product. fromJson reads the keys in any order into local
 * variables and records in mask0 whether featuredContentId appeared. It then builds the object
 * through the plain constructor, or, when that key was absent, through Kotlin's default-argument
 * constructor, which it finds by reflection and caches. toJson writes all six keys in a fixed
 * order. The sub-adapters are fetched from Moshi once and reused: stringAdapter serves name and
 * product, and listLongAdapter serves all three id lists.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ProductGroupApiJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProductGroupApi>() {
  /**
   * selectName returns a key's index in this list, so the numbered branches in fromJson depend on
   * this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "tagIds", "altTagIds",
      "contentIds", "featuredContentId", "product")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val listLongAdapter: JsonAdapter<List<Long>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "tagIds")

  private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "featuredContentId")

  @Volatile
  private var cachedConstructor: Constructor<ProductGroupApi>? = null

  override fun fromJson(reader: JsonReader): ProductGroupApi {
    var name: String? = null
    var tagIds: List<Long>? = null
    var altTagIds: List<Long>? = null
    var contentIds: List<Long>? = null
    var featuredContentId: Int? = null
    var product: String? = null
    // Every bit starts set, which asks for the default of each parameter that has one. Bit 4
    // belongs to featuredContentId, the fifth constructor parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a required key fails here with unexpectedNull, while an absent key
          // fails later with missingProperty. If a key is repeated, its last value is kept.
          name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
        }
        1 -> {
          tagIds = this.listLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tagIds",
              "tagIds", reader)
        }
        2 -> {
          altTagIds = this.listLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull("altTagIds",
              "altTagIds", reader)
        }
        3 -> {
          contentIds = this.listLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentIds",
              "contentIds", reader)
        }
        4 -> {
          // Always nullable since this property is nullable
          featuredContentId = this.integerAdapter.fromJson(reader)
          // Clearing bit 4 (value 16) records that the key was seen, even with a null value, so an
          // explicit null overrides the property's default.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          product = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product",
              "product", reader)
        }
      }
    }
    reader.endObject()
    // Example: with featuredContentId present, mask0 is -1 with 16 cleared, which equals
    // 0xffffffef, so the plain constructor runs. If the key is absent, mask0 stays -1 and the
    // reflective path supplies the default.
    if (mask0 == 0xffffffef.toInt()) {
      // All parameters with defaults are set, we can call the constructor directly
      return ProductGroupApi(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        tagIds = tagIds ?: throw Util.missingProperty("tagIds", "tagIds", reader),
        altTagIds = altTagIds ?: throw Util.missingProperty("altTagIds", "altTagIds", reader),
        contentIds = contentIds ?: throw Util.missingProperty("contentIds", "contentIds", reader),
        featuredContentId = featuredContentId,
        product = product ?: throw Util.missingProperty("product", "product", reader)
      )
    }

    @Suppress("UNCHECKED_CAST") var constructor = this.cachedConstructor
    if (constructor == null) {
      // Kotlin's default-argument constructor takes the six values, then the Int bit mask, then a
      // marker parameter that is passed as null.
      constructor =
          ProductGroupApi::class.java.getDeclaredConstructor(
          String::class.java,
          List::class.java,
          List::class.java,
          List::class.java,
          Int::class.javaObjectType,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      )
      this.cachedConstructor = constructor
    }
    return constructor.newInstance(
        name ?: throw Util.missingProperty("name", "name", reader),
        tagIds ?: throw Util.missingProperty("tagIds", "tagIds", reader),
        altTagIds ?: throw Util.missingProperty("altTagIds", "altTagIds", reader),
        contentIds ?: throw Util.missingProperty("contentIds", "contentIds", reader),
        featuredContentId,
        product ?: throw Util.missingProperty("product", "product", reader),
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  /**
   * Every property is written, nullable ones included. A null ProductGroupApi itself is rejected,
   * so callers writing nullable values need nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: ProductGroupApi?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    this.stringAdapter.toJson(writer, value.name)

    writer.name("tagIds")
    this.listLongAdapter.toJson(writer, value.tagIds)

    writer.name("altTagIds")
    this.listLongAdapter.toJson(writer, value.altTagIds)

    writer.name("contentIds")
    this.listLongAdapter.toJson(writer, value.contentIds)

    writer.name("featuredContentId")
    this.integerAdapter.toJson(writer, value.featuredContentId)

    writer.name("product")
    this.stringAdapter.toJson(writer, value.product)

    writer.endObject()
  }

  /**
   * 37 is the exact length of the text: 21 prefix characters, 15 for the class name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ProductGroupApi").append(')') }
}
