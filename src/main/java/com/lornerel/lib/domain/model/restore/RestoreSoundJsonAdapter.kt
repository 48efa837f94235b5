/*
 * Reads and writes RestoreSound JSON through Moshi, keeping "v" as the volume key. fromJson
 * collects fields through per-type adapters and requires id and v. It records in a bitmask which
 * optional keys appeared. When all three appeared it calls the primary constructor; otherwise it
 * calls the Kotlin defaults constructor, found once by reflection and cached, so absent keys take
 * their default values. toJson writes all five keys in a fixed order.
 */
package com.lornerel.lib.domain.model.restore

import com.lornerel.lib.domain.entity.content.ContentItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RestoreSoundJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RestoreSound>() {
    /**
     * The key order here fixes the indexes returned by selectName in fromJson, so reordering it
     * breaks the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "v", "duration",
        "until", "contentItem")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "volume")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "duration")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "until")
    private val nullableContentItemAdapter: JsonAdapter<ContentItem?> =
        moshi.adapter(ContentItem::class.java, emptySet(), "contentItem")
    /**
     * Volatile so that a constructor found on one thread is visible to others; concurrent first
     * calls may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<RestoreSound>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("RestoreSound").append(')')
    }

    override fun fromJson(reader: JsonReader): RestoreSound {
        var id: Long? = null
        var volume: Int? = null
        var duration: Int? = null
        var until: String? = null
        var contentItem: ContentItem? = null
        // Bits cleared here mark optional parameters that were present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for a required key throws unexpectedNull here, while an
                    // absent key is reported later as missingProperty.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    volume = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("volume", "v",
                            reader)
                }
                2 -> {
                    duration = nullableIntAdapter.fromJson(reader)
                    // Clears bit 2, which belongs to the third constructor parameter, duration; an
                    // explicit null still counts as present.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    until = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    contentItem = nullableContentItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // When duration, until and contentItem were all read, bits 2, 3 and 4 are cleared from -1,
        // leaving 0xffffffe3. No default is then needed, so the plain constructor runs.
        if (mask0 == 0xffffffe3.toInt()) {
            return RestoreSound(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                volume = volume ?: throw Util.missingProperty("volume", "v", reader),
                duration = duration,
                until = until,
                contentItem = contentItem
            )
        } else {
            // The lookup matches the Kotlin defaults constructor: the five fields, then the int
            // mask, then a marker that is passed as null.
            @Suppress("UNCHECKED_CAST")
            val constructorRef = this.constructorRef
                ?: RestoreSound::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaObjectType, String::class.java, ContentItem::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // For example, JSON holding only id and v leaves bits 2 to 4 set, so duration, until
            // and contentItem take their default of null.
            return constructorRef.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                volume ?: throw Util.missingProperty("volume", "v", reader),
                duration,
                until,
                contentItem,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RestoreSound?) {
        // Null values are rejected; wrapping this adapter with nullSafe handles them.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in constructor order, and null optional values go through the nullable
        // adapters.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("v")
        intAdapter.toJson(writer, value_.volume)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value_.duration)
        writer.name("until")
        nullableStringAdapter.toJson(writer, value_.until)
        writer.name("contentItem")
        nullableContentItemAdapter.toJson(writer, value_.contentItem)
        writer.endObject()
    }
}
