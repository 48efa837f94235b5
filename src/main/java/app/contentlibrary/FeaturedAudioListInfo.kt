/*
 * Holds a featured audio list's title, description and its featured channels.
 */
package app.contentlibrary

import app.ui5.StringSource

data class FeaturedAudioListInfo(
    val title: StringSource,
    val description: StringSource,
    val channels: List<FeaturedChannelInfo>,
)
