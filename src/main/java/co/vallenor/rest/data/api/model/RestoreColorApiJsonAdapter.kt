/*
 * Converts RestoreColorApi to and from JSON, storing intensity under the key "i" and each other
 * property under its own name. fromJson requires id and intensity. It also tracks in a bit mask
 * which of the three optional properties (duration, until, contentItem) appeared. If all did, the
 * primary constructor is called; otherwise a reflectively found defaults constructor is used and
 * the absent ones take their declared defaults. toJson writes all five keys in a fixed order.
 */
package co.vallenor.rest.data.api.model

import co.vallenor.rest.data.model.ContentItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RestoreColorApiJsonAdapter(moshi: Moshi) : JsonAdapter<RestoreColorApi>() {
    /**
     * selectName returns the index in this list: 0 id, 1 i, 2 duration, 3 until, 4 contentItem.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "i", "duration", "until",
            "contentItem")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "id")
    private val intensityAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "intensity")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Integer::class.java,
            emptySet(), "duration")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "until")
    private val nullableContentItemAdapter: JsonAdapter<ContentItem> = moshi.adapter(
            ContentItem::class.java, emptySet(), "contentItem")

    @Volatile
    private var constructorRef: Constructor<RestoreColorApi>? = null

    override fun fromJson(reader: JsonReader): RestoreColorApi {
        // Bits 2, 3 and 4 match the constructor positions of duration, until and contentItem; a
        // bit still set after the loop marks that key as absent.
        var mask0 = -1
        var id: Long? = null
        var intensity: Int? = null
        var duration: Int? = null
        var until: String? = null
        var contentItem: ContentItem? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // id and intensity have no default, so their bits are never cleared, and a
                    // JSON null for either fails at once.
                    id = longAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    intensity = intensityAdapter.fromJson(reader)
                    if (intensity == null) {
                        // The error names both the Kotlin property intensity and its JSON key i.
                        throw Util.unexpectedNull("intensity", "i", reader)
                    }

                }
                2 -> {
                    // An explicit null is accepted and still clears the bit, so it counts as
                    // present.
                    duration = nullableIntAdapter.fromJson(reader)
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
        // Every parameter with a default value was present, so the primary constructor can be used
        if (mask0 == 0xffffffe3.toInt()) {
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (intensity == null) {
                throw Util.missingProperty("intensity", "i", reader)
            }
            return RestoreColorApi(id,
                    intensity,
                    duration,
                    until,
                    contentItem)
        } else {
            // Caches the synthetic constructor, whose signature has primitive long and int for id
            // and intensity, boxed Integer for duration, then the mask and a marker slot that
            // receives null.
            @Suppress("UNCHECKED_CAST")
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                constructorRef = RestoreColorApi::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Int::class.javaObjectType,
                        String::class.java, ContentItem::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef
            }
            return constructorRef.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    intensity ?: throw Util.missingProperty("intensity", "i", reader),
                    duration,
                    until,
                    contentItem,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: RestoreColorApi?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        // Writes intensity under "i", the same key fromJson reads it from.
        writer.name("i")
        intensityAdapter.toJson(writer, value.intensity)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value.duration)
        writer.name("until")
        nullableStringAdapter.toJson(writer, value.until)
        writer.name("contentItem")
        nullableContentItemAdapter.toJson(writer, value.contentItem)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RestoreColorApi)"
    }
}
