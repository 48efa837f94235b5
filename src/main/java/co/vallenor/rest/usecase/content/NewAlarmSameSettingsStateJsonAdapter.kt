/*
 * Converts NewAlarmSameSettingsState to and from a JSON object with a single "is_enabled" key. The
 * value is handled by a nullable Boolean adapter taken from the supplied Moshi.
 */
package co.vallenor.rest.usecase.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NewAlarmSameSettingsStateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NewAlarmSameSettingsState>() {
    private val options: JsonReader.Options = JsonReader.Options.of("is_enabled")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isEnabled")

    override fun toString(): String = "GeneratedJsonAdapter(NewAlarmSameSettingsState)"

    override fun fromJson(reader: JsonReader): NewAlarmSameSettingsState {
        // If the key is absent, isEnabled stays null. If the key appears twice, the last value
        // read wins.
        var isEnabled: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "is_enabled" and -1 for any other key. For -1 the name and
            // its value are both skipped, so extra fields don't break the parse.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> isEnabled = booleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return NewAlarmSameSettingsState(
                isEnabled = isEnabled
        )
    }

    override fun toJson(writer: JsonWriter, value: NewAlarmSameSettingsState?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("is_enabled")
        booleanAdapter.toJson(writer, value.isEnabled)
        writer.endObject()
    }
}
