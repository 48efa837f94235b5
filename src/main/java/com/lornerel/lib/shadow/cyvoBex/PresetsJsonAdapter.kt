/*
 * Turns a JSON object keyed "1" through "10" into a Presets value and back, handing each entry to
 * one shared Preset adapter fetched from Moshi at construction. While reading, a bit mask records
 * which of the ten keys appeared. When all ten did, the public constructor is called. Otherwise a
 * reflected constructor that also takes the mask is looked up once, cached and used, so omitted
 * parameters get their declared defaults. Writing emits all ten names in fixed order.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PresetsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Presets>() {
    /**
     * selectName returns the position in this list, so "1" maps to 0 and "10" to 9, and that index
     * picks both the variable and the mask bit below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "10")

    /**
     * One adapter serves all ten slots; the trailing string is the field name Moshi puts in its
     * error messages.
     */
    private val presetAdapter: JsonAdapter<Preset> = moshi.adapter<Preset>(Preset::class.java,
            emptySet(), "preset1")

    @Volatile
    private var constructorRef: Constructor<Presets>? = null

    override fun fromJson(reader: JsonReader): Presets {
        var preset1: Preset? = null
        var preset2: Preset? = null
        var preset3: Preset? = null
        var preset4: Preset? = null
        var preset5: Preset? = null
        var preset6: Preset? = null
        var preset7: Preset? = null
        var preset8: Preset? = null
        var preset9: Preset? = null
        var preset10: Preset? = null
        // Starts with every bit set, and each key read clears its own bit (key "1" is bit 0, "10"
        // is bit 9), so a set bit among the low ten marks an absent parameter. A repeated key
        // clears the same bit again and keeps the later value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    preset1 = presetAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    preset2 = presetAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    preset3 = presetAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    preset4 = presetAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    preset5 = presetAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    preset6 = presetAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    preset7 = presetAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    preset8 = presetAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    preset9 = presetAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    preset10 = presetAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffc00 is -1 with the low ten bits cleared, meaning all ten keys were seen. With
        // only "1" and "3" present, mask0 is -1 with bits 0 and 2 cleared, 0xfffffffa, so this
        // test fails and the default-aware path runs.
        if (mask0 == 0xfffffc00.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return Presets(
                preset1 = preset1,
                preset2 = preset2,
                preset3 = preset3,
                preset4 = preset4,
                preset5 = preset5,
                preset6 = preset6,
                preset7 = preset7,
                preset8 = preset8,
                preset9 = preset9,
                preset10 = preset10,
            )
        } else {
            // Matches the constructor Kotlin provides for calls with default arguments: ten
            // presets, an int mask and a marker type. It must stay in step with the Presets
            // parameters or getDeclaredConstructor throws.
            val localConstructor: Constructor<Presets> = this.constructorRef ?: Presets::class.java.getDeclaredConstructor(
                Preset::class.java,
                Preset::class.java,
                Preset::class.java,
                Preset::class.java,
                Preset::class.java,
                Preset::class.java,
                Preset::class.java,
                Preset::class.java,
                Preset::class.java,
                Preset::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // mask0 tells that constructor which arguments to replace with their defaults; the
            // nulls passed for set bits are ignored, and the last null fills the marker parameter.
            return localConstructor.newInstance(preset1,
                    preset2,
                    preset3,
                    preset4,
                    preset5,
                    preset6,
                    preset7,
                    preset8,
                    preset9,
                    preset10,
                    mask0, null)
        }
    }

    /**
     * Writes the names "1" to "10" in order and hands each preset, null included, to
     * presetAdapter.
     */
    override fun toJson(writer: JsonWriter, value_: Presets?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("1")
        presetAdapter.toJson(writer, value_.preset1)
        writer.name("2")
        presetAdapter.toJson(writer, value_.preset2)
        writer.name("3")
        presetAdapter.toJson(writer, value_.preset3)
        writer.name("4")
        presetAdapter.toJson(writer, value_.preset4)
        writer.name("5")
        presetAdapter.toJson(writer, value_.preset5)
        writer.name("6")
        presetAdapter.toJson(writer, value_.preset6)
        writer.name("7")
        presetAdapter.toJson(writer, value_.preset7)
        writer.name("8")
        presetAdapter.toJson(writer, value_.preset8)
        writer.name("9")
        presetAdapter.toJson(writer, value_.preset9)
        writer.name("10")
        presetAdapter.toJson(writer, value_.preset10)
        writer.endObject()
    }

    override fun toString(): String = buildString(29) { append("GeneratedJsonAdapter(").append("Presets").append(')') }
}
