/*
 * Reads and writes Program as a JSON object with ten short keys. Each key is matched through one
 * Options table, and its value goes to a per-type adapter fetched from Moshi once, when this
 * adapter is built. The four Int fields share integerAdapter. Reading fills local variables and
 * builds Program only after the object ends; writing emits every key in a fixed order.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Date

class ProgramJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Program>() {
    /**
     * List order is the index selectName returns, which the when branches below rely on: "p" is 0
     * and "bM" is 9. Reordering this list without changing the branches would swap fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("p",
            "n",
            "D",
            "d",
            "f",
            "c",
            "a",
            "U",
            "P",
            "bM")

    /**
     * Asks for the boxed Integer class, matching the nullable Int? fields; the trailing name
     * appears only in Moshi's error messages.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter<Int>(Int::class.javaObjectType,
            emptySet(), "index")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String>(String::class.java,
            emptySet(), "name")

    /**
     * The Moshi instance must supply an adapter for java.util.Date. The lookup runs here, so if
     * none is available the failure comes when this adapter is built, not on the first read.
     */
    private val dateAdapter: JsonAdapter<Date?> = moshi.adapter<Date>(Date::class.java,
            emptySet(), "date")

    private val colorAdapter: JsonAdapter<Color?> = moshi.adapter<Color>(Color::class.java,
            emptySet(), "color")

    private val audioAdapter: JsonAdapter<Audio?> = moshi.adapter<Audio>(Audio::class.java,
            emptySet(), "audio")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean>(Boolean::class.javaObjectType,
            emptySet(), "isPowered")

    private val buttonMaskAdapter: JsonAdapter<ButtonMask?> = moshi.adapter<ButtonMask>(ButtonMask::class.java,
            emptySet(), "buttonMask")

    /**
     * Missing keys stay null because Program has no defaults, so no mask or reflective constructor
     * is needed. A key seen twice keeps its last value, and unknown keys are skipped whole, nested
     * values included.
     */
    override fun fromJson(reader: JsonReader): Program {
        var index: Int? = null
        var name: String? = null
        var days: Int? = null
        var date: Date? = null
        var flags: Int? = null
        var color: Color? = null
        var audio: Audio? = null
        var duration: Int? = null
        var isPowered: Boolean? = null
        var buttonMask: ButtonMask? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> index = integerAdapter.fromJson(reader)
                1 -> name = stringAdapter.fromJson(reader)
                2 -> days = integerAdapter.fromJson(reader)
                3 -> date = dateAdapter.fromJson(reader)
                4 -> flags = integerAdapter.fromJson(reader)
                5 -> color = colorAdapter.fromJson(reader)
                6 -> audio = audioAdapter.fromJson(reader)
                7 -> duration = integerAdapter.fromJson(reader)
                8 -> isPowered = booleanAdapter.fromJson(reader)
                9 -> buttonMask = buttonMaskAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Program(
                index = index,
                name = name,
                days = days,
                date = date,
                flags = flags,
                color = color,
                audio = audio,
                duration = duration,
                isPowered = isPowered,
                buttonMask = buttonMask,
        )
    }

    /**
     * Every property is written under its key, and each value, null included, goes to its adapter.
     */
    override fun toJson(writer: JsonWriter, value_: Program?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("p")
        integerAdapter.toJson(writer, value_.index)
        writer.name("n")
        stringAdapter.toJson(writer, value_.name)
        writer.name("D")
        integerAdapter.toJson(writer, value_.days)
        writer.name("d")
        dateAdapter.toJson(writer, value_.date)
        writer.name("f")
        integerAdapter.toJson(writer, value_.flags)
        writer.name("c")
        colorAdapter.toJson(writer, value_.color)
        writer.name("a")
        audioAdapter.toJson(writer, value_.audio)
        writer.name("U")
        integerAdapter.toJson(writer, value_.duration)
        writer.name("P")
        booleanAdapter.toJson(writer, value_.isPowered)
        writer.name("bM")
        buttonMaskAdapter.toJson(writer, value_.buttonMask)
        writer.endObject()
    }

    override fun toString(): String = buildString(29) { append("GeneratedJsonAdapter(").append("Program").append(')') }
}
