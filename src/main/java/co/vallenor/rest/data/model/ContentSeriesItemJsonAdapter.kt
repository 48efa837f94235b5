/*
 * Converts ContentSeriesItem to and from JSON for Moshi. fromJson reads an object's keys in any
 * order and matches each one to a position in options. It keeps the values in locals and records
 * in a bit mask which optional properties appeared. It then builds the item through the primary
 * constructor, or, when some were absent, through a reflected constructor that fills those with
 * their defaults. toJson writes every property under the same JSON names, so the key lists in
 * options, fromJson and toJson must stay in step.
 */
package co.vallenor.rest.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentSeriesItemJsonAdapter(moshi: Moshi) : JsonAdapter<ContentSeriesItem>() {

    /**
     * The index of each name here is the value selectName returns in fromJson, so reordering this
     * list changes which branch stores which value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id",
            "ordinal",
            "title",
            "description",
            "narrator",
            "author",
            "red",
            "blue",
            "green",
            "white",
            "color",
            "sixCharacterColor",
            "duration",
            "imageUrl",
            "mp3Url")

    /**
     * One adapter per type is shared by every property of that type, not only the one named in the
     * call.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "ordinal")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "titleRaw")

    /**
     * Uses the boxed Integer type so a JSON null becomes a Kotlin null for the color channels and
     * duration.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "red")

    @Volatile
    private var constructorRef: Constructor<ContentSeriesItem>? = null

    /**
     * 39 is the exact length of the result: 21 characters for the prefix, 17 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ContentSeriesItem").append(')')
    }

    override fun fromJson(reader: JsonReader): ContentSeriesItem {
        var id: Long? = null
        var ordinal: Int? = null
        var title: String? = null
        var description: String? = null
        var narrator: String? = null
        var author: String? = null
        var red: Int? = null
        var blue: Int? = null
        var green: Int? = null
        var white: Int? = null
        var colorHex: String? = null
        var sixCharacterColor: String? = null
        var duration: Int? = null
        var imageUrl: String? = null
        var mp3Url: String? = null
        // Starts with every bit set; bit i stands for constructor parameter i, and reading an
        // optional property clears its bit, so a bit still set at the end means that property was
        // absent and should take its default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id and ordinal have no default, so an explicit JSON null for either fails here
                // at once, while a missing key is reported only after the whole object is read.
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> ordinal = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ordinal", "ordinal",
                        reader)
                2 -> {
                    title = stringAdapter.fromJson(reader)
                    mask = mask and 0x0004.inv()
                }
                3 -> {
                    description = stringAdapter.fromJson(reader)
                    mask = mask and 0x0008.inv()
                }
                4 -> {
                    narrator = stringAdapter.fromJson(reader)
                    mask = mask and 0x0010.inv()
                }
                5 -> {
                    author = stringAdapter.fromJson(reader)
                    mask = mask and 0x0020.inv()
                }
                6 -> {
                    red = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x0040.inv()
                }
                7 -> {
                    blue = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x0080.inv()
                }
                8 -> {
                    green = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x0100.inv()
                }
                9 -> {
                    white = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x0200.inv()
                }
                10 -> {
                    colorHex = stringAdapter.fromJson(reader)
                    mask = mask and 0x0400.inv()
                }
                11 -> {
                    sixCharacterColor = stringAdapter.fromJson(reader)
                    mask = mask and 0x0800.inv()
                }
                12 -> {
                    duration = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x1000.inv()
                }
                13 -> {
                    imageUrl = stringAdapter.fromJson(reader)
                    mask = mask and 0x2000.inv()
                }
                14 -> {
                    mp3Url = stringAdapter.fromJson(reader)
                    mask = mask and 0x4000.inv()
                }
                -1 -> {
                    // Keys not in options are skipped together with their values, so extra fields
                    // in the input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every optional property was read, so the primary constructor can be used directly
        if (mask == 0xffff8003.toInt()) {
            return ContentSeriesItem(id = id ?: throw Util.missingProperty("id", "id", reader),
                    ordinal = ordinal ?: throw Util.missingProperty("ordinal", "ordinal", reader),
                    titleRaw = title,
                    description = description,
                    narrator = narrator,
                    author = author,
                    red = red,
                    blue = blue,
                    green = green,
                    white = white,
                    colorHex = colorHex,
                    sixCharacterColor = sixCharacterColor,
                    duration = duration,
                    imageUrlRaw = imageUrl,
                    mp3Url = mp3Url)
        }
        else {
            // The lookup asks for the constructor taking all fifteen properties plus an Int mask
            // and a marker, which Kotlin creates for classes with default parameter values.
            val localConstructor = this.constructorRef ?: ContentSeriesItem::class.java.getDeclaredConstructor(
                    Long::class.java,
                    Int::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }

            // Passes the mask so the constructor substitutes the declared default, null, for each
            // parameter whose bit is still set; the trailing null fills the marker slot.
            return localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    ordinal ?: throw Util.missingProperty("ordinal", "ordinal", reader),
                    title,
                    description,
                    narrator,
                    author,
                    red,
                    blue,
                    green,
                    white,
                    colorHex,
                    sixCharacterColor,
                    duration,
                    imageUrl,
                    mp3Url,
                    mask,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ContentSeriesItem?) {
        // A null item is rejected rather than written as JSON null.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        // Keys are written under their JSON names (title, color and imageUrl rather than the
        // Kotlin property names), so the output reads back through the same options list.
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("ordinal")
        intAdapter.toJson(writer, value.ordinal)
        writer.name("title")
        stringAdapter.toJson(writer, value.titleRaw)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("narrator")
        stringAdapter.toJson(writer, value.narrator)
        writer.name("author")
        stringAdapter.toJson(writer, value.author)
        writer.name("red")
        nullableIntAdapter.toJson(writer, value.red)
        writer.name("blue")
        nullableIntAdapter.toJson(writer, value.blue)
        writer.name("green")
        nullableIntAdapter.toJson(writer, value.green)
        writer.name("white")
        nullableIntAdapter.toJson(writer, value.white)
        writer.name("color")
        stringAdapter.toJson(writer, value.colorHex)
        writer.name("sixCharacterColor")
        stringAdapter.toJson(writer, value.sixCharacterColor)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value.duration)
        writer.name("imageUrl")
        stringAdapter.toJson(writer, value.imageUrlRaw)
        writer.name("mp3Url")
        stringAdapter.toJson(writer, value.mp3Url)
        writer.endObject()
    }
}
