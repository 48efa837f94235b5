/*
 * Describes the GraphQL operation that loads the sounds of an onboarding view chosen by location
 * and device. A location-input adapter serializes its four constructor values as variables. An
 * object adapter reads the response into Data, then into the view collection, its items and each
 * item's sounds. The query asks for at most one view, so items holds zero or one entry.
 */
package app.query

import app.graphql.adapter.LocationQueryInputAdapter
import app.graphql.adapter.OnboardingCollectionAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.library2.SoundFields
import app.schema.FieldTypes
import app.graphql.OnboardingViewQuery

data class SoundOnboardingViewQuery(
  val location: String,
  val deviceDevCode: String,
  val contentLimit: Int,
  val preview: Boolean,
) : Query<SoundOnboardingViewQuery.Data> {
  override fun id(): String = "78111b7c96ef4259daab60add600f0ed9a95efad660e2334bb47dcbfe65e9c06"

  override fun name(): String = "GetSoundOnboardingView"

  override fun document(): String = DOCUMENT


  override fun adapter(): Adapter<Data> = OnboardingCollectionAdapter.obj()

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters)
      {
    // The adapter receives the query itself and has to supply all four non-null variables declared
    // in DOCUMENT.
    LocationQueryInputAdapter.toJson(writer, customScalarAdapters, this)
  }


  override fun rootField(): CompiledField =
      CompiledField.Builder("data", FieldTypes.type).selections(OnboardingViewQuery.selections).build()

  // String form names the operation's full query class.
  override fun toString(): String =
      "GetSoundOnboardingViewQuery(location=$location, deviceDevCode=$deviceDevCode, contentLimit=$contentLimit, preview=$preview)"

  data class Data(
    val onboardingViewCollection: OnboardingViewCollection?
  ) : Query.Data

  /**
   * Both items lists allow null entries, so callers must skip nulls inside a non-null list.
   */
  data class OnboardingViewCollection(
    val items: List<Item?>
  )

  data class Item(
    val soundsCollection: SoundsCollection?
  )

  data class SoundsCollection(
    val items: List<SoundItem?>
  )

  /**
   * Holds __typename beside the SoundFields fragment data for one sound.
   */
  data class SoundItem(
    val __typename: String,
    val soundFields: SoundFields
  ) {
    // String form uses the item's schema-derived name.
    override fun toString(): String = "Item1(__typename=$__typename, soundFields=$soundFields)"
  }

  companion object {
    /**
     * The where filter joins location equality with devCode_in over a one-element list holding
     * deviceDevCode, and limit: 1 keeps a single matching view. With contentLimit 8, for example,
     * that view returns up to 8 sounds, each with at most 10 edit phase types and 10 filters.
     */
    val DOCUMENT: String = "query GetSoundOnboardingView(\$location: String!, \$deviceDevCode: String!, \$contentLimit: Int!, \$preview: Boolean!) { onboardingViewCollection(where: { AND: [{ location: \$location } ,{ device: { devCode_in: [\$deviceDevCode] }  } ] } , preview: \$preview, limit: 1) { items { soundsCollection(limit: \$contentLimit, preview: \$preview) { items { __typename ...SoundFields } } } } }  fragment EntryFields on Entry { sys { id firstPublishedAt } }  fragment ThemeFields on Theme { title displayTitle color backgroundColor thumbnailImage(preview: \$preview) { url } }  fragment FilterFields on Filter { __typename ...EntryFields title }  fragment SoundFields on Sound { __typename ...EntryFields hatchId title description hidden newItem image(preview: \$preview) { url } portraitImage { url } thumbnailImage(preview: \$preview) { url } wavFile(preview: \$preview) { url } editPhaseTypeCollection(preview: \$preview, limit: 10) { items { devCode } } theme(preview: \$preview) { __typename ...ThemeFields } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }"

  }
}
