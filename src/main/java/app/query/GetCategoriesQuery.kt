/*
 * Describes the GetCategories GraphQL operation for Apollo. The constructor holds the four query
 * variables and serializeVariables writes them as JSON. document() supplies the query text, and
 * adapter() parses the response into the nested Data, CategoryCollection and Item classes. Each
 * Item carries the category's __typename and its CategoryFields fragment.
 */
package app.query

import app.graphql.CategoryCollectionQuery
import app.graphql.adapter.CategoryCollectionAdapter
import app.graphql.adapter.ContentQueryVariablesAdapter
import app.library2.CategoryFields
import app.schema.FieldTypes
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class GetCategoriesQuery(
    val ids: List<String>,
    val preview: Boolean,
    val contentLimit: Int,
    val categoryLimit: Int,
) : Query<GetCategoriesQuery.Data> {
    /**
     * Fixed operation identifier. Apollo can send it in place of the full text, so it has to stay
     * paired with queryText().
     */
    override fun id(): String =
        "e6f965e6619db1e4e9f54481fa479ee4e3741d2a6ee21783ddc5cb6058b896e3"

    override fun name(): String = "GetCategories"

    override fun document(): String = GetCategoriesDocument.queryText()

    /**
     * obj() wraps the adapter so that it consumes the response's JSON object and yields Data.
     */
    override fun adapter(): Adapter<Data> =
        CategoryCollectionAdapter.instance.obj()

    /**
     * The JSON keys written here have to match the variables declared in queryText(). All of them
     * are non-null there, so none may be omitted.
     */
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
    ) = ContentQueryVariablesAdapter.toJson(writer, customScalarAdapters, this)

    override fun rootField(): CompiledField = CompiledField.Builder("data", FieldTypes.type)
        .selections(CategoryCollectionQuery.selections)
        .build()

    companion object GetCategoriesDocument {
        // Dollar signs are escaped so that Kotlin does not interpolate them. contentLimit caps
        // both the category list itself and the sounds, tracks, channels and colors under each
        // category. categoryLimit caps only subcategories, which are returned under the alias
        // subcategories instead of items.
        fun queryText(): String =
            "query GetCategories(\$ids: [String!]!, \$preview: Boolean!, \$contentLimit: Int!, \$categoryLimit: Int!) { categoryCollection(where: { sys: { id_in: \$ids }  } , limit: \$contentLimit, preview: \$preview) { items { __typename ...CategoryFields } } }  fragment EntryFields on Entry { sys { id firstPublishedAt } }  fragment CategoryFields on Category { __typename ...EntryFields title description devCode soundsCollection(limit: \$contentLimit, preview: \$preview) { items { __typename ...EntryFields } } tracksCollection(limit: \$contentLimit, preview: \$preview) { items { __typename ...EntryFields } } channelsCollection(limit: \$contentLimit, preview: \$preview) { items { __typename ...EntryFields } } colorsCollection(limit: \$contentLimit, preview: \$preview) { items { __typename ...EntryFields } } subcategoriesCollection(limit: \$categoryLimit, preview: \$preview) { subcategories: items { __typename ...EntryFields } } }"
    }

    data class Data(
        val categoryCollection: CategoryCollection?,
    ) : Query.Data

    data class CategoryCollection(
        val items: List<Item?>,
    )

    data class Item(
        val __typename: String,
        val categoryFields: CategoryFields,
    )
}
