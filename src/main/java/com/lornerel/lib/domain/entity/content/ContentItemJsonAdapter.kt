/*
 * Converts ContentItem objects to and from JSON objects for Moshi. It maps JSON keys onto
 * constructor parameters and properties, including renamed ones: "hidden" to isHidden, "color" to
 * colorHex and "libraryVersionString" to libraryVersionDateAsString. fromJson reads keys in any
 * order into local variables, enforcing non-null rules as each value arrives, and records in a
 * bitmask which defaulted parameters were present. It then builds the item through either the
 * plain constructor or Kotlin's defaults constructor found by reflection, assigning series
 * afterwards. toJson writes every key in a fixed order through the same child adapters.
 */
package com.lornerel.lib.domain.entity.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * All child adapters are requested from the given Moshi instance in the property initializers, so
 * that lookup happens when this adapter is built, before any JSON is read.
 */
class ContentItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ContentItem>() {
  /**
   * The index of each name is what selectName returns in fromJson, and for constructor parameters
   * it is also that parameter's bit in mask0, so this order must match the when branches and the
   * constructor's parameter order; for example "hidden" is index 2 and clears bit 2 (0x4), while
   * "series" at 27 uses mask1 instead.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "hidden",
      "tagIds", "altTagIds", "mixIds", "imageUrl", "newItem", "alarmOnly", "displayOrder",
      "description", "author", "narrator", "mp3Url", "wavUrl", "red", "blue", "green", "white",
      "color", "duration", "libraryVersion", "libraryVersionString", "tier", "extent",
      "contentType", "products", "series")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  /**
   * Shared by every non-null String field: title, imageUrl, description, tier, extent and
   * contentType; nulls from it are rejected at each call site with unexpectedNull.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isHidden")

  /**
   * One list adapter serves tagIds, altTagIds and mixIds; the element type is the boxed Long
   * because a generic List holds objects, not primitives.
   */
  private val listOfLongAdapter: JsonAdapter<List<Long>> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Long::class.javaObjectType), emptySet(), "tagIds")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "displayOrder")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "author")

  /**
   * Built for the boxed Integer type so a JSON null can come back as null, unlike intAdapter,
   * which is used only for the required displayOrder.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "red")

  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(
      List::class.java, String::class.java), emptySet(), "products")

  private val nullableListOfContentSeriesItemAdapter: JsonAdapter<List<ContentSeriesItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentSeriesItem::class.java),
      emptySet(), "series")

  @Volatile
  private var constructorRef: Constructor<ContentItem>? = null

  /**
   * A capacity of 33 is exactly the length of the resulting text, so the builder never has to
   * grow.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ContentItem").append(')') }

  /**
   * Throws as soon as a non-null key carries JSON null, and at the end if a required key never
   * appeared; unknown keys are skipped, and a repeated key simply overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): ContentItem {
    var id: Long? = null
    var title: String? = null
    // These three false starts only reach ContentItem on the direct path, which requires their
    // keys to have been read; when a key is absent its mask bit stays set and the constructor's
    // own default wins.
    var isHidden: Boolean? = false
    var tagIds: List<Long>? = null
    var altTagIds: List<Long>? = null
    var mixIds: List<Long>? = null
    var imageUrl: String? = null
    var isNewItem: Boolean? = false
    var isAlarmOnly: Boolean? = false
    var displayOrder: Int? = null
    var description: String? = null
    var author: String? = null
    var narrator: String? = null
    var mp3Url: String? = null
    var wavUrl: String? = null
    var red: Int? = null
    var blue: Int? = null
    var green: Int? = null
    var white: Int? = null
    var color: String? = null
    var duration: Int? = null
    var libraryVersion: Int? = null
    var library: String? = null
    var tier: String? = null
    var extent: String? = null
    var type: String? = null
    var products: List<String>? = null
    var series: List<ContentSeriesItem>? = null
    // mask0 starts with all 32 bits set, and each branch for a parameter that has a default clears
    // that parameter's bit when its key is read; mask1 only records whether "series" appeared.
    var mask0 = -1
    var mask1 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options, and the name and its value are then
      // discarded without affecting either mask.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // Required keys without defaults (id, title, imageUrl, displayOrder, description, tier,
          // extent, contentType) clear no bit; their presence is checked at the end by testing the
          // local for null.
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
        }
        2 -> {
          isHidden = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isHidden",
              "hidden", reader)
          // 0xfffffffb clears only bit 2, the position of "hidden" in options and of isHidden in
          // the constructor.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          tagIds = listOfLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tagIds",
              "tagIds", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          altTagIds = listOfLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull("altTagIds",
              "altTagIds", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          mixIds = listOfLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mixIds",
              "mixIds", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          imageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageUrl",
              "imageUrl", reader)
        }
        7 -> {
          isNewItem = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isNewItem",
              "newItem", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          isAlarmOnly = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAlarmOnly",
              "alarmOnly", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          displayOrder = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayOrder",
              "displayOrder", reader)
        }
        10 -> {
          description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
              "description", reader)
        }
        11 -> {
          // A JSON null is accepted here and still clears the bit, so an explicit null replaces
          // the constructor default, while an absent key keeps that default.
          author = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          narrator = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          mp3Url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          wavUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          red = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          blue = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          green = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          white = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          color = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          duration = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          libraryVersion = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          library = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          // The first name passed to unexpectedNull is the Kotlin property name (_tier) and the
          // second the JSON key, so errors show both.
          tier = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_tier", "tier",
              reader)
        }
        24 -> {
          extent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_extent", "extent",
              reader)
        }
        25 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_contentType",
              "contentType", reader)
        }
        26 -> {
          products = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("products",
              "products", reader)
          // products must not be null but has a default, so it clears bit 26 (0x4000000) like the
          // other defaulted parameters.
          mask0 = mask0 and 0xfbffffff.toInt()
        }
        27 -> {
          series = nullableListOfContentSeriesItemAdapter.fromJson(reader)
          // The flag is set even when the value is null, so "series": null assigns null, whereas a
          // missing key leaves the property as ContentItem initializes it.
          mask1 = mask1 or 0x1
        }
      }
    }
    reader.endObject()
    // 0xfb800643 is mask0 with exactly the defaulted bits (2–5, 7, 8, 11–22 and 26) cleared, so
    // equality means every defaulted key was read and the !! below cannot fail; for example, JSON
    // lacking only "hidden" leaves bit 2 set, giving 0xfb800647 and the reflective path.
    @Suppress("UNCHECKED_CAST")
    val result = if (mask0 == 0xfb800643.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      ContentItem(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          title = title ?: throw Util.missingProperty("title", "title", reader),
          isHidden = isHidden!!,
          tagIds = tagIds!!,
          altTagIds = altTagIds!!,
          mixIds = mixIds!!,
          imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl", "imageUrl", reader),
          isNewItem = isNewItem!!,
          isAlarmOnly = isAlarmOnly!!,
          displayOrder = displayOrder ?: throw Util.missingProperty("displayOrder", "displayOrder",
              reader),
          description = description ?: throw Util.missingProperty("description", "description",
              reader),
          author = author,
          narrator = narrator,
          mp3Url = mp3Url,
          wavUrl = wavUrl,
          red = red,
          blue = blue,
          green = green,
          white = white,
          colorHex = color,
          duration = duration,
          libraryVersion = libraryVersion,
          libraryVersionDateAsString = library,
          _tier = tier ?: throw Util.missingProperty("_tier", "tier", reader),
          _extent = extent ?: throw Util.missingProperty("_extent", "extent", reader),
          _contentType = type ?: throw Util.missingProperty("_contentType", "contentType", reader),
          products = products!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val constructor = this.constructorRef ?:
          ContentItem::class.java.getDeclaredConstructor(
              Long::class.javaPrimitiveType,
              String::class.java,
              Boolean::class.javaPrimitiveType,
              List::class.java,
              List::class.java,
              List::class.java,
              String::class.java,
              Boolean::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              Int::class.javaObjectType,
              Int::class.javaObjectType,
              Int::class.javaObjectType,
              Int::class.javaObjectType,
              String::class.java,
              Int::class.javaObjectType,
              Int::class.javaObjectType,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              List::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the parameter types listed above; mask0 tells the defaults constructor
      // which positions to replace with their declared defaults, so the Boolean or null values
      // passed in those positions are ignored, and null fills the marker slot.
      constructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          title ?: throw Util.missingProperty("title", "title", reader),
          isHidden,
          tagIds,
          altTagIds,
          mixIds,
          imageUrl ?: throw Util.missingProperty("imageUrl", "imageUrl", reader),
          isNewItem,
          isAlarmOnly,
          displayOrder ?: throw Util.missingProperty("displayOrder", "displayOrder", reader),
          description ?: throw Util.missingProperty("description", "description", reader),
          author,
          narrator,
          mp3Url,
          wavUrl,
          red,
          blue,
          green,
          white,
          color,
          duration,
          libraryVersion,
          library,
          tier ?: throw Util.missingProperty("_tier", "tier", reader),
          extent ?: throw Util.missingProperty("_extent", "extent", reader),
          type ?: throw Util.missingProperty("_contentType", "contentType", reader),
          products,
          mask0,
          null)
    }

    // series is assigned after construction because it is not among the constructor parameters.
    return result.apply {
      if (mask1 and 0x1 == 1) {
        this.series = series
      }
    }
  }

  /**
   * A null item is rejected here rather than written as JSON null, which is why callers must wrap
   * this adapter with nullSafe() for nullable values.
   */
  override fun toJson(writer: JsonWriter, value_: ContentItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all 28 keys in the same order as options, using the JSON names rather than the
    // property names; for nullable fields, whether a null value is emitted or its key dropped
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("hidden")
    booleanAdapter.toJson(writer, value_.isHidden)
    writer.name("tagIds")
    listOfLongAdapter.toJson(writer, value_.tagIds)
    writer.name("altTagIds")
    listOfLongAdapter.toJson(writer, value_.altTagIds)
    writer.name("mixIds")
    listOfLongAdapter.toJson(writer, value_.mixIds)
    writer.name("imageUrl")
    stringAdapter.toJson(writer, value_.imageUrl)
    writer.name("newItem")
    booleanAdapter.toJson(writer, value_.isNewItem)
    writer.name("alarmOnly")
    booleanAdapter.toJson(writer, value_.isAlarmOnly)
    writer.name("displayOrder")
    intAdapter.toJson(writer, value_.displayOrder)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("author")
    nullableStringAdapter.toJson(writer, value_.author)
    writer.name("narrator")
    nullableStringAdapter.toJson(writer, value_.narrator)
    writer.name("mp3Url")
    nullableStringAdapter.toJson(writer, value_.mp3Url)
    writer.name("wavUrl")
    nullableStringAdapter.toJson(writer, value_.wavUrl)
    writer.name("red")
    nullableIntAdapter.toJson(writer, value_.red)
    writer.name("blue")
    nullableIntAdapter.toJson(writer, value_.blue)
    writer.name("green")
    nullableIntAdapter.toJson(writer, value_.green)
    writer.name("white")
    nullableIntAdapter.toJson(writer, value_.white)
    writer.name("color")
    nullableStringAdapter.toJson(writer, value_.colorHex)
    writer.name("duration")
    nullableIntAdapter.toJson(writer, value_.duration)
    writer.name("libraryVersion")
    nullableIntAdapter.toJson(writer, value_.libraryVersion)
    writer.name("libraryVersionString")
    nullableStringAdapter.toJson(writer, value_.libraryVersionDateAsString)
    writer.name("tier")
    stringAdapter.toJson(writer, value_._tier)
    writer.name("extent")
    stringAdapter.toJson(writer, value_._extent)
    writer.name("contentType")
    stringAdapter.toJson(writer, value_._contentType)
    writer.name("products")
    listOfStringAdapter.toJson(writer, value_.products)
    writer.name("series")
    nullableListOfContentSeriesItemAdapter.toJson(writer, value_.series)
    writer.endObject()
  }
}
