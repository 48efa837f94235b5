/*
 * Converts AltTag objects to and from JSON with the keys id, text, detail and displayOrder using
 * Moshi. The per-type adapters are fetched once when the adapter is built, and both directions
 * reuse them. Reading stores each known key in a local variable, skips unknown keys, and builds
 * the AltTag only after the whole object has been read, so a missing required key can be detected
 * at the end.
 */
package com.lornerel.lib.domain.entity.content

import co.vallenor.rest.data.model.AltTag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AltTagJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AltTag>() {
    /**
     * The position of each name in this list is the number selectName returns in fromJson, so
     * reordering the list means reordering the when branches too.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "text",
            "detail",
            "displayOrder",
        )
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.java,
            emptySet(),
            "id",
        )
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "text",
        )
    /**
     * This adapter reads the same String type as stringAdapter but is declared nullable, so a JSON
     * null for detail is kept instead of rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "detail",
        )
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "displayOrder",
        )

    override fun toString(): String = "GeneratedJsonAdapter(${"AltTag"})"

    override fun fromJson(reader: JsonReader): AltTag {
        var id: Long? = null
        var text: String? = null
        var detail: String? = null
        var displayOrder: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The keys id, text and displayOrder reject an explicit JSON null here; a missing
                // key is caught separately when the object is built.
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader,
                )
                1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "text",
                    "text",
                    reader,
                )
                2 -> detail = nullableStringAdapter.fromJson(reader)
                3 -> displayOrder = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "displayOrder",
                    "displayOrder",
                    reader,
                )
                -1 -> {
                    // A result of -1 means the name is not in options; both the name and its whole
                    // value are skipped so the reader moves on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only detail may be absent, and it then becomes null; any other missing key throws here.
        // If a key appears twice in the input, the last value read wins.
        return AltTag(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            detail = detail,
            displayOrder = displayOrder ?: throw Util.missingProperty(
                "displayOrder",
                "displayOrder",
                reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value_: AltTag?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Fields are written in a fixed order that matches the options list used by fromJson.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("detail")
        nullableStringAdapter.toJson(writer, value_.detail)
        writer.name("displayOrder")
        intAdapter.toJson(writer, value_.displayOrder)
        writer.endObject()
    }
}
