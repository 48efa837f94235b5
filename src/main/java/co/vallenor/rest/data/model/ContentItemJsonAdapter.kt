/*
 * Reads and writes ContentItem as a JSON object through Moshi, with one delegate adapter per value
 * type held in the fields. fromJson streams the keys, matches each to the names in options by
 * position, and tracks which defaultable constructor parameters were present in the bit mask
 * mask0. From that mask it either calls the primary constructor directly or calls Kotlin's
 * synthetic defaults constructor by reflection, caching that lookup in constructorRef. The series
 * value is not a constructor argument and is applied with setSeries after construction. toJson
 * writes the same 28 keys in the same order.
 */
package co.vallenor.rest.data.model

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ContentItemJsonAdapter(moshi: Moshi) : JsonAdapter<ContentItem>() {
  /**
   * The position of each name is the index that selectName returns in fromJson, so reordering this
   * list changes which when branch handles each key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "title",
      "hidden",
      "tagIds",
      "altTagIds",
      "mixIds",
      "imageUrl",
      "newItem",
      "alarmOnly",
      "displayOrder",
      "description",
      "author",
      "narrator",
      "mp3Url",
      "wavUrl",
      "red",
      "blue",
      "green",
      "white",
      "color",
      "duration",
      "libraryVersion",
      "libraryVersionString",
      "tier",
      "extent",
      "contentType",
      "products",
      "series")

  /**
   * The third argument is only the property name Moshi uses in error messages; the same adapter is
   * reused for every field of that type.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isHidden")

  private val listOfLongAdapter: JsonAdapter<List<Long>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(), "tagIds")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "displayOrder")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "author")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "red")

  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "products")

  /**
   * Declared nullable so that an explicit JSON null for series is accepted rather than rejected.
   */
  private val listOfContentSeriesItemAdapter: JsonAdapter<List<ContentSeriesItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentSeriesItem::class.java), emptySet(),
      "series")

  @Volatile
  private var constructorRef: Constructor<ContentItem>? = null

  /**
   * Produces "GeneratedJsonAdapter(ContentItem)".
   */
  override fun toString(): String {
    return (StringBuilder(33)).append("GeneratedJsonAdapter(").append("ContentItem")
        .append(')').toString()
  }

  /**
   * Fails with unexpectedNull if a non-null field holds JSON null, and with missingProperty if a
   * required key without a default is absent. Unknown keys are skipped.
   */
  override fun fromJson(reader: JsonReader): ContentItem {
    // The three booleans start as false only to fill the primitive slots of the defaults
    // constructor; when the key is absent, its mask bit stays set and the constructor's own
    // default replaces this value.
    var isHidden: Boolean? = false
    reader.beginObject()

    var isAlarmOnly: Boolean? = isHidden
    var isNewItem: Boolean? = isAlarmOnly
    var id: Long? = null
    var title: String? = null
    var tagIds: List<Long>? = null
    var altTagIds: List<Long>? = null
    var mixIds: List<Long>? = null
    var imageUrl: String? = null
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
    var colorHex: String? = null
    var duration: Int? = null
    var libraryVersion: Int? = null
    var libraryVersionString: String? = null
    var tier: String? = null
    var extent: String? = null
    var contentType: String? = null
    var products: List<String>? = null
    var series: List<ContentSeriesItem>? = null
    // Each cleared bit marks a defaulted constructor parameter that was present in the JSON.
    var mask0 = -1
    // Records whether the series key appeared at all, so that an explicit null is still passed to
    // setSeries while an absent key leaves the object untouched.
    var series_Set = false
    while (reader.hasNext()) {
      // Returns the matching index in options, or -1 for a key not listed, whose name and value
      // are then both skipped.
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // These are required parameters with no default, so they clear no mask bit; a JSON null
        // fails here, and an absent key fails after the loop.
        0 -> id = this.longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        1 -> title = this.stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("title", "title", reader)
        2 -> {
          isHidden = this.booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isHidden", "hidden", reader)
          // hidden is parameter 2, so this constant clears bit 2: the mask goes from -1 to -5.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          tagIds = this.listOfLongAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("tagIds", "tagIds", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          altTagIds = this.listOfLongAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("altTagIds", "altTagIds", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          mixIds = this.listOfLongAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("mixIds", "mixIds", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> imageUrl = this.stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("imageUrl", "imageUrl", reader)
        7 -> {
          isNewItem = this.booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isNewItem", "newItem", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          isAlarmOnly = this.booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isAlarmOnly", "alarmOnly", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> displayOrder = this.intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("displayOrder", "displayOrder", reader)
        10 -> description = this.stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("description", "description", reader)
        11 -> {
          // Nullable fields accept JSON null, and the bit is still cleared, so an explicit null
          // replaces the constructor default.
          author = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          narrator = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          mp3Url = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          wavUrl = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          red = this.nullableIntAdapter.fromJson(reader)
          // Same pattern written in decimal: -32769 is every bit set except bit 15, for red,
          // parameter 15.
          mask0 = mask0 and -32769
        }
        16 -> {
          blue = this.nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and -65537
        }
        17 -> {
          green = this.nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and -131073
        }
        18 -> {
          white = this.nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and -262145
        }
        19 -> {
          colorHex = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -524289
        }
        20 -> {
          duration = this.nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and -1048577
        }
        21 -> {
          libraryVersion = this.nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and -2097153
        }
        22 -> {
          libraryVersionString = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -4194305
        }
        23 -> tier = this.stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("_tier", "tier", reader)
        24 -> extent = this.stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("_extent", "extent", reader)
        25 -> contentType = this.stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("_contentType", "contentType", reader)
        26 -> {
          products = this.listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("products", "products", reader)
          // products is parameter 26; tier, extent and contentType, parameters 23 to 25, clear no
          // bits because they have no defaults.
          mask0 = mask0 and -67108865
        }
        27 -> {
          // series is not in the mask because it is set after construction instead of being passed
          // to the constructor.
          series = listOfContentSeriesItemAdapter.fromJson(reader)
          series_Set = true
        }
      }

    }
    reader.endObject()
    val ret: ContentItem
    // -75495869 is the complement of the sum of bits 2–5, 7, 8, 11–22 and 26 (75495868), which
    // means every defaulted key was present. The !! and casts below rely on that, because each of
    // those bits is cleared only after a non-null read.
    if (mask0 == -75495869) {
      // All defaulted parameters were read, so the primary constructor can be called directly.
      ret = ContentItem(id ?: throw Util.missingProperty("id", "id", reader),
          title ?: throw Util.missingProperty("title", "title", reader),
          isHidden!!,
          tagIds as List<Long>,
          altTagIds as List<Long>,
          mixIds as List<Long>,
          imageUrl ?: throw Util.missingProperty("imageUrl", "imageUrl", reader),
          isNewItem!!,
          isAlarmOnly!!,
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
          colorHex,
          duration,
          libraryVersion,
          libraryVersionString,
          tier ?: throw Util.missingProperty("_tier", "tier", reader),
          extent ?: throw Util.missingProperty("_extent", "extent", reader),
          contentType ?: throw Util.missingProperty("_contentType", "contentType", reader),
          products as List<String>)
    } else {
      // Some defaults are needed: use the synthetic defaults constructor with the mask.
      val constructorRef: Constructor<ContentItem> = this.constructorRef ?:
          ContentItem::class.java.getDeclaredConstructor(java.lang.Long.TYPE,
            String::class.java,
            java.lang.Boolean.TYPE,
            List::class.java,
            List::class.java,
            List::class.java,
            String::class.java,
            java.lang.Boolean.TYPE,
            java.lang.Boolean.TYPE,
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Integer::class.java,
            Integer::class.java,
            Integer::class.java,
            Integer::class.java,
            String::class.java,
            Integer::class.java,
            Integer::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }

      // The last two arguments are the mask, which tells the constructor which parameters get
      // their defaults, and null for the marker parameter; values whose bit is still set are
      // ignored.
      ret = constructorRef.newInstance(id ?: throw Util.missingProperty("id", "id", reader),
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
          colorHex,
          duration,
          libraryVersion,
          libraryVersionString,
          tier ?: throw Util.missingProperty("_tier", "tier", reader),
          extent ?: throw Util.missingProperty("_extent", "extent", reader),
          contentType ?: throw Util.missingProperty("_contentType", "contentType", reader),
          products,
          mask0,
          null)
    }
    // Runs on either construction path, after the object exists.
    if (series_Set) {
        ret.setSeries(series)
    }
    return ret
  }

  /**
   * Passing null throws instead of writing JSON null. Whether a null value in a nullable field
   * keeps its key depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: ContentItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    this.longAdapter.toJson(writer, value_.id)
    writer.name("title")
    this.stringAdapter.toJson(writer, value_.title)
    writer.name("hidden")
    // Each key is filled from the property used here, so the property name can differ from the
    // JSON key: hidden comes from isLooping, tagIds from stepIds, and altTagIds from tagIds.
    this.booleanAdapter.toJson(writer, value_.isLooping)
    writer.name("tagIds")
    this.listOfLongAdapter.toJson(writer, value_.stepIds)
    writer.name("altTagIds")
    this.listOfLongAdapter.toJson(writer, value_.tagIds)
    writer.name("mixIds")
    this.listOfLongAdapter.toJson(writer, value_.mixIds)
    writer.name("imageUrl")
    // imageUrl is written from subtitle and, further down, displayOrder from level.
    this.stringAdapter.toJson(writer, value_.subtitle)
    writer.name("newItem")
    this.booleanAdapter.toJson(writer, value_.isNewItem)
    writer.name("alarmOnly")
    this.booleanAdapter.toJson(writer, value_.isAlarmOnly)
    writer.name("displayOrder")
    this.intAdapter.toJson(writer, value_.level)
    writer.name("description")
    this.stringAdapter.toJson(writer, value_.description)
    writer.name("author")
    this.nullableStringAdapter.toJson(writer, value_.author)
    writer.name("narrator")
    this.nullableStringAdapter.toJson(writer, value_.narrator)
    writer.name("mp3Url")
    this.nullableStringAdapter.toJson(writer, value_.mp3Url)
    writer.name("wavUrl")
    this.nullableStringAdapter.toJson(writer, value_.wavUrl)
    writer.name("red")
    this.nullableIntAdapter.toJson(writer, value_.red)
    writer.name("blue")
    this.nullableIntAdapter.toJson(writer, value_.blue)
    writer.name("green")
    this.nullableIntAdapter.toJson(writer, value_.green)
    writer.name("white")
    this.nullableIntAdapter.toJson(writer, value_.white)
    writer.name("color")
    this.nullableStringAdapter.toJson(writer, value_.colorHex)
    writer.name("duration")
    this.nullableIntAdapter.toJson(writer, value_.duration)
    writer.name("libraryVersion")
    this.nullableIntAdapter.toJson(writer, value_.libraryVersion)
    writer.name("libraryVersionString")
    this.nullableStringAdapter.toJson(writer, value_.libraryVersionString)
    writer.name("tier")
    this.stringAdapter.toJson(writer, value_.tier)
    writer.name("extent")
    this.stringAdapter.toJson(writer, value_.extent)
    writer.name("contentType")
    this.stringAdapter.toJson(writer, value_.contentType)
    writer.name("products")
    this.listOfStringAdapter.toJson(writer, value_.products)
    writer.name("series")
    // series is written from children, so what is written here need not match what setSeries
    // received when the object was read.
    listOfContentSeriesItemAdapter.toJson(writer, value_.children)
    writer.endObject()
  }
}
