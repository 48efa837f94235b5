/*
 * Defines the GetAppView GraphQL query for an Apollo client. The five constructor values become
 * the query's variables, and serializeVariables writes them out. DOCUMENT holds the text that is
 * sent, and adapter() reads the response into Data. Data, AppViewCollection, Item,
 * CategoriesCollection and Category are nested in the same way as the selection set. Nullable
 * fields and list elements match the response, where any of them may be missing.
 */
package app.query

import app.graphql.adapter.AppViewCollectionAdapter
import app.graphql.adapter.LocationInputAdapter
import app.library2.CategoryFields
import app.schema.FieldTypes
import app.graphql.AppViewQuery
import java.io.IOException
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Each property is used as a variable in DOCUMENT under the same name.
 */
data class GetAppViewQuery(
    val location: String,
    val deviceDevCode: String,
    val categoryLimit: Int,
    val contentLimit: Int,
    val preview: Boolean,
) : Query<GetAppViewQuery.Data> {
    override fun adapter(): Adapter<Data> = AppViewCollectionAdapter.obj()

    /**
     * Writing the variables is passed to LocationInputAdapter, with this query as the value. Any
     * IOException from the writer goes up to the caller.
     */
    @Throws(IOException::class)
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) =
        LocationInputAdapter.toJson(writer, customScalarAdapters, this)

    override fun document(): String = DOCUMENT

    /**
     * The compiled selection tree is rooted at a field named data of FieldTypes.type, and its
     * child selections come from AppViewQuery.
     */
    override fun rootField(): CompiledField = CompiledField.Builder("data", FieldTypes.type)
        .selections(AppViewQuery.selections)
        .build()

    /**
     * A fixed identifier string for this operation, returned unchanged on every call.
     */
    override fun id(): String = "cc442dda161da2163b239caef675cd44bd48e86d045b4c40e9b7ba2567dbc497"

    override fun name(): String = "GetAppView"

    companion object {
        /**
         * ${'$'} puts a literal dollar sign into the text, so GraphQL variable names are not read
         * as Kotlin string templates. The query asks for at most one appViewCollection entry
         * (limit 1). That entry must match both the location and a device whose devCode is in a
         * one-element list. categoryLimit caps both the categories and each category's
         * subcategories. contentLimit caps the sounds, tracks, channels and colors collections
         * separately.
         */
        val DOCUMENT: String
            get() = "query GetAppView(${'$'}location: String!, ${'$'}deviceDevCode: String!, ${'$'}categoryLimit: Int!, ${'$'}contentLimit: Int!, ${'$'}preview: Boolean!) { appViewCollection(limit: 1, preview: ${'$'}preview, where: { AND: [{ location: ${'$'}location } ,{ device: { devCode_in: [${'$'}deviceDevCode] }  } ] } ) { items { hidden categoriesCollection(preview: ${'$'}preview, limit: ${'$'}categoryLimit) { categories: items { __typename ...CategoryFields } } } } }  fragment EntryFields on Entry { sys { id firstPublishedAt } }  fragment CategoryFields on Category { __typename ...EntryFields title description devCode soundsCollection(limit: ${'$'}contentLimit, preview: ${'$'}preview) { items { __typename ...EntryFields } } tracksCollection(limit: ${'$'}contentLimit, preview: ${'$'}preview) { items { __typename ...EntryFields } } channelsCollection(limit: ${'$'}contentLimit, preview: ${'$'}preview) { items { __typename ...EntryFields } } colorsCollection(limit: ${'$'}contentLimit, preview: ${'$'}preview) { items { __typename ...EntryFields } } subcategoriesCollection(limit: ${'$'}categoryLimit, preview: ${'$'}preview) { subcategories: items { __typename ...EntryFields } } }"
    }

    data class Data(
        val appViewCollection: AppViewCollection?,
    ) : Query.Data

    data class AppViewCollection(
        val items: List<Item?>,
    )

    data class Item(
        val hidden: Boolean?,
        val categoriesCollection: CategoriesCollection?,
    )

    /**
     * The categories property is filled from the response alias written as categories: items.
     */
    data class CategoriesCollection(
        val categories: List<Category?>,
    )

    /**
     * __typename is kept next to the CategoryFields fragment data, which is read from the same
     * response object.
     */
    data class Category(
        val __typename: String,
        val categoryFields: CategoryFields,
    )
}
