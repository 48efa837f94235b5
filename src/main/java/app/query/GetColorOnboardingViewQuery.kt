/*
 * Describes one GraphQL query operation that fetches the colors attached to an onboarding view,
 * selected by location and device code. The constructor values become the query variables. The
 * companion holds the query text. The nested data classes mirror the selected response shape, from
 * the view collection down to each color's fragment data. Writing variables and reading the
 * response are each handed to a separate adapter object.
 */
package app.query

import app.graphql.ColorQueryFields
import app.graphql.adapter.ContentQueryInputAdapter
import app.graphql.adapter.OnboardingWrapperAdapter
import app.library2.ColorFields
import app.schema.FieldTypes
import java.io.IOException
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * All four properties are required variables. preview is passed to the view collection, to the
 * colors collection and to the image, series and filter fields inside ColorFields.
 */
data class GetColorOnboardingViewQuery(
    val location: String,
    val deviceDevCode: String,
    val contentLimit: Int,
    val preview: Boolean
) : Query<GetColorOnboardingViewQuery.Data> {

    override fun id():String  = "effbbfb9453cf4630bdd36537833fe225da004b3581cee5c8115b533740616a7"

    // Adapter that reads the response data
    override fun adapter(): Adapter<Data>  {
        return OnboardingWrapperAdapter.obj()
    }

    // Writes the query variables
    @Throws(IOException::class)
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        ContentQueryInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    // The query document
    override fun document()  = Companion.document()

    override fun name()  = "GetColorOnboardingView"

    // Root field with its selections
    override fun rootField(): CompiledField  {
        // The root field is named data, and its child selections are taken from
        // ColorQueryFields.onboardingFields rather than built here.
        return CompiledField.Builder("data", FieldTypes.type).selections(ColorQueryFields.onboardingFields).build()
    }



    companion object {
        /**
         * The view collection is capped at one entry and must match both location and device code.
         * contentLimit caps only colorsCollection, while the series and filter lists inside
         * ColorFields keep fixed caps of 50 and 10. Fragments that ColorFields spreads,
         * EntryFields and FilterFields, have to be defined in the same text for the query to be
         * valid.
         */
        fun document() = "query GetColorOnboardingView(\$location: String!, \$deviceDevCode: String!, \$contentLimit: Int!, \$preview: Boolean!) { onboardingViewCollection(where: { AND: [{ location: \$location } ,{ device: { devCode_in: [\$deviceDevCode] }  } ] } , preview: \$preview, limit: 1) { items { colorsCollection(limit: \$contentLimit, preview: \$preview) { items { __typename ...ColorFields } } } } }  fragment EntryFields on Entry { sys { id firstPublishedAt } }  fragment FilterFields on Filter { __typename ...EntryFields title }  fragment ColorFields on Color { __typename ...EntryFields hatchId title description hidden color rotateSeries image(preview: \$preview) { url } seriesCollection(limit: 50, preview: \$preview) { items { __typename ...EntryFields color duration description } } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }"
    }

    /**
     * Every level is nullable, down to individual list entries, so a caller walks Data, the single
     * view item, its colorsCollection and each Item1 with a null check at each step.
     */
    data class Data(
        val onboardingViewCollection: OnboardingViewCollection?
    ) : Query.Data

    data class OnboardingViewCollection(
        val items: List<Item?>
    )

    data class Item(
        val colorsCollection: ColorsCollection?
    )

    data class ColorsCollection(
        val items: List<Item1?>
    )

    data class Item1(
        val __typename: String,
        val colorFields: ColorFields
    )
}
