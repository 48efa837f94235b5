/*
 * Builds a GraphQL query that looks for an entry carrying a given hatch id in the track, channel,
 * sound and color collections, and returns the subcategories that link to that entry. The three
 * constructor values are written out as the query's variables through HatchInputAdapter, and the
 * response data is read through the adapter returned by adapter() into the nested Data tree. Data
 * holds one nullable collection per entry kind. Each collection lists items, each item wraps a
 * nullable subcategory collection, and that collection lists subcategories carrying the
 * ContainingSubcategoryFields fragment. The four branches share one shape; the suffixes (none, 1,
 * 2, 3) keep the track, channel, sound and color branches apart, and every class defines value
 * equality and hashing by hand over all of its fields.
 */
package app.query

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter
import app.graphql.HatchCollectionsQuery
import app.graphql.adapter.CollectionsAdapter
import app.graphql.adapter.HatchInputAdapter
import app.library2.ContainingSubcategoryFields
import app.schema.FieldTypes

/**
 * Looks up the subcategories that link to the entry with the given hatch id
 *
 * @param hatchId The hatch id of the track, channel, sound or color
 * @param linkingParentLimit The maximum number of linking subcategories to return per entry
 * @param preview Passed as the preview flag of every collection in the query
 */
public class FindContainingSubcategoryQuery(
  public val hatchId: Int,
  public val linkingParentLimit: Int,
  public val preview: Boolean,
) : Query<FindContainingSubcategoryQuery.Data> {
  /**
   * Apollo reads the response's data object through this adapter, so it must build the Data tree
   * declared below; obj() wraps the adapter returned by CollectionsAdapter for use as an object
   * adapter.
   */
  public override fun adapter(): Adapter<Data> = CollectionsAdapter.obj()

  /**
   * Writes hatchId, linkingParentLimit and preview through HatchInputAdapter, passing this query
   * instance itself. The written names must match $hatchId, $linkingParentLimit and $preview in
   * queryDocument, because all three are declared non-null there.
   */
  public override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit = HatchInputAdapter.toJson(writer,
      customScalarAdapters, this)

  /**
   * Returns the shared companion string, so every instance sends the same text, and only the
   * variables differ between calls.
   */
  public override fun document(): String = queryDocument

  /**
   * Describes the root "data" field with the selections taken from HatchCollectionsQuery. Apollo
   * uses this compiled shape, not the document text, when it reads or writes a response in a
   * normalized cache.
   */
  public override fun rootField(): CompiledField = CompiledField.Builder("data",
      FieldTypes.type
      ).selections(HatchCollectionsQuery.selections
      ).build()

  /**
   * Returns a fixed identifier that ignores all three constructor values, so every instance of
   * this query reports the same id.
   */
  public override fun id(): String = "138e147478d1c02d2500c64ff4795983b2d5033d3dc961f5ae45c534481f27e6"

  /**
   * Matches the operation name declared after "query" in queryDocument.
   */
  public override fun name(): String = "FindContainingSubcategory"

  /**
   * Two queries are equal only when all three variables match. Instances that compare equal here
   * send identical variables.
   */
  public override fun equals(other: kotlin.Any?): kotlin.Boolean {
    if (this === other) return true
    if (other !is FindContainingSubcategoryQuery) return false
    // hatchId is compared first; a mismatch returns false at once without checking the other two
    // fields.
    if(hatchId != other.hatchId)  return false
    if(linkingParentLimit != other.linkingParentLimit)  return false
    if(preview != other.preview)  return false
    return true
  }

  /**
   * Folds the three fields in declaration order with multiplier 31, and Int overflow wraps
   * silently. For example, hatchId 5, limit 3 and preview true give 0*31+5 = 5, then 5*31+3 = 158,
   * then 158*31+1231 = 6129, since a true Boolean hashes to 1231.
   */
  public override fun hashCode(): kotlin.Int {
    var result = 0
    // The field order here must stay the same as in equals, so that equal instances always produce
    // equal hashes.
    result = result * 31 + (hatchId.hashCode())
    result = result * 31 + (linkingParentLimit.hashCode())
    result = result * 31 + (preview.hashCode())
    return result
  }

  /**
   * Prints all three variables, so log lines can tell apart queries for different entries or
   * limits.
   */
  public override fun toString(): kotlin.String =
      "FindContainingSubcategoryQuery(hatchId=${hatchId}, linkingParentLimit=${linkingParentLimit}, preview=${preview})"

  /**
   * The color branch wraps the linkedFrom result for one color. It is null when the server returns
   * no linkedFrom object for that color.
   */
  public class ParentSubcategories3(
    public val subcategoryCollection: SubcategoryCollection3?,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.ParentSubcategories3) return false
      if(subcategoryCollection !=
          other.subcategoryCollection)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (subcategoryCollection?.hashCode() ?: 0)
      return result
    }

    public override fun toString(): kotlin.String =
        "ParentSubcategories3(subcategoryCollection=${subcategoryCollection})"
  }

  /**
   * The sound branch counterpart of ParentSubcategories3, holding SubcategoryCollection2 rather
   * than a shared type.
   */
  public class ParentSubcategories2(
    public val subcategoryCollection: SubcategoryCollection2?,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.ParentSubcategories2) return false
      if(subcategoryCollection !=
          other.subcategoryCollection)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (subcategoryCollection?.hashCode() ?: 0)
      return result
    }

    public override fun toString(): kotlin.String =
        "ParentSubcategories2(subcategoryCollection=${subcategoryCollection})"
  }

  /**
   * This is the root of the response. Each field comes from a separate top-level collection
   * queried with limit 1 and the same hatch id, so at most one of the four lists is expected to
   * hold the entry.
   */
  public class Data(
    public val trackCollection: TrackCollection?,
    public val channelCollection: ChannelCollection?,
    public val soundCollection: SoundCollection?,
    public val colorCollection: ColorCollection?,
  ) : Query.Data {
    /**
     * Compares the four collections in turn, so two results are equal only when every branch,
     * including each null branch, matches.
     */
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.Data) return false
      if(trackCollection !=
          other.trackCollection)  return false
      if(channelCollection !=
          other.channelCollection)  return false
      if(soundCollection !=
          other.soundCollection)  return false
      if(colorCollection !=
          other.colorCollection)  return false
      return true
    }

    /**
     * A null collection adds 0 to the running hash. With all four fields null the result is 0.
     */
    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (trackCollection?.hashCode() ?: 0)
      result = result * 31 + (channelCollection?.hashCode() ?: 0)
      result = result * 31 + (soundCollection?.hashCode() ?: 0)
      result = result * 31 + (colorCollection?.hashCode() ?: 0)
      return result
    }

    public override fun toString(): kotlin.String =
        "Data(trackCollection=${trackCollection}, channelCollection=${channelCollection}, soundCollection=${soundCollection}, colorCollection=${colorCollection})"
  }

  /**
   * Represents one track item, reduced to its linkedFrom wrapper. A null wrapper means no linking
   * data came back for this track.
   */
  public class Track(
    public val parentSubcategories: ParentSubcategories?,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.Track) return false
      if(parentSubcategories != other.parentSubcategories)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (parentSubcategories?.hashCode() ?: 0)
      return result
    }

    public override fun toString(): kotlin.String =
        "Track(parentSubcategories=${parentSubcategories})"
  }

  /**
   * The channel counterpart of Track, pointing at ParentSubcategories1 rather than the track
   * branch's wrapper.
   */
  public class Channel(
    public val parentSubcategories: ParentSubcategories1?,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.Channel) return false
      if(parentSubcategories != other.parentSubcategories)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (parentSubcategories?.hashCode() ?: 0)
      return result
    }

    public override fun toString(): kotlin.String =
        "Channel(parentSubcategories=${parentSubcategories})"
  }

  /**
   * tracks is a non-null list whose elements may be null, and the query caps it at one item
   * through limit 1. Equality compares elements in order through the List contract.
   */
  public class TrackCollection(
    public val tracks: List<Track?>,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.TrackCollection) return false
      if(tracks != other.tracks)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (tracks.hashCode())
      return result
    }

    public override fun toString(): kotlin.String = "TrackCollection(tracks=${tracks})"
  }

  /**
   * A subcategory in the color branch. __typename is requested next to the fragment spread, and
   * containingSubcategoryFields is never null once parsing succeeds.
   */
  public class Subcategory3(
    public val __typename: kotlin.String,
    public val containingSubcategoryFields: ContainingSubcategoryFields,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.Subcategory3) return false
      if(__typename != other.__typename)  return false
      if(containingSubcategoryFields !=
          other.containingSubcategoryFields)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (__typename.hashCode())
      result = result * 31 + (containingSubcategoryFields.hashCode())
      return result
    }

    public override fun toString(): kotlin.String =
        "Subcategory3(__typename=${__typename}, containingSubcategoryFields=${containingSubcategoryFields})"
  }

  /**
   * A subcategory in the track branch, with the same two fields as Subcategory1, Subcategory2 and
   * Subcategory3.
   */
  public class Subcategory(
    public val __typename: kotlin.String,
    public val containingSubcategoryFields: ContainingSubcategoryFields,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.Subcategory) return false
      if(__typename != other.__typename)  return false
      if(containingSubcategoryFields !=
          other.containingSubcategoryFields)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (__typename.hashCode())
      result = result * 31 + (containingSubcategoryFields.hashCode())
      return result
    }

    public override fun toString(): kotlin.String =
        "Subcategory(__typename=${__typename}, containingSubcategoryFields=${containingSubcategoryFields})"
  }

  /**
   * The linking subcategories for a sound. Their count is capped per entry by the
   * linkingParentLimit variable, so an empty list means nothing links to the sound.
   */
  public class SubcategoryCollection2(
    public val subcategories: List<Subcategory2?>,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.SubcategoryCollection2) return false
      if(subcategories != other.subcategories)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (subcategories.hashCode())
      return result
    }

    public override fun toString(): kotlin.String =
        "SubcategoryCollection2(subcategories=${subcategories})"
  }

  /**
   * Holds at most one sound, because the query sends limit 1. The list may be empty when no sound
   * carries the hatch id.
   */
  public class SoundCollection(
    public val sounds: List<Sound?>,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.SoundCollection) return false
      if(sounds != other.sounds)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (sounds.hashCode())
      return result
    }

    public override fun toString(): kotlin.String = "SoundCollection(sounds=${sounds})"
  }

  /**
   * One color item, reduced to its linkedFrom wrapper; the other fields of the color are not
   * requested.
   */
  public class Color(
    public val parentSubcategories: ParentSubcategories3?,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.Color) return false
      if(parentSubcategories != other.parentSubcategories)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (parentSubcategories?.hashCode() ?: 0)
      return result
    }

    public override fun toString(): kotlin.String =
        "Color(parentSubcategories=${parentSubcategories})"
  }

  /**
   * Holds at most one channel matching the hatch id; elements may be null.
   */
  public class ChannelCollection(
    public val channels: List<Channel?>,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.ChannelCollection) return false
      if(channels != other.channels)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (channels.hashCode())
      return result
    }

    public override fun toString(): kotlin.String = "ChannelCollection(channels=${channels})"
  }

  /**
   * One sound item. Its wrapper type ParentSubcategories2 keeps the sound branch separate from the
   * identically shaped branches.
   */
  public class Sound(
    public val parentSubcategories: ParentSubcategories2?,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.Sound) return false
      if(parentSubcategories != other.parentSubcategories)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (parentSubcategories?.hashCode() ?: 0)
      return result
    }

    public override fun toString(): kotlin.String =
        "Sound(parentSubcategories=${parentSubcategories})"
  }

  /**
   * The linking subcategories for a channel, capped by linkingParentLimit and fetched with the
   * same preview flag as the outer collection.
   */
  public class SubcategoryCollection1(
    public val subcategories: List<Subcategory1?>,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.SubcategoryCollection1) return false
      if(subcategories != other.subcategories)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (subcategories.hashCode())
      return result
    }

    public override fun toString(): kotlin.String =
        "SubcategoryCollection1(subcategories=${subcategories})"
  }

  /**
   * Holds at most one color matching the hatch id, in server order.
   */
  public class ColorCollection(
    public val colors: List<Color?>,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.ColorCollection) return false
      if(colors != other.colors)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (colors.hashCode())
      return result
    }

    public override fun toString(): kotlin.String = "ColorCollection(colors=${colors})"
  }

  /**
   * The track branch wrapper for linkedFrom. The field name matches the alias parentSubcategories
   * in the query text.
   */
  public class ParentSubcategories(
    public val subcategoryCollection: SubcategoryCollection?,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.ParentSubcategories) return false
      if(subcategoryCollection !=
          other.subcategoryCollection)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (subcategoryCollection?.hashCode() ?: 0)
      return result
    }

    public override fun toString(): kotlin.String =
        "ParentSubcategories(subcategoryCollection=${subcategoryCollection})"
  }

  /**
   * The channel branch wrapper, holding SubcategoryCollection1.
   */
  public class ParentSubcategories1(
    public val subcategoryCollection: SubcategoryCollection1?,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.ParentSubcategories1) return false
      if(subcategoryCollection !=
          other.subcategoryCollection)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (subcategoryCollection?.hashCode() ?: 0)
      return result
    }

    public override fun toString(): kotlin.String =
        "ParentSubcategories1(subcategoryCollection=${subcategoryCollection})"
  }

  /**
   * The linking subcategories for a color. The list is non-null, but each element may be null.
   */
  public class SubcategoryCollection3(
    public val subcategories: List<Subcategory3?>,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.SubcategoryCollection3) return false
      if(subcategories != other.subcategories)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (subcategories.hashCode())
      return result
    }

    public override fun toString(): kotlin.String =
        "SubcategoryCollection3(subcategories=${subcategories})"
  }

  /**
   * The linking subcategories for a track, capped per track by linkingParentLimit.
   */
  public class SubcategoryCollection(
    public val subcategories: List<Subcategory?>,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.SubcategoryCollection) return false
      if(subcategories != other.subcategories)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (subcategories.hashCode())
      return result
    }

    public override fun toString(): kotlin.String =
        "SubcategoryCollection(subcategories=${subcategories})"
  }

  /**
   * A subcategory in the sound branch. Equality covers the typename and the fragment data
   * together.
   */
  public class Subcategory2(
    public val __typename: kotlin.String,
    public val containingSubcategoryFields: ContainingSubcategoryFields,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.Subcategory2) return false
      if(__typename != other.__typename)  return false
      if(containingSubcategoryFields !=
          other.containingSubcategoryFields)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (__typename.hashCode())
      result = result * 31 + (containingSubcategoryFields.hashCode())
      return result
    }

    public override fun toString(): kotlin.String =
        "Subcategory2(__typename=${__typename}, containingSubcategoryFields=${containingSubcategoryFields})"
  }

  /**
   * A subcategory in the channel branch. Its hashCode starts from the typename, so two
   * subcategories that differ only in typename will usually hash differently.
   */
  public class Subcategory1(
    public val __typename: kotlin.String,
    public val containingSubcategoryFields: ContainingSubcategoryFields,
  ) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is FindContainingSubcategoryQuery.Subcategory1) return false
      if(__typename != other.__typename)  return false
      if(containingSubcategoryFields !=
          other.containingSubcategoryFields)  return false
      return true
    }

    public override fun hashCode(): kotlin.Int {
      var result = 0
      result = result * 31 + (__typename.hashCode())
      result = result * 31 + (containingSubcategoryFields.hashCode())
      return result
    }

    public override fun toString(): kotlin.String =
        "Subcategory1(__typename=${__typename}, containingSubcategoryFields=${containingSubcategoryFields})"
  }

  /**
   * Keeps the query text in one shared place, so that document() and any other reader see the same
   * string.
   */
  public companion object {
    /**
     * The \$ escapes keep Kotlin from interpolating and leave a literal $ for each GraphQL
     * variable. Each of the four collections filters on hatchId with limit 1, and each nested
     * subcategoryCollection uses $linkingParentLimit. $preview is passed at both levels. Both
     * fragments follow the operation: ContainingSubcategoryFields spreads EntryFields for the sys
     * id and firstPublishedAt, and adds the name and the icon url.
     */
    public val queryDocument: kotlin.String =
        "query FindContainingSubcategory(\$hatchId: Int!, \$linkingParentLimit: Int!, \$preview: Boolean!) { trackCollection(limit: 1, preview: \$preview, where: { hatchId: \$hatchId } ) { tracks: items { parentSubcategories: linkedFrom { subcategoryCollection(limit: \$linkingParentLimit, preview: \$preview) { subcategories: items { __typename ...ContainingSubcategoryFields } } } } } channelCollection(limit: 1, preview: \$preview, where: { hatchId: \$hatchId } ) { channels: items { parentSubcategories: linkedFrom { subcategoryCollection(limit: \$linkingParentLimit, preview: \$preview) { subcategories: items { __typename ...ContainingSubcategoryFields } } } } } soundCollection(limit: 1, preview: \$preview, where: { hatchId: \$hatchId } ) { sounds: items { parentSubcategories: linkedFrom { subcategoryCollection(limit: \$linkingParentLimit, preview: \$preview) { subcategories: items { __typename ...ContainingSubcategoryFields } } } } } colorCollection(limit: 1, preview: \$preview, where: { hatchId: \$hatchId } ) { colors: items { parentSubcategories: linkedFrom { subcategoryCollection(limit: \$linkingParentLimit, preview: \$preview) { subcategories: items { __typename ...ContainingSubcategoryFields } } } } } }  fragment EntryFields on Entry { sys { id firstPublishedAt } }  fragment ContainingSubcategoryFields on Subcategory { __typename ...EntryFields name icon { url } }"
  }
}
