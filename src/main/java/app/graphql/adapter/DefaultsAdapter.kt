package app.graphql.adapter

import app.query.GetDefaultQuery
import graphql.json.JsonReader2
import graphql.json.JsonWriter
import graphql.scalars.Adapter
import graphql.scalars.Adapters
import graphql.scalars.CustomScalarAdapters

object DefaultsAdapter : Adapter<GetDefaultQuery.Data> {
    private val RESPONSE_FIELDS = listOf("defaults")

    /**
     * Only "defaults" is read, through ScheduleEntryAdapter.
     */
    override fun fromJson(reader: JsonReader2, customScalarAdapters: CustomScalarAdapters): GetDefaultQuery.Data {
        var defaults: GetDefaultQuery.Defaults? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                0 -> {
                    // Nullable field: a null value or a missing key leaves defaults null, and a
                    // repeated key keeps the last value.
                    defaults = Adapters.nullable(Adapters.obj(ScheduleEntryAdapter))
                        .fromJson(reader, customScalarAdapters)
                }

                else -> break
            }
        }
        return GetDefaultQuery.Data(defaults)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetDefaultQuery.Data) {
        // The key is always written, even when defaults is null.
        writer.name("defaults")
        Adapters.nullable(Adapters.obj(ScheduleEntryAdapter)).toJson(writer, customScalarAdapters, value.defaults)
    }
}
