/*
 * Reads and writes GetNewAlarmSettingsDesignConfig as a JSON object with the single key
 * is_enabled. It uses a nullable Boolean adapter that the constructor fetches once from Moshi.
 * fromJson matches names by their position in options, and toJson always writes the key.
 */
package co.vallenor.rest.usecase.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GetNewAlarmSettingsDesignConfigJsonAdapter : JsonAdapter<GetNewAlarmSettingsDesignConfig> {
    private val options: JsonReader.Options

    private val booleanAdapter: JsonAdapter<Boolean?>

    constructor(moshi: Moshi) {

        val isEnabled: JsonReader.Options = JsonReader.Options.of("is_enabled")
        this.options = isEnabled
        booleanAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "isEnabled")
    }
    override fun fromJson(reader: JsonReader): GetNewAlarmSettingsDesignConfig {
        var isEnabled: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for is_enabled and -1 for any other name. If the key repeats,
            // the last value wins. If it is absent, isEnabled stays null.
            when (reader.selectName(options)) {
                0 -> {
                    isEnabled = booleanAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GetNewAlarmSettingsDesignConfig(isEnabled)
    }

    override fun toJson(writer: JsonWriter, value: GetNewAlarmSettingsDesignConfig?) {
        if (value == null) {
            // A null config object is rejected here, while a null isEnabled inside it is passed on
            // to booleanAdapter.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("is_enabled")
        booleanAdapter.toJson(writer, value.isEnabled)
        writer.endObject()
    }

    /**
     * The capacity argument only presizes the builder.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(")
        append("GetNewAlarmSettingsDesignConfig")
        append(')')
    }
}
