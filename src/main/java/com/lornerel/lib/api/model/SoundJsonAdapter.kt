/*
 * Reads and writes Sound as a JSON object through Moshi, with the volume property under the short
 * key "v". fromJson matches each name to an options index, decodes it with a delegate adapter
 * built once in the constructor, and records the optional keys it sees in mask0. After the object
 * closes, it checks the required id and volume. It then builds the Sound directly, or through
 * Kotlin's default-argument constructor, which is found by reflection and cached in
 * constructorRef. toJson writes all six keys in a fixed order.
 */
package com.lornerel.lib.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

import kotlin.collections.emptySet

class SoundJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Sound>() {
    /**
     * The order of these names fixes the indices that selectName returns, so reordering them means
     * renumbering the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "v", "url", "until",
        "duration", "ignoreVolume")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
        "id")

    /**
     * The third argument names the Kotlin property volume, while the JSON key read and written is
     * "v".
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "volume")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "url")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "duration")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "ignoreVolume")

    /**
     * Looked up on the first partial object and then reused; two concurrent first calls may each
     * do the lookup, and they get the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Sound>? = null

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Sound").append(')')
    }

    override fun fromJson(reader: JsonReader): Sound {
        var id: Long? = null
        var volume: Int? = null
        var url: String? = null
        var until: String? = null
        var duration: Int? = null
        var ignoreVolume: Boolean? = null
        // Each cleared bit marks an optional property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For the required keys id and v, an explicit JSON null throws here, but an absent
                // key is only reported after the loop by missingProperty.
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> volume = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("volume",
                    "v", reader)
                2 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is null, so an explicit null replaces
                    // the constructor default.
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    until = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    duration = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    ignoreVolume = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffc3 is -1 with bits 2 to 5 cleared, one bit each for url, until, duration and
        // ignoreVolume. Example: JSON without "until" leaves bit 3 set, so mask0 is 0xffffffcb and
        // the reflective path runs.
        if (mask0 == 0xffffffc3.toInt()) {
            // All optional properties were present, so the primary constructor is enough.
            return Sound(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                volume = volume ?: throw Util.missingProperty("volume", "v", reader),
                url = url,
                until = until,
                duration = duration,
                ignoreVolume = ignoreVolume
            )
        } else {
            // Absent optional properties take their constructor defaults.
            val localConstructor: Constructor<Sound> = this.constructorRef
                ?: Sound::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, String::class.java, String::class.java,
                    Int::class.javaObjectType, Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Arguments follow the declared parameter order, then mask0 so that set bits select
            // defaults, then null in the DefaultConstructorMarker slot; id and volume are checked
            // before the call.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                volume ?: throw Util.missingProperty("volume", "v", reader),
                url,
                until,
                duration,
                ignoreVolume,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Sound?) {
        // A whole Sound is never written as JSON null here; callers that need that wrap the
        // adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("v")
        intAdapter.toJson(writer, value_.volume)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("until")
        nullableStringAdapter.toJson(writer, value_.until)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value_.duration)
        writer.name("ignoreVolume")
        nullableBooleanAdapter.toJson(writer, value_.ignoreVolume)
        writer.endObject()
    }
}
