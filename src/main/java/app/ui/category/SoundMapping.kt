/*
 * Maps a SoundContent2 into the ContentDetailsScreenState shown on the sound details screen.
 * Private extension helpers each derive one screen field by branching on the sealed subtype
 * (PrineRex2, WindDown, WindDownChannel, BasicSound, NoSound), and buildSoundModel assembles them
 * behind the public toSoundContent. For a WindDownChannel, its non-hidden wind downs become
 * TrackInfo rows through toSoundRow, which picks full play or preview from the premium flag and
 * reads the system clock for the new badge. A separate mapping turns a SetSound.PlayResult into a
 * RoutineStatus.
 */
package app.ui.category

import android.net.Uri
import androidx.compose.ui.graphics.Color
import app.content.details.ContentDetailsScreenState
import app.content.details.PlayAction
import co.vallenor.rest.domain.model.SocialMediaLink
import app.content.details.TrackInfo
import app.content.details.toRecommendLightPairing
import app.content.playback.SetSound
import app.core.formatInstant
import com.lornerel.rest.base.util.DateFormatLength
import app.display.rgbToComposeColor
import app.home.items.RoutineStatus
import app.playing.PlayingSound
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.theme.BrandPalette
import app.ui.upsell.UpsellBannerState
import app.ui5.ImageSource2
import app.ui5.StringSource
import bottomsheet.PlayerOptions
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.SoundContent2.BasicSound
import co.vallenor.rest.domain.model.SoundContent2.NoSound
import co.vallenor.rest.domain.model.SoundContent2.PrineRex2
import co.vallenor.rest.domain.model.SoundContent2.WindDown
import co.vallenor.rest.domain.model.SoundContent2.WindDownChannel
import co.vallenor.rest.domain.model.Theme
import co.vallenor.rest.domain.model.resolvedHatchId
import com.lornerel.rest.R
import kotlinx.datetime.Clock
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Gives the duration in seconds for the timed subtypes and null for BasicSound and NoSound. It
 * feeds the preview's durationSecs, so untimed sounds preview with no duration.
 */
private fun SoundContent2.getOrder() = when (this) {
    is PrineRex2 -> durationSecs
    is WindDown -> durationSecs
    is WindDownChannel -> durationSecs
    is BasicSound, is NoSound -> null
}

/**
 * PrineRex2 shows its own length, while WindDownChannel shows its recommended length rather than
 * its durationSecs. For example, 600 seconds becomes a 10-minute duration string. Every other
 * subtype returns null, so the screen shows no recommended duration.
 */
private fun SoundContent2.getDurationText() = when (this) {
    is PrineRex2 -> StringSource.duration(
        durationSecs.toDuration(DurationUnit.SECONDS)
    )

    is WindDownChannel -> StringSource.duration(
        recommendedDurationSecs.toDuration(DurationUnit.SECONDS)
    )

    is WindDown, is BasicSound, is NoSound -> null
}

/**
 * A theme always takes priority over edit phases, and only the first edit phase is checked.
 */
private val SoundContent2.bgColor: Color
    get() {
        val theme = this.theme
        return when {
            theme != null -> theme.uiFadeColor
            // Reached only without a theme; a story (a track carries neither theme nor edit phases) takes the default.
            this.editPhaseTypes.firstOrNull() == EditPhaseType.MORNING_ROUTINE -> BrandPalette.green
            else -> BrandPalette.blueDeep
        }
    }

/**
 * Only a PrineRex2 with a createDate gets a subtitle, formatted at medium length. Every other case
 * yields null.
 */
private fun SoundContent2.getFormattedDate(): StringSource? =
    (this as? PrineRex2)?.createDate?.let { StringSource.formatInstant(it, DateFormatLength.Medium) }

/**
 * Every subtype except WindDownChannel gets a play icon keyed by its own id. A channel gets none,
 * because each of its track rows carries its own PlayAction.
 */
private val SoundContent2.previewState: PlaybackIcon?
    get() = when (this) {
        is PrineRex2, is NoSound, is BasicSound, is WindDown -> {
            PlaybackIcon.Play(this.id)
        }

        is WindDownChannel -> null
    }

/**
 * PrineRex2 gets no preview player. All other subtypes preview from getPreviewUrl with getOrder's
 * duration. For a channel, that means the channel's durationSecs paired with either the trailer or
 * the first wind down's URL.
 */
private fun SoundContent2.buildPreviewSound(useTrailer: Boolean, userHasPremium: Boolean) = when (this) {
    is PrineRex2 -> {
        null
    }

    else -> {
        PlayerOptions(
            contentId = id,
            mediaUri = Uri.parse(this.getPreviewUrl(useTrailer)),
            durationSecs = this.getOrder(),
            userHasPremium = userHasPremium,
            isPremiumContent = isPremium,
            title = StringSource.resource(R.string.previewing_x, this.title),
        )
    }
}

/**
 * Fade uses the theme's background color, while speckle below uses its main color.
 */
private val Theme.uiFadeColor: Color
    get() = rgbToComposeColor(this.backgroundColor)

private val Theme.uiSpeckleColor: Color
    get() = rgbToComposeColor(this.color)

private fun SoundContent2.getPreviewUrl(useTrailer: Boolean): String {
    return when (this) {
        is BasicSound -> soundUrl
        is NoSound -> soundUrl
        is WindDown -> soundUrl
        is PrineRex2 -> soundUrl
        is WindDownChannel -> {
            // The trailer is used only when requested; otherwise, or when it resolves to null, the
            // first wind down's URL plays, or an empty URL when there are no wind downs.
            useTrailer.takeIf { it }?.let { this.trailerUrl } ?: windDowns.firstOrNull()?.soundUrl.orEmpty()
        }
    }
}

/**
 * PrineRex2 always gets a fixed icon and title from app resources. Other subtypes take the theme's
 * thumbnail and title, and have no details when the theme is null.
 */
private fun SoundContent2.getCategoryDetails(): CategoryDetails? {
    return when (this) {
        is PrineRex2 -> {
            CategoryDetails(
                icon = ImageSource2.fromResource(R.drawable.ic_tuck_in_heart),
                title = StringSource.resource(R.string.personalized_content),
            )
        }

        else -> theme?.let {
            CategoryDetails(
                icon = ImageSource2.fromUrl(it.thumbnailImageUrl),
                title = StringSource.literal(it.title),
            )
        }
    }
}

/**
 * Build the model for the Play Sound screen.
 * @receiver sound data
 * @return Model
 */
fun SoundContent2.toSoundContent(
    categoryDetails: CategoryDetails?,
    useTrailer: Boolean,
    playingSound: PlayingSound?,
    userHasPremium: Boolean,
    hbProduct: Product,
    ctaText: StringSource?,
    calvaLorButtonEnabled: Boolean,
    upsellState: UpsellBannerState?,
    overMaxAllowedStepsMessage: StringSource?,
): ContentDetailsScreenState = buildSoundModel(
    soundContent = this,
    categoryDetails = categoryDetails,
    useTrailer = useTrailer,
    playingSound = playingSound,
    userHasPremium = userHasPremium,
    hbProduct = hbProduct,
    ctaText = ctaText,
    calvaLorButtonEnabled = calvaLorButtonEnabled,
    upsellState = upsellState,
    overMaxAllowedStepsMessage = overMaxAllowedStepsMessage,
)

/**
 * Public access to the same details. toSoundContent does not call this itself and instead takes
 * categoryDetails from its caller.
 */
fun SoundContent2.toCategoryDetails(): CategoryDetails? = getCategoryDetails()

/**
 * Fields specific to channels (about, social links, photos, tracks) are null for every other
 * subtype. The portrait image falls back to imageUrl when portraitImageUrl is null.
 */
private fun buildSoundModel(
    soundContent: SoundContent2,
    categoryDetails: CategoryDetails?,
    useTrailer: Boolean,
    playingSound: PlayingSound?,
    userHasPremium: Boolean,
    hbProduct: Product,
    ctaText: StringSource?,
    calvaLorButtonEnabled: Boolean,
    upsellState: UpsellBannerState?,
    overMaxAllowedStepsMessage: StringSource?,
): ContentDetailsScreenState = ContentDetailsScreenState(
    portraitImage = ImageSource2.fromSource(soundContent.portraitImageUrl ?: soundContent.imageUrl),
    title = StringSource.literal(soundContent.title),
    subtitle = soundContent.getFormattedDate(),
    about = StringSource.literalOrNull((soundContent as? WindDownChannel)?.about),
    socialMediaLinks = (soundContent as? WindDownChannel)?.socialMediaLinks?.map {
        // Each link is copied field by field into a new SocialMediaLink with the same title, url
        // and iconUrl.
        SocialMediaLink(
            title = it.title,
            url = it.url,
            iconUrl = it.iconUrl,
        )
    },
    photoUrls = (soundContent as? WindDownChannel)?.photoUrls?.map { ImageSource2.fromSource(it) },
    recommendedDuration = soundContent.getDurationText(),
    paragraphDetails = StringSource.literal(soundContent.description),
    fadeColor = soundContent.bgColor,
    // The speckle color is only shown when there are unlocked wind downs to list.
    speckleColor = soundContent.theme?.uiSpeckleColor?.takeIf {
        (soundContent as? WindDownChannel)?.windDowns?.filterNot { it.hidden }?.isNotEmpty() == true
    },
    categoryDetails = categoryDetails,
    recommendedLightPairing = if (hbProduct.customerType == CustomerType.ADULT) {
        // A light pairing is offered only when the product's customer type is ADULT. For any other
        // type it is null.
        soundContent.toRecommendLightPairing()
    } else {
        null
    },
    playerOptions = soundContent.buildPreviewSound(
        useTrailer = useTrailer,
        userHasPremium = userHasPremium,
    ),
    soundControls = soundContent.previewState,
    addToButtonText = ctaText,
    calvaLorButtonEnabled = calvaLorButtonEnabled,
    tracks = (soundContent as? WindDownChannel)?.windDowns?.filterNot { it.hidden }?.map {
        // Hidden wind downs are left out, matching the speckle color check.
        it.toSoundRow(
            playingSound = playingSound,
            userHasPremium = userHasPremium,
        )
    },
    upsellBannerState = upsellState,
    overMaxAllowedStepsMessage = overMaxAllowedStepsMessage,
    soundContent = soundContent,
)

fun SetSound.PlayResult.toPlaybackState(): RoutineStatus {
    return toDownloadState()
}

/**
 * Success carries the played item, a playing routine that blocked the sound carries the asked-for
 * content, and a failure leaves the screen idle.
 */
private fun SetSound.PlayResult.toDownloadState(): RoutineStatus = when (this) {
    is SetSound.PlayResult.Success -> RoutineStatus.Success(contentItemId)
    is SetSound.PlayResult.RoutineIsPlaying -> RoutineStatus.RoutineIsPlaying(contentId)
    // Failed is a single object, so it is matched by equality rather than an is check.
    SetSound.PlayResult.Failed -> RoutineStatus.RoutineIdle
}

/**
 * A null userHasPremium is treated the same as false, in both the play action and the preview
 * options.
 */
private fun WindDown.toSoundRow(
    playingSound: PlayingSound?,
    userHasPremium: Boolean?,
): TrackInfo = TrackInfo(
    isNew = createdAt?.let {
        // True only when createdAt is set and fewer than seven days have passed. For example, 3
        // days ago gives true, 8 days ago gives false, and null gives false.
        val timeSinceCreation = Clock.System.now()
            .minus(it)
        // The comparison is strict, so exactly seven days gives false. A createdAt in the future
        // gives a negative duration and counts as new.
        timeSinceCreation < 7L.toDuration(DurationUnit.DAYS)
    } == true,
    soundId = id,
    title = StringSource.literal(title),
    isPlaying = playingSound != null && id.resolvedHatchId() == playingSound.trackContentId,
    playAction =
        if (userHasPremium == true) {
            // Premium users get full playback by id. Everyone else previews the wind down's own
            // soundUrl and duration.
            PlayAction.Play(contentId = id)
        } else {
            PlayAction.Preview(
                options = PlayerOptions(
                    mediaUri = Uri.parse(soundUrl),
                    contentId = id,
                    durationSecs = durationSecs,
                    userHasPremium = userHasPremium == true,
                    isPremiumContent = isPremium,
                    title = StringSource.resource(R.string.previewing_x, title),
                ),
            )
        },
)
