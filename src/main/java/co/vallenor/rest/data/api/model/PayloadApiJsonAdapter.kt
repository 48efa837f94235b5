/*
 * Reads and writes PayloadApi as a JSON object with optional "color" and "sound" keys, handing
 * each value to the adapter Moshi supplies for its type. fromJson records in a bit mask which keys
 * appeared. If both appeared it calls the primary constructor; otherwise it calls the Kotlin
 * defaults constructor, found by reflection and cached in constructorRef.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PayloadApiJsonAdapter(moshi: Moshi) : JsonAdapter<PayloadApi>() {
    private val options =
        JsonReader.Options.of("color", "sound")

    private val nullableRestoreColorApiAdapter: JsonAdapter<RestoreColorApi?> =
        moshi.adapter(RestoreColorApi::class.java, emptySet(), "color")

    private val nullableRestoreSoundApiAdapter: JsonAdapter<RestoreSoundApi?> =
        moshi.adapter(RestoreSoundApi::class.java, emptySet(), "sound")

    /**
     * Volatile so that a constructor cached by one thread is visible to others. Two threads racing
     * here only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PayloadApi>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PayloadApi)"

    override fun fromJson(reader: JsonReader): PayloadApi {
        var color: RestoreColorApi? = null
        var sound: RestoreSoundApi? = null
        // Starts with every bit set. Bit 0 stands for color and bit 1 for sound, and a bit that is
        // still set means that parameter takes its default.
        var mask: Int = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    color = nullableRestoreColorApiAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null is
                    // passed as given instead of the default.
                    mask = mask and 0xfffffffe.toInt()
                }

                1 -> {
                    sound = nullableRestoreSoundApiAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()

        // 0xfffffffc means both low bits were cleared, so both keys were read. With only color
        // present the mask is 0xfffffffe; bit 1 is still set, so sound takes its default through
        // the reflective path.
        return if (mask == 0xfffffffc.toInt()) {
            PayloadApi(
                color, sound
            )
        } else {
            val localConstructorRef = constructorRef
            if (localConstructorRef == null) {
                // Some values were absent, so the defaults constructor is looked up through reflection.
                val constructor = PayloadApi::class.java.getDeclaredConstructor(
                    RestoreColorApi::class.java,
                    RestoreSoundApi::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = constructor
                constructor
            } else {
                localConstructorRef
            }.newInstance(
                color,
                sound,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PayloadApi?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("color")
        nullableRestoreColorApiAdapter.toJson(writer, value_.color)
        writer.name("sound")
        nullableRestoreSoundApiAdapter.toJson(writer, value_.sound)
        writer.endObject()
    }
}
