/*
 * Converts Step objects to and from JSON objects with Moshi. fromJson reads keys through a fixed
 * option list into per-type delegate adapters, failing on a null or missing type, id or enabled,
 * and clears a mask bit for each optional property it sees. It then calls the Step constructor
 * directly, or, if some optional keys were absent, a reflected constructor that fills in their
 * defaults. Nested sound values go through whatever Sound adapter Moshi supplies, and toJson
 * writes all seven properties in declaration order.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StepJsonAdapter(moshi: Moshi) : JsonAdapter<Step>() {

    /**
     * Index n here is both the branch number in fromJson and the mask bit 1 shl n.
     */
    private val options =
        JsonReader.Options.of("type", "name", "id", "color", "sound", "enabled", "dayOffset")

    private val typeAdapter = moshi.adapter<StepTypeApi>(StepTypeApi::class.java, emptySet(), "type")
    private val nameAdapter = moshi.adapter<String>(String::class.java, emptySet(), "name")
    /**
     * Primitive types for id and enabled match their required status, while dayOffset uses the
     * boxed Int so it may be null.
     */
    private val idAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(), "id")
    private val colorAdapter = moshi.adapter<Color>(Color::class.java, emptySet(), "color")
    private val soundAdapter = moshi.adapter<Sound>(Sound::class.java, emptySet(), "sound")
    private val enabledAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "enabled")
    private val dayOffsetAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "dayOffset")

    /**
     * Reflected defaults constructor, looked up on the first parse that lacks an optional key;
     * threads racing on first use only repeat the lookup.
     */
    @Volatile
    private var cachedConstructor: Constructor<Step>? = null

    override fun fromJson(reader: JsonReader): Step {
        var type: StepTypeApi? = null
        var name: String? = null
        var id: Long? = null
        var color: Color? = null
        var sound: Sound? = null
        var enabled: Boolean? = null
        var dayOffset: Int? = null
        // Bits 0x2, 0x8, 0x10 and 0x40 belong to the optional name, color, sound and dayOffset;
        // the required type (0x1), id (0x4) and enabled (0x20) never clear theirs.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    // A JSON null for a required key fails immediately, while an absent one is
                    // caught after the loop.
                    type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
                1 -> {
                    name = nameAdapter.fromJson(reader)
                    // An explicit null still clears the bit, so null is passed rather than the
                    // default.
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                3 -> {
                    color = colorAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    sound = soundAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    enabled = enabledAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                }
                6 -> {
                    dayOffset = dayOffsetAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
            }
        }
        reader.endObject()

        // 0xffffffa5 is -1 with all four optional bits cleared. Example:
        // {"type":"basic","id":3,"enabled":true} leaves mask at -1, so the reflected path runs and
        // all four optional parameters take their defaults.
        if (mask == 0xffffffa5.toInt()) {
            return Step(
                type ?: throw Util.missingProperty("type", "type", reader),
                name, id ?: throw Util.missingProperty("id", "id", reader), color, sound,
                enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
                dayOffset,
            )
        }

        var localCtor = cachedConstructor
        if (localCtor == null) {
            // Step's seven parameter types followed by the int mask and the marker type Kotlin
            // adds for default arguments; a mismatch throws NoSuchMethodException.
            localCtor = Step::class.java.getDeclaredConstructor(
                StepTypeApi::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                Color::class.java,
                Sound::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { cachedConstructor = it }
        }
        // Required values are checked before the call, so an absent key raises missingProperty
        // instead of passing null; the final null fills the marker slot.
        return localCtor.newInstance(
            type ?: throw Util.missingProperty("type", "type", reader),
            name, id ?: throw Util.missingProperty("id", "id", reader), color, sound,
            enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
            dayOffset, mask, null,
        )
    }

    override fun toJson(writer: JsonWriter, value: Step?) {
        // Only non-null values are accepted; wrap with nullSafe() to write a null Step.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Optional nulls go to their delegates, and whether they appear depends on the writer's
        // serializeNulls setting.
        writer.name("type"); typeAdapter.toJson(writer, value.type)
        writer.name("name"); nameAdapter.toJson(writer, value.name)
        writer.name("id"); idAdapter.toJson(writer, value.id)
        writer.name("color"); colorAdapter.toJson(writer, value.color)
        writer.name("sound"); soundAdapter.toJson(writer, value.sound)
        writer.name("enabled"); enabledAdapter.toJson(writer, value.enabled)
        writer.name("dayOffset"); dayOffsetAdapter.toJson(writer, value.dayOffset)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Step)"
}
