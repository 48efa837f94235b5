/*
 * Reads and writes Step as a JSON object through Moshi, and nests Color and Sound through whatever
 * adapters the Moshi instance returns for them. fromJson decodes each known key by its options
 * index and tracks the optional keys it sees in mask0. After the object closes, it checks that
 * type and enabled were given. The Step is then built directly or through the cached
 * default-argument constructor, and toJson writes all five keys in order.
 */
package com.lornerel.lib.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

import kotlin.collections.emptySet

class StepJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Step>() {
    /**
     * The index order of these names must match the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "name", "color", "sound", "enabled")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "name")

    private val nullableColorAdapter: JsonAdapter<Color?> =
        moshi.adapter<Color?>(Color::class.java, emptySet(), "color")

    private val nullableSoundAdapter: JsonAdapter<Sound?> =
        moshi.adapter<Sound?>(Sound::class.java, emptySet(), "sound")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "enabled")

    /**
     * Cached after the first lookup; volatile so other threads see the stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<Step>? = null

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Step")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): Step {
        var type: String? = null
        var name: String? = null
        var color: Color? = null
        var sound: Sound? = null
        var enabled: Boolean? = null
        // Each cleared bit marks an optional property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for type throws at once; a missing type is only detected after
                // endObject.
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                    "type", reader)
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // Bit 1 matches name's parameter position; it is cleared even for an explicit
                    // null, so that null replaces the default.
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    color = nullableColorAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    sound = nullableSoundAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                // enabled clears no bit because it has no default and must always be supplied.
                4 -> enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
                    "enabled", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff1 is -1 with bits 1 to 3 cleared, one each for name, color and sound. Example:
        // JSON with only type and enabled leaves mask0 at -1, so the reflective constructor fills
        // in all three defaults.
        if (mask0 == 0xfffffff1.toInt()) {
            // All optional properties were present, so the primary constructor is enough.
            return Step(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                name = name,
                color = color,
                sound = sound,
                enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader)
            )
        } else {
            // Absent optional properties take their constructor defaults.
            val localConstructor: Constructor<Step> = this.constructorRef
                ?: Step::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    Color::class.java, Sound::class.java, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The trailing mask0 and null fill the mask and marker parameters. The argument types
            // must match the getDeclaredConstructor list above, or the lookup fails.
            return localConstructor.newInstance(
                type ?: throw Util.missingProperty("type", "type", reader),
                name,
                color,
                sound,
                enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Step?) {
        // A null Step is rejected here; nulls are handled only through the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("color")
        nullableColorAdapter.toJson(writer, value_.color)
        writer.name("sound")
        nullableSoundAdapter.toJson(writer, value_.sound)
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.endObject()
    }
}
