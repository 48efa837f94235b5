/*
 * Maps UnwindSwapTitleCopy to a JSON object whose "is_enabled" key carries a string. That string
 * lands in the value property. Unrelated keys are ignored on read.
 */
package co.vallenor.rest.usecase.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UnwindSwapTitleCopyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UnwindSwapTitleCopy>() {
    private val options: JsonReader.Options = JsonReader.Options.of("is_enabled")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "value")

    override fun toString(): String = "GeneratedJsonAdapter(UnwindSwapTitleCopy)"

    override fun fromJson(reader: JsonReader): UnwindSwapTitleCopy {
        var value: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Only "is_enabled" (index 0) is decoded with stringAdapter. Every other key and its
            // value is skipped, and a missing key leaves value null.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> value = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return UnwindSwapTitleCopy(
                value = value
        )
    }

    override fun toJson(writer: JsonWriter, value: UnwindSwapTitleCopy?) {
        // Passing a null wrapper throws here. A non-null wrapper whose value is null still writes
        // the key.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("is_enabled")
        stringAdapter.toJson(writer, value.value)
        writer.endObject()
    }
}
