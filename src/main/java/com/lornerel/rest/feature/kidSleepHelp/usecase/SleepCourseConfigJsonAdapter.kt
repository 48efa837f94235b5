/*
 * Converts SleepCourseConfig to and from JSON by matching its single field include_time_units
 * against a prebuilt name table. The boolean value itself is delegated to Moshi's Boolean adapter.
 * Reading walks the object once and skips unknown keys. It fails if the field is null or absent.
 * Writing emits an object with just that field and rejects a null value.
 */
package com.lornerel.rest.feature.kidSleepHelp.usecase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SleepCourseConfigJsonAdapter(moshi: Moshi) : JsonAdapter<SleepCourseConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("include_time_units")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "includeTimeUnits")

    override fun fromJson(reader: JsonReader): SleepCourseConfig {
        var includeTimeUnits: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for include_time_units and -1 for any other name.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails here, while an absent field is caught after the
                    // loop; if the key repeats, the last value wins.
                    includeTimeUnits = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("includeTimeUnits",
                        "include_time_units", reader)
                }
            }
        }
        reader.endObject()
        return SleepCourseConfig(
            includeTimeUnits = includeTimeUnits ?: throw Util.missingProperty("includeTimeUnits",
                "include_time_units", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SleepCourseConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("include_time_units")
        booleanAdapter.toJson(writer, value.includeTimeUnits)
        writer.endObject()
    }

    /**
     * 39 is the exact length of "GeneratedJsonAdapter(SleepCourseConfig)": 21 + 17 + 1.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("SleepCourseConfig").append(')')
    }
}
