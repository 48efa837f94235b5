/*
 * Converts Sound objects to and from JSON objects with Moshi. fromJson matches each key against a
 * fixed option list, hands the value to a per-type delegate adapter, and records which optional
 * properties appeared by clearing bits in an int mask. It then builds the Sound either with every
 * argument directly or, when some were absent, through a reflected constructor that applies
 * parameter defaults for the bits still set. toJson writes all eight properties in a fixed order,
 * and the only state kept between calls is the cached reflected constructor.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [Sound].
 * The volume property is read and written under the JSON name 'v'.
 */
class SoundJsonAdapter(moshi: Moshi) : JsonAdapter<Sound>() {

    /**
     * Order matters: selectName returns the index of a key in this list and each index picks a
     * branch in fromJson, so reordering names here means renumbering those branches.
     */
    private val options = JsonReader.Options.of(
        "id", "contentfulId", "v", "url", "until", "duration", "ignoreVolume", "ignore",
    )

    private val idAdapter = moshi.adapter<Long>(Long::class.javaObjectType, emptySet(), "id")
    /**
     * Serves every String property (contentfulId, url and until), just as ignoreVolumeAdapter
     * serves both Boolean properties, because a delegate depends only on the value type.
     */
    private val contentfulIdAdapter = moshi.adapter<String>(String::class.java, emptySet(), "contentfulId")
    /**
     * Uses the primitive Int type because volume is required, while duration below uses the boxed
     * type and may be null.
     */
    private val volumeAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "volume")
    private val durationAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "duration")
    private val ignoreVolumeAdapter = moshi.adapter<Boolean>(Boolean::class.javaObjectType, emptySet(), "ignoreVolume")

    @Volatile private var cachedConstructor: Constructor<Sound>? = null

    override fun fromJson(reader: JsonReader): Sound {
        var id: Long? = null
        var contentfulId: String? = null
        var volume: Int? = null
        var url: String? = null
        var until: String? = null
        var duration: Int? = null
        var ignoreVolume: Boolean? = null
        var ignore: Boolean? = null
        // Starts with all bits set; bit 1 shl n is cleared when the nth constructor parameter
        // appears, so a set bit asks for that parameter's default. Volume's bit 0x4 is never
        // cleared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key not in options is skipped together with its value, so unknown fields
                    // never fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // The bit is cleared even for a JSON null, so an explicit null is passed
                    // instead of the default; a repeated key simply overwrites the earlier value.
                    id = idAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    contentfulId = contentfulIdAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    volume = volumeAdapter.fromJson(reader)
                    // Volume is required, so a JSON null under v fails at once, naming both the
                    // property and its key.
                    if (volume == null) {
                        throw Util.unexpectedNull("volume", "v", reader)
                    }
                }

                3 -> {
                    url = contentfulIdAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }

                4 -> {
                    until = contentfulIdAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    duration = durationAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }

                6 -> {
                    ignoreVolume = ignoreVolumeAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }

                7 -> {
                    ignore = ignoreVolumeAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
            }
        }
        reader.endObject()

        // Clearing all seven optional bits leaves 0xffffff04, meaning every optional key was
        // present. Example: with only id and v in the JSON, mask is 0xfffffffe and parsing takes
        // the reflected path below.
        if (mask == 0xffffff04.toInt()) {
            // Catches an absent v key; a null v already failed inside the loop.
            if (volume == null) throw Util.missingProperty("volume", "v", reader)
            return Sound(id, contentfulId, volume, url, until, duration, ignoreVolume, ignore)
        }

        var localCtor = cachedConstructor
        if (localCtor == null) {
            // The eight property types, then an int mask and a marker type, the shape Kotlin uses
            // for constructors with default arguments; a mismatch with Sound's parameters makes
            // this throw NoSuchMethodException.
            localCtor = Sound::class.java.getDeclaredConstructor(
                Long::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { cachedConstructor = it }
        }
        if (volume == null) throw Util.missingProperty("volume", "v", reader)
        // The trailing null fills the marker slot, and each set bit in mask makes the constructor
        // substitute that parameter's default.
        return localCtor.newInstance(
            id, contentfulId, volume, url, until, duration, ignoreVolume, ignore, mask, null,
        )
    }

    override fun toJson(writer: JsonWriter, value: Sound?) {
        // Only non-null values are accepted; callers wrap this adapter with nullSafe() to write a
        // null Sound.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nulls are handed to the delegates, and whether they appear in the output depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("contentfulId")
        contentfulIdAdapter.toJson(writer, value.contentfulId)
        writer.name("v")
        volumeAdapter.toJson(writer, value.volume)
        writer.name("url")
        contentfulIdAdapter.toJson(writer, value.url)
        writer.name("until")
        contentfulIdAdapter.toJson(writer, value.until)
        writer.name("duration")
        durationAdapter.toJson(writer, value.duration)
        writer.name("ignoreVolume")
        ignoreVolumeAdapter.toJson(writer, value.ignoreVolume)
        writer.name("ignore")
        ignoreVolumeAdapter.toJson(writer, value.ignore)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Sound)"
}
