/*
 * Reads and writes Audio as a JSON object with keys "t" and "v", using one shared nullable Int
 * adapter for both. While reading, fromJson keeps a bitmask of which keys appeared. That mask
 * decides between the plain constructor and Kotlin's default-argument constructor. The
 * default-argument constructor is looked up by reflection once and then cached.
 */
package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AudioJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Audio>() {
    /**
     * The order here sets the selectName results: 0 for "t" and 1 for "v".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t",
            "v")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "track")

    /**
     * Holds the cached default-argument constructor; if two threads race, the only effect is that
     * the lookup runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<Audio>? = null

    override fun toString(): String = buildString(27) {
            append("GeneratedJsonAdapter(").append("Audio").append(')') }

    override fun fromJson(reader: JsonReader): Audio {
        var track: Int? = null
        var volume: Int? = null
        var mask0 = -1
        reader.beginObject()
        // If a key repeats, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    track = nullableIntAdapter.fromJson(reader)
                    // Clearing bit 0 marks track as read, even when its value is JSON null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    volume = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both bits cleared means both keys arrived. For example, if only "t" is present the mask
        // is 0xfffffffe, so the else path runs and bit 1 makes volume take its default.
        if (mask0 == 0xfffffffc.toInt()) {
            return Audio(
                track = track,
                volume = volume
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                Audio::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            return localConstructor.newInstance(
                track,
                volume,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Audio?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        nullableIntAdapter.toJson(writer, value.track)
        writer.name("v")
        nullableIntAdapter.toJson(writer, value.volume)
        writer.endObject()
    }
}
