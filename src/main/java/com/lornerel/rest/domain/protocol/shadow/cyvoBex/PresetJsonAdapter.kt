/*
 * Reads and writes a Preset as a JSON object with keys a (audio), c (color) and f (flags). Audio
 * and flags may be absent or null, but color is required. Unknown keys are skipped, and writing
 * emits all three keys in a fixed order.
 */
package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class PresetJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Preset>() {
    /**
     * The position in this list is the index matched in fromJson: a is 0, c is 1 and f is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("a", "c", "f")
    
    private val nullableAudioAdapter: JsonAdapter<Audio?> =
            moshi.adapter<Audio?>(Audio::class.java, emptySet(), "audio")
    
    private val colorAdapter: JsonAdapter<Color> = moshi.adapter<Color>(Color::class.java, emptySet(),
            "color")
    
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "flags")
    
    override fun toString(): String = "GeneratedJsonAdapter(Preset)"
    
    override fun fromJson(reader: JsonReader): Preset {
        var audio: Audio? = null
        // This local is nullable only so the code can detect that c never appeared, because
        // Preset's color cannot be null.
        var color: Color? = null
        var flags: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> audio = nullableAudioAdapter.fromJson(reader)
                // A c key that is present with a JSON null fails here, during the read, through
                // unexpectedNull.
                1 -> color = colorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color",
                        "c", reader)
                2 -> flags = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Preset(
                audio = audio,
                color = color ?: throw Util.missingProperty("color", "c", reader),
                flags = flags
        )
    }
    
    override fun toJson(writer: JsonWriter, value_: Preset?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("a")
        nullableAudioAdapter.toJson(writer, value_.audio)
        writer.name("c")
        colorAdapter.toJson(writer, value_.color)
        writer.name("f")
        nullableIntAdapter.toJson(writer, value_.flags)
        writer.endObject()
    }
}
