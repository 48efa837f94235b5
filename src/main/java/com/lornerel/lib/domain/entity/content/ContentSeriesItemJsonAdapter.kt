/*
 * Converts ContentSeriesItem objects to and from JSON objects with Moshi, sharing one delegate
 * adapter per value type. fromJson reads names in any order through the options table and skips
 * unknown names. It records in a bit mask which optional properties it has seen, and id and
 * ordinal must be present and non-null. It calls the primary constructor when every optional
 * property was seen, and otherwise the default-argument constructor, which it finds by reflection
 * and caches. toJson writes all fifteen properties in a fixed order.
 */
package com.lornerel.lib.domain.entity.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class ContentSeriesItemJsonAdapter(moshi: Moshi) : JsonAdapter<ContentSeriesItem>() {

    /**
     * The position of each name is the index selectName returns to fromJson: 0 for id through 14
     * for mp3Url. Inserting a name shifts every later case, and toJson writes the names in this
     * same order.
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
        "mp3Url"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "ordinal")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * The boxed Int adapter lets red, blue, green, white and duration read JSON null. intAdapter
     * is used only for ordinal, where a null is rejected.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "red")

    @Volatile
    private var constructorRef: Constructor<ContentSeriesItem>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(ContentSeriesItem)"
    }

    @Throws(IOException::class)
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
        // All bits start set, and each optional property clears its own bit when read, from title
        // at bit 2 through mp3Url at bit 14. Bits 0 and 1 belong to id and ordinal, which have no
        // defaults, so they are never cleared.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName() // Unknown name, skip it.
                    reader.skipValue() // Unknown name, skip it.
                }
                0 -> {
                    // An explicit JSON null for id or ordinal throws here, while a missing name is
                    // caught only after the loop. A repeated name overwrites the earlier value.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    ordinal = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "ordinal",
                        "ordinal", reader
                    )
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 2 marks title as given even when its JSON value is null, so an
                    // explicit null replaces the constructor default.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    narrator = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    author = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    red = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    blue = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    green = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    white = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    colorHex = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    sixCharacterColor = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffff7ff.toInt()
                }
                12 -> {
                    duration = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffefff.toInt()
                }
                13 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffdfff.toInt()
                }
                14 -> {
                    mp3Url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffbfff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFF8003 means bits 2 to 14 are all cleared and only the id and ordinal bits remain
        // set. Example: an object lacking only duration leaves bit 12 set, which gives 0xFFFF9003,
        // so the else branch runs.
        return if (mask == 0xFFFF8003.toInt()) {
            // Every optional property was present, so the primary constructor can be used directly
            ContentSeriesItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                ordinal = ordinal ?: throw Util.missingProperty("ordinal", "ordinal", reader),
                title = title,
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
                imageUrl = imageUrl,
                mp3Url = mp3Url
            )
        } else {
            // The parameter list repeats the primary constructor and then adds the Int mask and
            // the marker, which is the form Kotlin gives a constructor with default arguments. A
            // change to ContentSeriesItem's constructor must be matched here, or the lookup throws
            // NoSuchMethodException.
            val localConstructor: Constructor<ContentSeriesItem> = this.constructorRef ?: ContentSeriesItem::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, String::class.java,
                Int::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Each set bit in mask makes the constructor ignore the value passed for that
            // parameter and use its default, so the null locals of unseen properties never reach
            // the object. The final null fills the marker parameter.
            localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader),
                ordinal ?: throw Util.missingProperty("ordinal", "ordinal", reader), title, description, narrator,
                author, red, blue, green, white, colorHex, sixCharacterColor, duration, imageUrl, mp3Url, mask, null
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ContentSeriesItem?) {
        if (value_ == null) {
            // A null is rejected rather than written, so callers that need JSON null wrap this
            // adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("ordinal")
        intAdapter.toJson(writer, value_.ordinal)
        writer.name("title")
        // Null properties are handed to the nullable adapters as null, and whether their names
        // then appear in the output depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("narrator")
        nullableStringAdapter.toJson(writer, value_.narrator)
        writer.name("author")
        nullableStringAdapter.toJson(writer, value_.author)
        writer.name("red")
        nullableIntAdapter.toJson(writer, value_.red)
        writer.name("blue")
        nullableIntAdapter.toJson(writer, value_.blue)
        writer.name("green")
        nullableIntAdapter.toJson(writer, value_.green)
        writer.name("white")
        nullableIntAdapter.toJson(writer, value_.white)
        writer.name("color")
        // The property colorHex is written under the JSON name color, which matches option index
        // 10 in fromJson.
        nullableStringAdapter.toJson(writer, value_.colorHex)
        writer.name("sixCharacterColor")
        nullableStringAdapter.toJson(writer, value_.sixCharacterColor)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value_.duration)
        writer.name("imageUrl")
        nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.name("mp3Url")
        nullableStringAdapter.toJson(writer, value_.mp3Url)
        writer.endObject()
    }

}
