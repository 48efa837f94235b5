/*
 * Reads and writes PersistingOneTimeAlarmResults as a one-key JSON object. Reading loops over
 * every name in the object and keeps only "is_enabled". Writing always emits that key.
 */
package co.vallenor.rest.usecase.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PersistingOneTimeAlarmResultsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PersistingOneTimeAlarmResults>() {
    private val options: JsonReader.Options = JsonReader.Options.of("is_enabled")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "isEnabled",
    )

    override fun toString(): String = "GeneratedJsonAdapter(PersistingOneTimeAlarmResults)"

    override fun fromJson(reader: JsonReader): PersistingOneTimeAlarmResults {
        var isEnabled: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 matches the only entry in options. Any other key hits -1 and is skipped
            // along with its value, so unexpected fields are tolerated.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> isEnabled = booleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A missing "is_enabled" key yields isEnabled = null rather than an error.
        return PersistingOneTimeAlarmResults(
            isEnabled = isEnabled,
        )
    }

    override fun toJson(writer: JsonWriter, value: PersistingOneTimeAlarmResults?) {
        // Only the wrapper object must be non-null. A null isEnabled field is still handed to
        // booleanAdapter.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("is_enabled")
        booleanAdapter.toJson(writer, value.isEnabled)
        writer.endObject()
    }
}
