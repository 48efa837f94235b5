/*
 * Moshi adapter that converts ProductGroup to and from a JSON object. fromJson reads keys in any
 * order into nullable locals, skips unknown keys, and checks that each required property arrived.
 * featuredContentId has a Kotlin default, so a bitmask records whether its key appeared. That bit
 * picks either the primary constructor or the reflective default-arguments constructor. toJson
 * writes the properties in the order of the options list.
 */
package com.lornerel.lib.domain.model.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

class ProductGroupJsonAdapter(moshi: Moshi) : JsonAdapter<ProductGroup>() {

  /**
   * selectName returns an index into this list, and the when branches in fromJson match on that
   * index, so the order here matters.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "name",
    "tagIds",
    "altTagIds",
    "contentIds",
    "featuredContentId",
    "product",
  )

  private val stringAdapter: JsonAdapter<String> =
    moshi.adapter(String::class.java, emptySet(), "name")

  /**
   * Shared by all three id lists; elements are boxed Long.
   */
  private val longListAdapter: JsonAdapter<List<Long>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "tagIds")

  private val intAdapter: JsonAdapter<Int?> =
    moshi.adapter(Int::class.javaObjectType, emptySet(), "featuredContentId")

  /**
   * Looked up on the first read that lacks featuredContentId, then reused by later reads.
   */
  @Volatile
  private var constructorRef: Constructor<ProductGroup>? = null
  override fun fromJson(reader: JsonReader): ProductGroup {
    reader.beginObject()
    // Bit 4 is cleared when featuredContentId is present in the JSON
    var mask0 = -1
    var name: String? = null
    var tagIds: List<Long>? = null
    var altTagIds: List<Long>? = null
    var contentIds: List<Long>? = null
    var featuredContentId: Int? = null
    var product: String? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Keys not in options are dropped along with their values, so extra JSON fields do not
          // fail parsing.
          reader.skipName()
          reader.skipValue()
        }

        // A JSON null for a required property fails here at once; a repeated key simply overwrites
        // the earlier value.
        0 -> name = stringAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("name","name", reader)

        1 -> tagIds = longListAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("tagIds", "tagIds", reader)

        2 -> altTagIds = longListAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("altTagIds", "altTagIds", reader)

        3 -> contentIds = longListAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("contentIds", "contentIds", reader)

        4 -> {
          featuredContentId = intAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null and a missing
          // key both give null but take different constructor paths.
          mask0 = mask0 and 0xffffffef.toInt()
        }

        5 -> product = stringAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("product", "product", reader)
      }
    }

    reader.endObject()
    // With featuredContentId present, mask0 is -1 with bit 4 cleared, which equals 0xffffffef, so
    // the primary constructor runs; when it is absent, mask0 stays -1 and the default-arguments
    // path runs.
    return if (mask0 == 0xffffffef.toInt()) {
      ProductGroup(
        name=name ?: throw Util.missingProperty("name", "name", reader),
        tagIds=tagIds ?: throw Util.missingProperty("tagIds", "tagIds", reader),
        altTagIds=altTagIds ?: throw Util.missingProperty("altTagIds", "altTagIds", reader),
        contentIds=contentIds ?: throw Util.missingProperty("contentIds", "contentIds", reader),
        featuredContentId=featuredContentId,
        product=product ?: throw Util.missingProperty("product", "product", reader)
      )
    } else {
      // Kotlin's default-arguments constructor takes the six properties, then an int mask whose
      // set bits select defaults, then a marker parameter.
      val localConstructor = this.constructorRef ?:
          ProductGroup::class.java.getDeclaredConstructor(String::class.java,
                                        List::class.java,
                                        List::class.java,
                                        List::class.java,
                                        Int::class.javaObjectType,
                                        String::class.java,
                                        Int::class.javaPrimitiveType,
                                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                          .let {
                            this.constructorRef = it
                            it
                          }
      // The trailing null fills the marker slot; bit 4 set in mask0 makes the constructor use
      // featuredContentId's default.
      localConstructor.newInstance(
        name ?: throw Util.missingProperty("name", "name", reader),
        tagIds ?: throw Util.missingProperty("tagIds", "tagIds", reader),
        altTagIds ?: throw Util.missingProperty("altTagIds", "altTagIds", reader),
        contentIds ?: throw Util.missingProperty("contentIds", "contentIds", reader),
        featuredContentId,
        product ?: throw Util.missingProperty("product", "product", reader),
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ProductGroup?) {
    val v = Objects.requireNonNull<ProductGroup>(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
    with(writer) {
      beginObject()
      name("name")
      stringAdapter.toJson(this, v.name)
      name("tagIds")
      longListAdapter.toJson(this, v.tagIds)
      name("altTagIds")
      longListAdapter.toJson(this, v.altTagIds)
      name("contentIds")
      longListAdapter.toJson(this, v.contentIds)
      name("featuredContentId")
      intAdapter.toJson(this, v.featuredContentId)
      name("product")
      stringAdapter.toJson(this, v.product)
      endObject()
    }
  }

  /**
   * Capacity 34 is the exact length of "GeneratedJsonAdapter(ProductGroup)": 21 + 12 + 1
   * characters.
   */
  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("ProductGroup").append(')')
  }
}
