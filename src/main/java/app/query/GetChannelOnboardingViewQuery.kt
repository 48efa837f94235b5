/*
 * Describes the GetChannelOnboardingView operation. serializeVariables turns the four constructor
 * values into query variables. The response is read into Data, whose onboarding view holds a list
 * of channel entries. Each channel entry carries only its __typename and the EntryFields fragment,
 * which is its sys id and firstPublishedAt.
 */
package app.query

import app.graphql.OnboardingQueryFields
import app.graphql.adapter.LocationQueryInputAdapter2
import app.graphql.adapter.OnboardingViewCollectionAdapter
import app.library2.EntryFields
import app.schema.FieldTypes
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class GetChannelOnboardingViewQuery(
    val location: String,
    val deviceDevCode: String,
    val contentLimit: Int, val preview: Boolean,
) :
    Query<GetChannelOnboardingViewQuery.Data> {
    /**
     * Fixed operation identifier that has to stay paired with queryText().
     */
    override fun id(): String =
        "76408498b3324dd657e926252fe65106745f41bb3d51170129276ca4c18527d7"

    override fun name(): String = "GetChannelOnboardingView"

    override fun document(): String = GetChannelOnboardingViewDocument.queryText()

    override fun adapter(): Adapter<Data> =
        OnboardingViewCollectionAdapter.obj()

    /**
     * Passes the whole query object, so location, deviceDevCode, contentLimit and preview are all
     * written. Each is declared non-null in the document.
     */
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
    ) =
        LocationQueryInputAdapter2.instance.toJson(writer, customScalarAdapters, this)

    override fun rootField(): CompiledField = CompiledField.Builder("data", FieldTypes.type)
        .selections(OnboardingQueryFields.onboardingFields)
        .build()

    companion object GetChannelOnboardingViewDocument {
        // The where clause combines, with AND, an exact location match and a device whose devCode
        // is in a one-element list. Because of limit: 1, items holds at most one view, and
        // contentLimit caps only that view's channels.
        fun queryText(): String =
            "query GetChannelOnboardingView(\$location: String!, \$deviceDevCode: String!, \$contentLimit: Int!, \$preview: Boolean!) { onboardingViewCollection(where: { AND: [{ location: \$location } ,{ device: { devCode_in: [\$deviceDevCode] }  } ] } , preview: \$preview, limit: 1) { items { channelsCollection(limit: \$contentLimit, preview: \$preview) { items { __typename ...EntryFields } } } } }  fragment EntryFields on Entry { sys { id firstPublishedAt } }"
    }

    data class Data(
        val onboardingViewCollection: OnboardingViewCollection?,
    ) : Query.Data

    data class OnboardingViewCollection(
        val items: List<Item?>,
    )

    /**
     * channelsCollection is nullable, so a matching view may still yield no channel list.
     */
    data class Item(
        val channelsCollection: ChannelsCollection?,
    )

    data class ChannelsCollection(
        val items: List<Item1?>,
    )

    data class Item1(
        val __typename: String,
        val entryFields: EntryFields,
    )
}
