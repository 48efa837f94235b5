/*
 * Converts ColorSeriesPreviewStep to and from a JSON object with four required integer keys.
 * fromJson accepts the keys in any order and skips unknown ones. It builds the step only after the
 * closing brace, once all four channels are known. toJson writes r, g, b and w in that order.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress(
    "DEPRECATION",
    "ArrayInDataClass",
    "EnumEntryName",
    "RedundantVisibilityModifier",
    "UnusedImport"
)
internal class ColorSeriesPreviewStepJsonAdapter(moshi: Moshi) :
    JsonAdapter<ColorSeriesPreviewStep>() {
    /**
     * The position of each name in this list is the case number used in the when of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("r", "g", "b", "w")

    /**
     * The adapter is looked up for the primitive Int type, and all four channels share it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "red")

    override fun fromJson(reader: JsonReader): ColorSeriesPreviewStep {
        var red: Int? = null
        var green: Int? = null
        var blue: Int? = null
        var white: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key keeps the last value read, and a null result throws, naming both
                // the property and its JSON key.
                0 -> red = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("red", "r",
                    reader)
                1 -> green = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("green",
                    "g",
                    reader)
                2 -> blue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blue", "b",
                    reader)
                3 -> white = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("white",
                    "w",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped whole, including nested arrays or objects, so reading
                    // resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No channel has a default, so a key that never appeared throws; a payload without w fails
        // on white, reported with the key w.
        return ColorSeriesPreviewStep(
            red = red ?: throw Util.missingProperty("red", "r", reader),
            green = green ?: throw Util.missingProperty("green", "g", reader),
            blue = blue ?: throw Util.missingProperty("blue", "b", reader),
            white = white ?: throw Util.missingProperty("white", "w", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ColorSeriesPreviewStep?) {
        // A null value throws instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("r")
        intAdapter.toJson(writer, value.red)
        writer.name("g")
        intAdapter.toJson(writer, value.green)
        writer.name("b")
        intAdapter.toJson(writer, value.blue)
        writer.name("w")
        intAdapter.toJson(writer, value.white)
        writer.endObject()
    }

    /**
     * 44 is the exact length of the result, 21 characters for the prefix plus 22 for the class
     * name plus 1 for the bracket.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ColorSeriesPreviewStep").append(')')
    }
}
