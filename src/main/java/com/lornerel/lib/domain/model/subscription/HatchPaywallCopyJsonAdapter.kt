/*
 * Converts HatchPaywallCopy to and from a JSON object that holds a title string and a bullets
 * array of strings. fromJson reads each key through options, passes the title to a string adapter
 * and the array to a List<String> adapter, and skips unknown keys. Both keys must be present and
 * non-null, though an empty bullets array is accepted. toJson writes title, then bullets.
 */
package com.lornerel.lib.domain.model.subscription

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [HatchPaywallCopy].
 */
public class HatchPaywallCopyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HatchPaywallCopy>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "bullets")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")
    /**
     * The list adapter is looked up by the parameterized type List<String>, so Moshi reads each
     * element with its String handling.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "bullets")
    /**
     * Capacity 38 equals the length of GeneratedJsonAdapter(HatchPaywallCopy): 21 + 16 + 1.
     */
    public override fun toString(): String =
            buildString(38) {
                append("GeneratedJsonAdapter(").append("HatchPaywallCopy").append(')') }
    public override fun fromJson(reader: JsonReader): HatchPaywallCopy {
        var title: String? = null
        var bullets: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                 }
                 0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                 1 -> bullets = listOfStringAdapter.fromJson(reader) ?: throw
                         Util.unexpectedNull("bullets", "bullets", reader)
            }
        }

        reader.endObject()
        // A repeated key keeps its last value, and a missing key throws missingProperty.
        return HatchPaywallCopy(title = title ?: throw Util.missingProperty("title", "title",
                reader), bullets = bullets ?: throw Util.missingProperty("bullets", "bullets", reader))
    }

    public override fun toJson(writer: JsonWriter, value_: HatchPaywallCopy?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)

        writer.name("bullets")
        listOfStringAdapter.toJson(writer, value_.bullets)
        writer.endObject()
    }
}
