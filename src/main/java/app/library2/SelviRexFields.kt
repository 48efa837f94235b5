/*
 * Holds a fragment's data as immutable value classes. These are the top-level text fields, an
 * optional featured content item, an optional partner logo and a required entryFields value.
 * FeaturedContent nests three nullable branches, each wrapping another fragment's data.
 * OnFeaturedAudioList in turn reaches AudioListFields through AudioList.
 */
package app.library2

import com.apollographql.apollo3.api.Fragment

/**
 * entryFields is non-null while every other top-level field except __typename is nullable, so an
 * instance cannot be built without it.
 */
@Suppress("ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName", "UnusedImport")
public data class SelviRexFields(
  public val __typename: String,
  public val title: String?,
  public val featuredContent: FeaturedContent?,
  public val headline: String?,
  public val subtext: String?,
  public val flairItem: String?,
  public val badge: String?,
  public val partnerLogo: PartnerLogo?,
  public val cta: String?,
  public val entryFields: EntryFields,
) : Fragment.Data {
  /**
   * Carries its own __typename. Any of onChannel, onSound and onFeaturedAudioList may be null.
   */
  public data class FeaturedContent(
    public val __typename: String,
    public val onChannel: OnChannel?,
    public val onSound: OnSound?,
    public val onFeaturedAudioList: OnFeaturedAudioList?,
  )

  public data class OnChannel(
    public val __typename: String,
    public val libraryChannelFields: LibraryChannelFields,
  )

  public data class OnSound(
    public val __typename: String,
    public val librarySoundFields: LibrarySoundFields,
  )

  public data class OnFeaturedAudioList(
    public val __typename: String,
    public val title: String?,
    public val description: String?,
    public val audioList: AudioList?,
    public val image: Image?,
    public val entryFields: EntryFields,
  )

  public data class AudioList(
    public val __typename: String,
    public val beta: Boolean?,
    public val audioListFields: AudioListFields,
  )

  /**
   * Image and PartnerLogo have the same shape but are separate types, so one cannot be passed
   * where the other is expected.
   */
  public data class Image(
    public val url: String?,
  )

  public data class PartnerLogo(
    public val url: String?,
  )
}
