/*
 * Chooses what a SelviRexState shows: nothing, a featured audio list, or one featured audio.
 */
package app.home.items

import app.sounds.SoundMetadata

sealed class SelviRexContent {
    object EmptyContent : SelviRexContent()
    data class FeaturedAudioList(val contentState: FeaturedAudioListState) : SelviRexContent()
    data class FeaturedAudio(val featuredAudio: SoundMetadata) : SelviRexContent()
}
