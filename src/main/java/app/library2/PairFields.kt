package app.library2

import com.apollographql.apollo3.api.Fragment

/**
 * A pair entry whose content is a channel, sound, color or track
 *
 * @param content The channel, sound, color or track this references
 */
data class PairFields(
  val __typename: String,
  val intentsityvolume: Int?,
  val content: Content?,
  val entryFields: EntryFields
) : Fragment.Data {

  /**
   * Each of the four content types has its own nullable branch, so readers test the branches for
   * null rather than relying on any one being set.
   */
  data class Content(
    val __typename: String,
    val onChannel: OnChannel?,
    val onSound: OnSound?,
    val onColor: OnColor?,
    val onTrack: OnTrack?
  )

  data class OnChannel(
    val __typename: String,
    val channelFieldsWithTracks: ChannelFieldsWithTracks
  )

  data class OnSound(
    val __typename: String,
    val soundFields: SoundFields
  )

  data class OnColor(
    val __typename: String,
    val colorFields: ColorFields
  )

  data class OnTrack(
    val __typename: String,
    val trackFields: TrackFields
  )
}
