package app.content.details

import app.ui.category.CategoryDetails
import app.ui.category.PlaybackIcon
import app.ui.upsell.UpsellBannerState
import app.ui5.ImageSource
import app.ui5.StringSource
import bottomsheet.PlayerOptions
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.SocialMediaLink
import androidx.compose.ui.graphics.Color

// Display data for this screen
data class ContentDetailsScreenState(
    val portraitImage: ImageSource,
    val title: StringSource,
    val subtitle: StringSource?,
    val about: StringSource?,
    val socialMediaLinks: List<SocialMediaLink>?,
    val photoUrls: List<ImageSource>?,
    val recommendedDuration: StringSource?,
    val paragraphDetails: StringSource,
    val fadeColor: Color,
    val speckleColor: Color?,
    val categoryDetails: CategoryDetails?,
    val recommendedLightPairing: RecommendLightPairing?,
    val playerOptions: PlayerOptions?,
    val soundControls: PlaybackIcon?,
    val addToButtonText: StringSource?,
    val calvaLorButtonEnabled: Boolean,
    val tracks: List<TrackInfo>?,
    val upsellBannerState: UpsellBannerState?,
    val overMaxAllowedStepsMessage: StringSource?,
    val soundContent: SoundContent2,
)
