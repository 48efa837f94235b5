/*
 * Maps the top-level data of GetDefaultQuery, which is a single optional defaults object parsed
 * and written by ScheduleEntryAdapter. Unlike the list adapters here, it wraps with obj() without
 * buffering and tolerates the field being missing.
 */
package app.graphql.adapter

import app.query.GetDefaultQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object DefaultsAdapter : Adapter<GetDefaultQuery.Data> {
    private val RESPONSE_FIELDS = listOf("defaults")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetDefaultQuery.Data {
        var defaults: GetDefaultQuery.Defaults? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                0 -> {
                    // A JSON null gives null here, and an absent key leaves the variable null too,
                    // so Data is built either way without throwing.
                    defaults = ScheduleEntryAdapter.obj().nullable()
                        .fromJson(reader, customScalarAdapters)
                }

                else -> break
            }
        }
        return GetDefaultQuery.Data(defaults)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetDefaultQuery.Data) {
        // Always writes the defaults key, as null when value.defaults is null.
        writer.name("defaults")
        ScheduleEntryAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.defaults)
    }
}
