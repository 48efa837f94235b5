/*
 * Moshi adapter between HatchNullStateCardsCopyApi and JSON objects with optional "unwind",
 * "sleep", "alarm" and "wake" card entries. All four entries share one nullable NullCardCopyApi
 * adapter. fromJson clears one mask bit for each key it sees. If all four keys arrived it builds
 * the object with the primary constructor, and otherwise it uses a cached reflective defaults
 * constructor. toJson writes every key, reading the values through the phase getters.
 */
package co.vallenor.rest.data.prefs.model

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class HatchNullStateCardsCopyApiJsonAdapter(
    moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<HatchNullStateCardsCopyApi>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "unwind", "sleep", "alarm", "wake",
    )

    private val nullableNullCardCopyApiAdapter: com.squareup.moshi.JsonAdapter<NullCardCopyApi?> =
        moshi.adapter(NullCardCopyApi::class.java, emptySet(), "unwind")

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("HatchNullStateCardsCopyApi").append(')')
    }

    override fun fromJson(reader: JsonReader): HatchNullStateCardsCopyApi {

        var unwind: NullCardCopyApi? = null
        var sleep: NullCardCopyApi? = null
        var alarm: NullCardCopyApi? = null
        var wake: NullCardCopyApi? = null

        // Bits 0 to 3 stand for unwind, sleep, alarm and wake in constructor order; a set bit
        // means that key was not seen.
        var mask0 = -1


        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    unwind = nullableNullCardCopyApiAdapter.fromJson(reader)
                    // A repeated key overwrites the earlier value; its bit is already clear, so
                    // the mask does not change.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    sleep = nullableNullCardCopyApiAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    alarm = nullableNullCardCopyApiAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    wake = nullableNullCardCopyApiAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xFFFFFFF0 means all four low bits were cleared. Example: a body with only "sleep" gives
        // mask0 0xfffffffd, so the else branch runs and the other three take their null defaults.
        return if (mask0 == 0xFFFFFFF0.toInt()) {
            HatchNullStateCardsCopyApi(unwind, sleep, alarm, wake)
        } else {
            // The parameter types must match the data class constructor order exactly, followed by
            // the Int mask and the marker type, or getDeclaredConstructor throws
            // NoSuchMethodException.
            val localConstructor: Constructor<HatchNullStateCardsCopyApi> =
                this.constructorRef ?: HatchNullStateCardsCopyApi::class.java.getDeclaredConstructor(
                    NullCardCopyApi::class.java,
                    NullCardCopyApi::class.java,
                    NullCardCopyApi::class.java,
                    NullCardCopyApi::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }

            localConstructor.newInstance(
                unwind,
                sleep,
                alarm,
                wake,
                mask0,
                null
            )
        }

    }

    override fun toJson(writer: JsonWriter, value: HatchNullStateCardsCopyApi?) {
        // Callers who want a null value written must wrap this adapter with nullSafe(); otherwise
        // a null value throws here.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("unwind")
        // phaseThree is unwind, phaseTwo is sleep, phaseOne is alarm and phaseFour is wake, so
        // each key gets back the property it was read into.
        nullableNullCardCopyApiAdapter.toJson(writer, value.phaseThree)

        writer.name("sleep")
        nullableNullCardCopyApiAdapter.toJson(writer, value.phaseTwo)

        writer.name("alarm")
        nullableNullCardCopyApiAdapter.toJson(writer, value.phaseOne)

        writer.name("wake")
        nullableNullCardCopyApiAdapter.toJson(writer, value.phaseFour)
        writer.endObject()
    }

    /**
     * Filled lazily by fromJson; volatile makes the cached value visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<HatchNullStateCardsCopyApi>? = null
}
