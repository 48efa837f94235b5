/*
 * Converts SharedObvaLor to and from JSON objects with Moshi's streaming reader and writer.
 * fromJson collects each recognised key into a local, matched by its index in options, and builds
 * the object after the closing brace, rejecting required fields that are missing or null. toJson
 * writes all ten keys in a fixed order. All adapter lookups happen in the constructor, so a Moshi
 * that cannot supply one for Step or LocalDateTime fails when this adapter is built, not when JSON
 * is parsed.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.time.LocalDateTime

/**
 * Reads and writes SharedObvaLor with one Moshi adapter per value type, and each adapter
 * is reused for every field of that type.
 */
class SharedObvaLorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SharedObvaLor>() {
    /**
     * The order of these names sets the indices that selectName returns and that the when branches
     * in fromJson match: "name" is 0 and "daysOfWeek" is 9, so adding or reordering a key means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "enabled", "steps", "type", "followBySleepScene", "sleepScene", "button0", "endTime", "startTime", "daysOfWeek")

    /**
     * Also reads and writes the type field, since both are plain strings.
     */
    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(), "name")

    /**
     * Serves all four boolean fields: enabled, followBySleepScene, sleepScene and button0.
     */
    private val enabledAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet<Annotation>(), "enabled")

    private val stepsAdapter: JsonAdapter<List<Step>> = moshi.adapter(Types.newParameterizedType(List::class.java, Step::class.java), emptySet<Annotation>(), "steps")

    /**
     * Also serves startTime; a null it returns is stored as is.
     */
    private val endTimeAdapter: JsonAdapter<LocalDateTime?> = moshi.adapter(LocalDateTime::class.java, emptySet<Annotation>(), "endTime")

    /**
     * Uses the boxed Int type so that a JSON null can come back as null.
     */
    private val daysOfWeekAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet<Annotation>(),
            "daysOfWeek")

    /**
     * Required fields start as null so a key that never appeared can be told apart from one that
     * did; a key that appears twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): SharedObvaLor {
        var name: String? = null
        var enabled: Boolean? = null
        var steps: List<Step>? = null
        var type: String? = null
        // These two start at false, matching the data class defaults, so an absent key yields
        // false instead of an error.
        var followBySleepScene: Boolean = false
        var isSleepScene: Boolean? = null
        var bindToButton0: Boolean = false
        var endTime: LocalDateTime? = null
        var startTime: LocalDateTime? = null
        var daysOfWeek: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A result of -1 means a name not in options; skipping both the name and its value
            // keeps the reader on the next key.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A required key that is present but read as null fails here through
                // unexpectedNull, which names both the property and the JSON key.
                0 -> name = this.nameAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("name", "name", reader)
                1 -> enabled = this.enabledAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("enabled", "enabled", reader)
                2 -> steps = this.stepsAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("steps", "steps", reader)
                3 -> type = this.nameAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "type", reader)
                4 -> followBySleepScene = this.enabledAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("followBySleepScene", "followBySleepScene", reader)
                // The JSON key sleepScene fills isSleepScene, so the error carries both names.
                5 -> isSleepScene = this.enabledAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isSleepScene", "sleepScene", reader)
                6 -> bindToButton0 = this.enabledAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("bindToButton0", "button0", reader)
                // The optional times and daysOfWeek accept null and keep it; endTimeAdapter is
                // reused for startTime.
                7 -> endTime = this.endTimeAdapter.fromJson(reader)
                8 -> startTime = this.endTimeAdapter.fromJson(reader)
                9 -> daysOfWeek = this.daysOfWeekAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Only name, enabled, steps, type and sleepScene are required, and missingProperty throws
        // for the first one never seen. For {"name":"a","enabled":true,"steps":[],"type":"t"} the
        // sleepScene check throws even though the other four are set.
        return SharedObvaLor(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
                steps = steps ?: throw Util.missingProperty("steps", "steps", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                followBySleepScene = followBySleepScene,
                isSleepScene =
                        isSleepScene ?: throw Util.missingProperty("isSleepScene", "sleepScene", reader),
                bindToButton0 = bindToButton0,
                endTime = endTime,
                startTime = startTime,
                daysOfWeek = daysOfWeek
        )
    }

    /**
     * A null value throws instead of writing JSON null; wrapping the adapter with nullSafe()
     * handles null before this is reached. Every key is written, and null times or daysOfWeek are
     * dropped by the writer unless serializeNulls is on.
     */
    override fun toJson(writer: JsonWriter, value_: SharedObvaLor?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        this.nameAdapter.toJson(writer, value_.name)
        writer.name("enabled")
        this.enabledAdapter.toJson(writer, value_.enabled)
        writer.name("steps")
        this.stepsAdapter.toJson(writer, value_.steps)
        writer.name("type")
        this.nameAdapter.toJson(writer, value_.type)
        writer.name("followBySleepScene")
        this.enabledAdapter.toJson(writer, value_.followBySleepScene)
        writer.name("sleepScene")
        this.enabledAdapter.toJson(writer, value_.isSleepScene)
        writer.name("button0")
        this.enabledAdapter.toJson(writer, value_.bindToButton0)
        writer.name("endTime")
        this.endTimeAdapter.toJson(writer, value_.endTime)
        writer.name("startTime")
        this.endTimeAdapter.toJson(writer, value_.startTime)
        writer.name("daysOfWeek")
        this.daysOfWeekAdapter.toJson(writer, value_.daysOfWeek)
        writer.endObject()
    }

    /**
     * 44 is only the starting capacity of the builder; the result is
     * GeneratedJsonAdapter(SharedObvaLor).
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("SharedObvaLor").append(')')
    }
}
