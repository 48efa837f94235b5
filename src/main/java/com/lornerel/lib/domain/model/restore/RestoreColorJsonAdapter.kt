/*
 * Reads and writes RestoreColor as a JSON object with the keys id, i, duration, until and
 * contentItem, handing each value to a Moshi adapter chosen by its type. While reading, fromJson
 * clears one bit of a local mask for each of duration, until and contentItem that appears. If all
 * three appeared, it calls the primary constructor. Otherwise it calls Kotlin's default-argument
 * constructor, found once by reflection and cached, so the omitted fields take their declared
 * defaults.
 */
package com.lornerel.lib.domain.model.restore

import com.lornerel.lib.domain.entity.content.ContentItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RestoreColorJsonAdapter(moshi: Moshi) : JsonAdapter<RestoreColor>() {
    /**
     * The order here fixes the indexes selectName returns, which the when branches in fromJson
     * depend on; intensity travels under the key i.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "i", "duration", "until",
            "contentItem")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "intensity")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "duration")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "until")

    private val nullableContentItemAdapter: JsonAdapter<ContentItem?> =
            moshi.adapter(ContentItem::class.java, emptySet(), "contentItem")

    @Volatile
    private var constructorRef: Constructor<RestoreColor>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("RestoreColor").append(')')
    }

    override fun fromJson(reader: JsonReader): RestoreColor {
        // Mask starting with every bit set; bits 0x4, 0x8 and 0x10 are cleared when duration,
        // until and contentItem are read, even when their value is null.
        var i: Int = -1
        var id: Long? = null
        var intensity: Int? = null
        var duration: Int? = null
        var until: String? = null
        var contentItem: ContentItem? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for id or intensity throws at once, naming the property and
                    // its JSON key; a missing key is only detected after the loop.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                            "id", reader)
                }
                1 -> intensity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("intensity",
                        "i", reader)
                2 -> {
                    duration = nullableIntAdapter.fromJson(reader)
                    i = i and 0x4.inv()
                }
                3 -> {
                    until = nullableStringAdapter.fromJson(reader)
                    i = i and 0x8.inv()
                }
                4 -> {
                    contentItem = nullableContentItemAdapter.fromJson(reader)
                    i = i and 0x10.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe3 is -1 with bits 0x4, 0x8 and 0x10 cleared, so this branch runs only when all
        // three defaulted fields were present; JSON holding only id, i and duration leaves
        // 0xfffffffb and takes the reflective branch.
        if (i == 0xffffffe3.toInt()) {
            val idNonNull: Long = id ?: throw Util.missingProperty("id", "id", reader)
            val intensityNonNull: Int = intensity ?: throw Util.missingProperty("intensity",
                    "i", reader)
            return RestoreColor(
                id = idNonNull,
                intensity = intensityNonNull,
                duration = duration,
                until = until,
                contentItem = contentItem
            )
        } else {
            // The mask goes in as the extra int argument, and the synthetic constructor uses a
            // parameter's default wherever its bit is still set, so each absent defaulted field
            // gets its default.
            val localConstructor: Constructor<RestoreColor> = this.constructorRef ?:
                    RestoreColor::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaObjectType, String::class.java,
                    ContentItem::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            val idNonNull: Long = id ?: throw Util.missingProperty("id", "id", reader)
            val intensityNonNull: Int = intensity ?: throw Util.missingProperty("intensity",
                    "i", reader)
            return localConstructor.newInstance(
                idNonNull,
                intensityNonNull,
                duration, until,
                contentItem,
                i,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value: RestoreColor?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is named and handed to its adapter, including null values of duration, until
        // and contentItem.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("i")
        intAdapter.toJson(writer, value.intensity)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value.duration)
        writer.name("until")
        nullableStringAdapter.toJson(writer, value.until)
        writer.name("contentItem")
        nullableContentItemAdapter.toJson(writer, value.contentItem)
        writer.endObject()
    }
}
