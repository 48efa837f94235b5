package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import graphql.json.JsonReader2
import graphql.json.JsonWriter
import graphql.scalars.Adapter
import graphql.scalars.Adapters
import graphql.scalars.CustomScalarAdapters

object SubcategoriesAdapter : Adapter<FindContainingSubcategoryQuery.SubcategoryCollection1> {
    private val RESPONSE_FIELDS = listOf("subcategories")

    override fun fromJson(
        reader: JsonReader2,
        customScalarAdapters: CustomScalarAdapters,
    ): FindContainingSubcategoryQuery.SubcategoryCollection1 {
        var subcategories: List<FindContainingSubcategoryQuery.Subcategory?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // Each element is read by ItemTypenameAdapter2 through obj(..., true), and null
                // elements are kept. Index 0 is "subcategories", the only entry in
                // RESPONSE_FIELDS.
                0 -> subcategories =
                        Adapters
                            .list(Adapters.nullable(Adapters.obj(ItemTypenameAdapter2, true)))
                            .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // subcategories!! makes the key required and throws when it is absent. An empty array is
        // accepted.
        return FindContainingSubcategoryQuery.SubcategoryCollection1(
            subcategories = subcategories!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FindContainingSubcategoryQuery.SubcategoryCollection1,
    ) {
        writer.name("subcategories")
        // Uses the same wrapping as fromJson so a value written here parses back to equal nesting.
        Adapters
            .list(Adapters.nullable(Adapters.obj(ItemTypenameAdapter2, true)))
            .toJson(writer, customScalarAdapters, value.subcategories)
    }
}
