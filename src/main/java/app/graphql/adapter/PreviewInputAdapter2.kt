package app.graphql.adapter

import app.query.GetLorviRenTagListQuery
import graphql.json.JsonReader2
import graphql.json.JsonWriter
import graphql.scalars.Adapter
import graphql.scalars.Adapters
import graphql.scalars.CustomScalarAdapters

/**
 * Handles query variables and works in one direction only. fromJson always throws, and toJson
 * writes "id" then "preview".
 */
object PreviewInputAdapter2 : Adapter<GetLorviRenTagListQuery> {

    override fun fromJson(reader: JsonReader2, customScalarAdapters: CustomScalarAdapters): GetLorviRenTagListQuery {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetLorviRenTagListQuery) {
        writer.name("id")
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("preview")
        // The JSON key is "preview", while the property is isPreview.
        Adapters.BooleanAdapter.toJson(writer, customScalarAdapters, value.isPreview)
    }
}
