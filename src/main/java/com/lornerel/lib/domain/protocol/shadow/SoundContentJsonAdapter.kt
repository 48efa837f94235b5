/*
 * Maps SoundContent to and from a flat JSON object of eight optional fields, using "v" for volume
 * and "until" for _until. Four Moshi adapters, for nullable Long, Int, String and Boolean, are
 * each shared by the fields of that type. fromJson reads keys in any order and clears one mask bit
 * per key seen. It uses the plain constructor only when all eight keys were present; otherwise a
 * cached reflective default-argument constructor fills in the missing ones. contentItem never
 * appears in JSON: it is not among the options, it is not written, and it takes its default on
 * read.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.lornerel.lib.domain.entity.content.ContentItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SoundContentJsonAdapter(moshi: Moshi) : JsonAdapter<SoundContent>() {
    public override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("SoundContent").append(')')
    }

    /**
     * selectName returns the index of a name in this list, and each index maps to one branch and
     * one mask bit below. Adding, removing or reordering keys must therefore change the list, the
     * branches and the bits together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "v", "url", "mute",
            "until", "duration", "enabled", "ignoreVolume")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "id")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "volume")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "url")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "mute")

    public override fun fromJson(reader: JsonReader): SoundContent {
        var id: Long? = null
        var volume: Int? = null
        var url: String? = null
        var mute: Boolean? = null
        var _until: String? = null
        var duration: Int? = null
        var enabled: Boolean? = null
        var ignoreVolume: Boolean? = null
        // Bit n is cleared when option n is read, for n from 0 to 7.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            // Unknown name, skip it.
                -1 -> {
                    // Both calls are needed: skipName consumes the unmatched key and skipValue its
                    // whole value, nested objects included, so the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0001.inv()
                }
                1 -> {
                    volume = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0002.inv()
                }
                2 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0004.inv()
                }
                3 -> {
                    mute = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0008.inv()
                }
                4 -> {
                    _until = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0010.inv()
                }
                5 -> {
                    duration = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0020.inv()
                }
                6 -> {
                    enabled = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0040.inv()
                }
                7 -> {
                    ignoreVolume = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0080.inv()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // Example: reading all eight keys clears bits 0 to 7, giving 0xFFFFFF00. {"id":5,"v":30}
        // clears only bits 0 and 1, giving 0xFFFFFFFC, so url through ignoreVolume take their
        // defaults.
        return if (mask0 == 0xFFFF_FF00.toInt()) {
            // All parameters are present
            SoundContent(
                    id = id,
                    volume = volume,
                    url = url,
                    mute = mute,
                    _until = _until,
                    duration = duration,
                    enabled = enabled,
                    ignoreVolume = ignoreVolume
            )
        } else {
            // These parameter types must match SoundContent's constructor in declaration order:
            // nine fields, then the mask int, then the marker. Otherwise getDeclaredConstructor
            // throws NoSuchMethodException.
            val localConstructor = this.constructorRef ?:
            (SoundContent::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                    Int::class.javaObjectType, String::class.java, Boolean::class.javaObjectType,
                    String::class.java, Int::class.javaObjectType, Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType, ContentItem::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(
                    id,
                    volume,
                    url,
                    mute,
                    _until,
                    duration,
                    enabled,
                    ignoreVolume,
                    // contentItem is not in the JSON: its mask bit (0x100) stays set, so it takes
                    // its default.
                    null,
                    mask0,
                    /* DefaultConstructorMarker */ null
            )
        }
    }

    public override  fun toJson(writer: JsonWriter, value_: SoundContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field except contentItem is written under the same JSON names fromJson accepts, so
        // reading the output back restores all fields but contentItem.
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("v")
        nullableIntAdapter.toJson(writer, value_.volume)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("mute")
        nullableBooleanAdapter.toJson(writer, value_.mute)
        writer.name("until")
        nullableStringAdapter.toJson(writer, value_._until)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value_.duration)
        writer.name("enabled")
        nullableBooleanAdapter.toJson(writer, value_.enabled)
        writer.name("ignoreVolume")
        nullableBooleanAdapter.toJson(writer, value_.ignoreVolume)
        writer.endObject()
    }

    /**
     * Set on the first object that lacks a key; concurrent first calls may each look it up, and
     * each stores the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<SoundContent>? = null
}
