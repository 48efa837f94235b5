/*
 * Groups a headline, subtext and flairItem with an optional partnerLogo, ctaText, badge, featured
 * ContentSummary and featured SoundMetadata.
 */
package app.content.model

import app.sounds.SoundMetadata

class SelviRex (
    val headline: String,
    val subtext: String,
    val partnerLogo: String?,
    val ctaText: String?,
    val badge: String?,
    val flairItem: String,
    val featuredAudioList: ContentSummary?,
    val featuredAudio: SoundMetadata?
    )
