/*
 * Converts SharedStep to and from JSON with Moshi's streaming API. fromJson gathers the six known
 * keys into locals by their options index, skips unknown keys and requires type and enabled.
 * toJson writes all six keys in the same fixed order.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SharedStepJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SharedStep>() {
    /**
     * Indices 0 to 5 here match the when branches in fromJson: type is 0 and dayOffset is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "name", "color", "sound", "enabled", "dayOffset")

    private val typeAdapter: JsonAdapter<StepTypeApi> = moshi.adapter(StepTypeApi::class.java, emptySet<Annotation>(), "type")

    private val nameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet<Annotation>(), "name")

    private val colorAdapter: JsonAdapter<Color?> = moshi.adapter(Color::class.java, emptySet<Annotation>(), "color")

    private val soundAdapter: JsonAdapter<Sound?> = moshi.adapter(Sound::class.java, emptySet<Annotation>(), "sound")

    private val enabledAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet<Annotation>(), "enabled")

    private val dayOffsetAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet<Annotation>(), "dayOffset")

    /**
     * Every local starts as null, but only type and enabled must end up set; the others stay null
     * like the data class defaults. A repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): SharedStep {
        var type: StepTypeApi? = null
        var name: String? = null
        var color: Color? = null
        var sound: Sound? = null
        var enabled: Boolean? = null
        var dayOffset: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A result of -1 is an unknown key, which is skipped together with its value so the
            // loop stays on key boundaries.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> type = this.typeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "type", reader)
                // name, color, sound and dayOffset accept JSON null and store it unchanged.
                1 -> name = this.nameAdapter.fromJson(reader)
                2 -> color = this.colorAdapter.fromJson(reader)
                3 -> sound = this.soundAdapter.fromJson(reader)
                4 -> enabled = this.enabledAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("enabled", "enabled", reader)
                5 -> dayOffset = this.dayOffsetAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // For input with a type and a name but no enabled key, construction stops here with
        // missingProperty for enabled.
        return SharedStep(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                name = name,
                color = color,
                sound = sound,
                enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
                dayOffset = dayOffset
        )
    }

    /**
     * A null input throws, so nullable values need nullSafe(). Null optional fields go to the
     * writer, which omits them unless serializeNulls is on.
     */
    override fun toJson(writer: JsonWriter, value_: SharedStep?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        this.typeAdapter.toJson(writer, value_.type)
        writer.name("name")
        this.nameAdapter.toJson(writer, value_.name)
        writer.name("color")
        this.colorAdapter.toJson(writer, value_.color)
        writer.name("sound")
        this.soundAdapter.toJson(writer, value_.sound)
        writer.name("enabled")
        this.enabledAdapter.toJson(writer, value_.enabled)
        writer.name("dayOffset")
        this.dayOffsetAdapter.toJson(writer, value_.dayOffset)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("SharedStep").append(')')
    }
}
