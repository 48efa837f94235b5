/*
 * Holds a parsed fragment result: its typename, an optional title, optional light and audio parts,
 * and the always-present entryFields. Audio carries up to three nullable fragment sets, while
 * Light always has one.
 */
package app.library2

import com.apollographql.apollo3.api.Fragment

public data class AudioLightComboFields(
  public val __typename: String,
  public val title: String?,
  public val light: Light?,
  public val audio: Audio?,
  public val entryFields: EntryFields,
) : Fragment.Data {
  public data class Audio(
    public val __typename: String,
    public val libraryChannelFields: LibraryChannelFields?,
    public val librarySoundFields: LibrarySoundFields?,
    public val libraryTrackFields: LibraryTrackFields?,
  )

  public data class Light(
    public val __typename: String,
    public val libraryColorFields: LibraryColorFields,
  )
}
