package app.graphql.adapter

import app.library2.TypenameFragmentAdapter
import app.query.CategorySelviRexQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Holds a category: __typename, an optional selviRex, and the fields that EntryFieldsAdapter
 * reads from the same reader.
 */
object FeaturedCategoryAdapter : Adapter<CategorySelviRexQuery.Category> {
    /**
     * The order must match the when branches: 0 is "__typename" and 1 is "selviRex".
     */
    private val RESPONSE_NAMES = listOf(
        "__typename",
        "selviRex"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CategorySelviRexQuery.Category {
        var __typename: String? = null

        var selviRex: CategorySelviRexQuery.SelviRex? = null

        while(true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> selviRex = TypedMetaAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object again
        reader.rewind()
        // Runs only after the loop has ended, which happens on any result other than 0 or 1.
        val entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)

        // __typename!! throws if absent; selviRex may be null.
        return CategorySelviRexQuery.Category(
            __typename = __typename!!,
            selviRex = selviRex,
            entryFields =  entryFields
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CategorySelviRexQuery.Category) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        writer.name("selviRex")
        TypedMetaAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.selviRex)

        // Called with no key name, after the two named fields.
        TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)

    }
}
