/*
 * Converts ColorContent to and from JSON through Moshi, using the short keys "i", "r", "b", "g"
 * and "w" for intensity and the color channels. fromJson records each of the nine keys it sees in
 * a bit mask. contentItem has no key and is never read, so after a full object it keeps its
 * default through the primary constructor. For a partial object, the cached default-argument
 * constructor fills every absent field. toJson writes the nine keyed fields in fixed order and
 * leaves contentItem out.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.lornerel.lib.domain.entity.content.ContentItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ColorContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ColorContent>() {

    /**
     * Position decides the mask bit: "id" is index 0 and bit 1, "w" is index 8 and bit 0x100. The
     * order r, b, g here follows the constructor's red, blue, green order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "i", "enabled", "until", "duration", "r", "b", "g", "w")

    private val idAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

    /**
     * One Int? adapter serves intensity, duration and all four channels.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "intensity")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "enabled")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "until")

    @Volatile
    private var constructorRef: Constructor<ColorContent>? = null

    override fun fromJson(reader: JsonReader): ColorContent {
        var id: Long? = null
        var intensity: Int? = null
        var enabled: Boolean? = null
        var until: String? = null
        var duration: Int? = null
        var red: Int? = null
        var blue: Int? = null
        var green: Int? = null
        var white: Int? = null
        // Each bit still set marks a field that was absent from the JSON.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped with their values; an explicit null value
            // still counts as present because its bit is cleared.
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    intensity = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    enabled = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    until = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    duration = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    red = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    blue = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    green = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    white = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -512 is -1 with the low nine bits cleared, meaning all nine keys arrived. Example:
        // {"id":3,"r":255} leaves mask0 = -1 and ~1 and ~0x20 = -34, so the constructor below
        // supplies defaults for the other seven keyed fields.
        if (mask0 == -512) {
            return ColorContent(id, intensity, enabled, until, duration, red, blue, green, white)
        }
        // Missing fields fall back to the constructor defaults via the synthetic constructor.
        val localConstructor: Constructor<ColorContent> = this.constructorRef
            ?: ColorContent::class.java.getDeclaredConstructor(
                Long::class.javaObjectType,
                Int::class.javaObjectType,
                Boolean::class.javaObjectType,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                ContentItem::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The looked-up signature lists ten values, the int mask and the marker, so the call
        // passes ten values, then mask0, then null, in that order.
        return localConstructor.newInstance(
            id,
            intensity,
            enabled,
            until,
            duration,
            red,
            blue,
            green,
            white,
            // contentItem is not in the JSON: its mask bit (0x200) stays set, so it takes its
            // default.
            null,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ColorContent?) {
        // Null input throws rather than writing JSON null; nullSafe() is needed to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // contentItem is never written, so a round trip through JSON drops it; whether null
        // channels appear depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("i")
        nullableIntAdapter.toJson(writer, value_.intensity)
        writer.name("enabled")
        nullableBooleanAdapter.toJson(writer, value_.enabled)
        writer.name("until")
        nullableStringAdapter.toJson(writer, value_.until)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value_.duration)
        writer.name("r")
        nullableIntAdapter.toJson(writer, value_.red)
        writer.name("b")
        nullableIntAdapter.toJson(writer, value_.blue)
        writer.name("g")
        nullableIntAdapter.toJson(writer, value_.green)
        writer.name("w")
        nullableIntAdapter.toJson(writer, value_.white)
        writer.endObject()
    }

    /**
     * 34 equals the length of "GeneratedJsonAdapter(ColorContent)": 21 + 12 + 1.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ColorContent").append(')')
    }
}
