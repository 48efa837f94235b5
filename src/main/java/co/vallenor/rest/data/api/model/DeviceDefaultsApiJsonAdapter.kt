/*
 * Reads and writes DeviceDefaultsApi with Moshi, where volume and intensity use the short keys v
 * and i. All four fields are optional and nullable, so fromJson records which keys appeared in a
 * bit mask. When all four keys are present it calls the plain constructor. Otherwise it uses a
 * defaults-aware constructor, found by reflection on first use and cached in constructorRef.
 * toJson always writes the four keys in one fixed order, so its output reads back through
 * fromJson.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class DeviceDefaultsApiJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceDefaultsApi>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("v", "i", "colorId", "soundId")

    /**
     * The boxed Integer and Long types let these adapters carry a JSON null into the nullable
     * fields.
     */
    private val integerAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "volume"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(), "colorId"
    )

    @Volatile
    private var constructorRef: Constructor<DeviceDefaultsApi>? = null

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): DeviceDefaultsApi {
        reader.beginObject()

        var volume: Int? = null
        var intensity: Int? = null
        var colorId: Long? = null
        var soundId: Long? = null
        // All bits start set, and each key seen clears its bit: 1 for volume, 2 for intensity, 4
        // for colorId and 8 for soundId. A JSON null value still counts as seen.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    volume = integerAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    intensity = integerAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    colorId = longAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    soundId = longAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with all four keys present, -1 loses its low four bits and becomes 0xfffffff0.
        // With only v and i present the mask is 0xfffffffc, so bits 4 and 8 stay set and the else
        // branch runs.
        return if (mask == 0xfffffff0.toInt()) {
            DeviceDefaultsApi(
                volume,
                intensity,
                colorId,
                soundId,
            )
        } else {
            val localConstructor = constructorRef
                ?: DeviceDefaultsApi::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Long::class.javaObjectType,
                    Long::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { constructorRef = it }
            // The mask tells this constructor which arguments to replace with their declared
            // defaults, and the trailing null fills the marker parameter.
            localConstructor.newInstance(
                volume,
                intensity,
                colorId,
                soundId,
                mask,
                null
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: DeviceDefaultsApi?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("v")
        integerAdapter.toJson(writer, value.volume)

        writer.name("i")
        integerAdapter.toJson(writer, value.intensity)

        writer.name("colorId")
        longAdapter.toJson(writer, value.colorId)

        writer.name("soundId")
        longAdapter.toJson(writer, value.soundId)

        writer.endObject()
    }

    override fun toString(): String {
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("DeviceDefaultsApi").append(')')
        }
    }
}
