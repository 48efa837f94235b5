/*
 * Converts RestoreStep objects to and from JSON objects with Moshi, handing each property to a
 * per-type adapter obtained once in the constructor. fromJson reads keys in any order into local
 * variables by matching names against a fixed options list. It then builds the object either
 * through the primary constructor or, when any optional key was absent, through a default-argument
 * constructor that is found by reflection and cached in constructorRef. A bit mask carries which
 * optional keys were seen from the reading loop to that choice. toJson writes all eight keys in a
 * fixed order and rejects a null value.
 */
package com.lornerel.lib.domain.model.restore

import com.lornerel.lib.domain.entity.content.ContentItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RestoreStepJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RestoreStep>() {
    /**
     * Order matters: selectName returns the position of the matched key in this list, and the when
     * branches in fromJson are numbered by that position.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "enabled",
        "payload", "color", "sound", "mixId", "type", "mixContentItem")

    /**
     * Shared by both name and type, since both are read and written as non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "enabled")

    private val payloadAdapter: JsonAdapter<Payload> = moshi.adapter(Payload::class.java,
        emptySet(), "payload")

    private val restoreColorAdapter: JsonAdapter<RestoreColor> =
        moshi.adapter(RestoreColor::class.java, emptySet(), "color")

    private val restoreSoundAdapter: JsonAdapter<RestoreSound> =
        moshi.adapter(RestoreSound::class.java, emptySet(), "sound")

    /**
     * Uses the boxed Long type so the adapter can carry a JSON null for mixId.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "mixId")

    private val nullableContentItemAdapter: JsonAdapter<ContentItem?> =
        moshi.adapter(ContentItem::class.java, emptySet(), "mixContentItem")

    /**
     * Filled on the first read that needs default arguments. Volatile makes the cached constructor
     * visible to other threads, and a race between first reads only repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RestoreStep>? = null

    /**
     * Capacity 33 is exactly the length of the result: 21 characters for the prefix, 11 for the
     * type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("RestoreStep").append(')')
    }

    override fun fromJson(reader: JsonReader): RestoreStep {
        var name: String? = null
        var enabled: Boolean? = null
        var payload: Payload? = null
        var color: RestoreColor? = null
        var sound: RestoreSound? = null
        var mixId: Long? = null
        var type: String? = null
        var mixContentItem: ContentItem? = null
        // All bits start set. A bit still set at index i at the end tells the default-argument
        // constructor to use the default for parameter i. Only bits 2, 5 and 7 are ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required key fails here, while an absent key
                    // fails later with missingProperty.
                    if (name == null) throw Util.unexpectedNull("name", "name", reader)
                }
                1 -> {
                    enabled = booleanAdapter.fromJson(reader)
                    if (enabled == null) throw Util.unexpectedNull("enabled", "enabled", reader)
                }
                2 -> {
                    payload = payloadAdapter.fromJson(reader)
                    if (payload == null) throw Util.unexpectedNull("payload", "payload", reader)
                    // Clears bit 2 (-5 is ~4), marking payload as supplied.
                    mask0 = mask0 and -5
                }
                3 -> {
                    color = restoreColorAdapter.fromJson(reader)
                    if (color == null) throw Util.unexpectedNull("color", "color", reader)
                }
                4 -> {
                    sound = restoreSoundAdapter.fromJson(reader)
                    if (sound == null) throw Util.unexpectedNull("sound", "sound", reader)
                }
                5 -> {
                    // No null check here, because mixId may be null. Clearing bit 5 (-33 is ~32)
                    // records that the key appeared even when its value is null.
                    mixId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and -33
                }
                6 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) throw Util.unexpectedNull("type", "type", reader)
                }
                7 -> {
                    mixContentItem = nullableContentItemAdapter.fromJson(reader)
                    mask0 = mask0 and -129
                }
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields do not
                    // make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -165 is ~(4 + 32 + 128), so this branch runs only when payload, mixId and mixContentItem
        // were all present. Every parameter is then known and no defaults are needed.
        if (mask0 == -165) {
            // The payload cast holds because bit 2 is cleared only after a non-null payload was
            // read.
            @Suppress("UNCHECKED_CAST")
            return RestoreStep(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                enabled =
                    enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
                payload = payload as Payload,
                color = color ?: throw Util.missingProperty("color", "color", reader),
                sound = sound ?: throw Util.missingProperty("sound", "sound", reader),
                mixId = mixId,
                type = type ?: throw Util.missingProperty("type", "type", reader),
                mixContentItem = mixContentItem
            )
        } else {
            // The parameter list follows the properties in order, then adds an Int mask and a
            // marker, which is Kotlin's signature for a default-argument constructor.
            @Suppress("DEPRECATION")
            val localConstructor = constructorRef ?:
                    RestoreStep::class.java.getDeclaredConstructor(String::class.java,
                        Boolean::class.javaPrimitiveType, Payload::class.java,
                        RestoreColor::class.java, RestoreSound::class.java,
                        java.lang.Long::class.java, String::class.java, ContentItem::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it }
            // payload, mixId and mixContentItem may be null here. The constructor replaces those
            // whose mask bit is still set with their defaults, and the trailing null fills the
            // marker parameter.
            return localConstructor.newInstance(
                name ?: throw Util.missingProperty("name", "name", reader),
                enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
                payload,
                color ?: throw Util.missingProperty("color", "color", reader),
                sound ?: throw Util.missingProperty("sound", "sound", reader),
                mixId,
                type ?: throw Util.missingProperty("type", "type", reader),
                mixContentItem,
                mask0,
                null
            )
        }
    }

    /**
     * Writes keys in the same order as options, each through the same adapter used for reading.
     */
    override fun toJson(writer: JsonWriter, value_: RestoreStep?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("payload")
        payloadAdapter.toJson(writer, value_.payload)
        writer.name("color")
        restoreColorAdapter.toJson(writer, value_.color)
        writer.name("sound")
        restoreSoundAdapter.toJson(writer, value_.sound)
        writer.name("mixId")
        // The nullable adapters pass null values on to the writer, and whether the key then
        // appears depends on how the writer handles nulls.
        nullableLongAdapter.toJson(writer, value_.mixId)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("mixContentItem")
        nullableContentItemAdapter.toJson(writer, value_.mixContentItem)
        writer.endObject()
    }
}
