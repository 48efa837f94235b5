/*
 * Builds the content cards as Jetpack Compose layouts: a cropped background image, a darkening
 * gradient, and text and status layers on top. The public landscape and portrait functions fix an
 * aspect ratio and pass their arguments to one of three private card builders: plain, clickable,
 * or V2 with a menu. Those builders fill a Material Card through CardContent or CardContentV2,
 * which stack the layers in order and split the foreground into a top row and a bottom row.
 * Duration, playing and selection state arrive as arguments, and only KebabMenu keeps state of its
 * own, which is whether its dropdown is open.
 */
package cloud9.card

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.cloud9.Cloud9LayeredCircle
import app.common.PlaybackDuration
import app.common.PlaybackDuration.FiniteDuration
import app.common.PlaybackDuration.IndefiniteDuration
import app.common.PlaybackDuration.TrackEndDuration
import app.editform.ContentCardMenuItem
import app.editform.EditAction
import app.editform.MomentThemeType
import app.image.BorderCircularImage
import app.image.LazyIcon
import app.image.LazyImage
import app.indicator.LinearProgressIndicator
import theme.AppColors
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.Dimensions
import app.theme.TextStyles
import app.theme.cardCaption
import app.theme.cardLabel
import app.theme.chipLabel
import app.theme.inactiveIconColor
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.resolve
import cloud9.card.ContentCardState.ContentCardInfiniteState
import cloud9.card.ContentCardState.ContentCardTextState
import com.lornerel.rest.R
import kotlin.time.Duration.Companion.seconds
import lottie.AudioWave
import menu.Cloud9DropdownMenu
import menu.Cloud9DropdownMenuDivider
import menu.Cloud9DropdownMenuItem
import ui.background.Background
import ui.background.Background.Bordered
import ui.background.Background.Layered

/**
 * Shared size for the round background artwork, the placeholder icon in the V2 top row and the
 * minimum height of the duration chip, so these line up at 32dp.
 */
private val artworkSize = 32.dp
/**
 * Chip fill used over dark artwork: white at 32% alpha, so the image still shows through.
 */
private val dimmedDarkColor = Color.White.copy(alpha = 0.32f)
/**
 * Chip fill used over light artwork, where a white tint would not stand out: the deep brand blue
 * at 45% alpha.
 */
private val dimmedLightColor = BrandPalette.blueDeep.copy(alpha = 0.45f)

/**
 * Landscape card with no click handling, at a width-to-height ratio of 1.77, so a 320dp wide card
 * is about 180.8dp tall. Unspecified colors fall back to the theme's card colors inside
 * Cloud9ContentCard.
 */
@Composable
fun cloud9ContentCardLandscape(
    modifier: Modifier = Modifier,
    soundImageState: SoundImageState,
    background: Background?,
    state: ContentCardState?,
    isSelected: Boolean,
    playingState: ContentCardPlayingState?,
    title: StringSource,
    subtitle: StringSource? = null,
    caption: StringSource? = null,
    icon: ImageSource?,
    showPlayIcon: Boolean = false,
    backgroundColor: Color = Color.Unspecified,
    contentColor: Color = Color.Unspecified,
) {
    // Only the aspect ratio is fixed here; every other argument is forwarded unchanged.
    Cloud9ContentCard(
        modifier = modifier,
        aspectRatio = 1.77f,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        playingState = playingState,
        isSelected = isSelected,
        soundImageState = soundImageState,
        state = state,
        icon = icon,
        background = background,
        title = title,
        subtitle = subtitle,
        caption = caption,
        showPlayIcon = showPlayIcon,
    )
}

/**
 * Clickable landscape card at ratio 1.77. It is the only public entry that forwards isLorviNia,
 * which switches CardContent to the bottom row with the play and stop icon. onClick defaults to an
 * empty lambda, so the card is still built with the clickable Card overload when no handler is
 * given.
 */
@Composable
fun cloud9ContentCardLandscapeWithAction(
    modifier: Modifier = Modifier,
    soundImageState: SoundImageState,
    background: Background?,
    playingState: ContentCardPlayingState?,
    state: ContentCardState?,
    isSelected: Boolean,
    title: StringSource,
    subtitle: StringSource? = null,
    caption: StringSource? = null,
    icon: ImageSource?,
    showPlayIcon: Boolean = false,
    isLorviNia: Boolean = false,
    backgroundColor: Color = Color.Unspecified,
    contentColor: Color = Color.Unspecified,
    onClick: () -> Unit = {},
) {
    // onClick is never null here, so Cloud9ContentCardWithAction takes its clickable branch.
    Cloud9ContentCardWithAction(
        soundImageState = soundImageState,
        modifier = modifier,
        aspectRatio = 1.77f,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        playingState = playingState,
        state = state,
        isSelected = isSelected,
        onClick = onClick,
        icon = icon,
        background = background,
        title = title,
        subtitle = subtitle,
        caption = caption,
        showPlayIcon = showPlayIcon,
        isLorviNia = isLorviNia,
    )
}

/**
 * V2 landscape card at ratio 1.5, so a 300dp wide card is 200dp tall. It adds a menu built from
 * items that reports the chosen EditAction through onAction, and momentThemeType picks the dark or
 * light gradients.
 */
@Composable
fun cloud9ContentCardLandscapeV2(
    modifier: Modifier = Modifier,
    soundImageState: SoundImageState,
    background: Background?,
    playingState: ContentCardPlayingState?,
    state: ContentCardState?,
    isSelected: Boolean,
    title: StringSource,
    subtitle: StringSource? = null,
    caption: StringSource? = null,
    icon: ImageSource?,
    showPlayIcon: Boolean = false,
    backgroundColor: Color = Color.Unspecified,
    contentColor: Color = Color.Unspecified,
    onClick: () -> Unit = {},
    items: List<ContentCardMenuItem> = emptyList(),
    momentThemeType: MomentThemeType,
    onAction: (EditAction) -> Unit = {},
) {
    // Routes to the V2 builder, which draws the menu, the kebab gradient and the bottom-right
    // duration or play icon instead of the top duration chip.
    Cloud9ContentCardV2(
        soundImageState = soundImageState,
        modifier = modifier,
        aspectRatio = 1.5f,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        playingState = playingState,
        state = state,
        isSelected = isSelected,
        onClick = onClick,
        items = items,
        onAction = onAction,
        icon = icon,
        background = background,
        title = title,
        subtitle = subtitle,
        caption = caption,
        showPlayIcon = showPlayIcon,
        momentThemeType = momentThemeType,
    )
}

/**
 * Portrait card with no click handling, at ratio 0.77, so a 154dp wide card is 200dp tall.
 */
@Composable
fun cloud9ContentCardPortrait(
    modifier: Modifier = Modifier,
    soundImageState: SoundImageState,
    background: Background?,
    playingState: ContentCardPlayingState?,
    state: ContentCardState?,
    isSelected: Boolean,
    title: StringSource,
    icon: ImageSource?,
    subtitle: StringSource? = null,
    caption: StringSource? = null,
    showPlayIcon: Boolean = false,
    backgroundColor: Color = Color.Unspecified,
    contentColor: Color = Color.Unspecified,
) {
    // Same builder as the landscape card; only the ratio differs.
    Cloud9ContentCard(
        modifier = modifier,
        aspectRatio = 0.77f,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        playingState = playingState,
        isSelected = isSelected,
        soundImageState = soundImageState,
        state = state,
        icon = icon,
        background = background,
        title = title,
        subtitle = subtitle,
        caption = caption,
        showPlayIcon = showPlayIcon,
    )
}

/**
 * Clickable portrait card at ratio 0.77. It does not forward isLorviNia, so the default false
 * applies and the standard bottom row is used.
 */
@Composable
fun cloud9ContentCardPortraitWithAction(
    modifier: Modifier = Modifier,
    soundImageState: SoundImageState,
    background: Background?,
    playingState: ContentCardPlayingState?,
    state: ContentCardState?,
    isSelected: Boolean,
    title: StringSource,
    icon: ImageSource?,
    subtitle: StringSource? = null,
    caption: StringSource? = null,
    showPlayIcon: Boolean = false,
    backgroundColor: Color = Color.Unspecified,
    contentColor: Color = Color.Unspecified,
    onClick: () -> Unit = {},
) {
    // The default empty onClick keeps the card on the clickable branch of the builder.
    Cloud9ContentCardWithAction(
        soundImageState = soundImageState,
        modifier = modifier,
        aspectRatio = 0.77f,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        playingState = playingState,
        state = state,
        isSelected = isSelected,
        onClick = onClick,
        icon = icon,
        background = background,
        title = title,
        subtitle = subtitle,
        caption = caption,
        showPlayIcon = showPlayIcon,
    )
}

/**
 * Turns a playback duration into what the card shows: a text state holding the formatted duration,
 * or the infinite state. For example, FiniteDuration with 90 seconds gives the text state for
 * 90.seconds, and TrackEndDuration with trackLengthSeconds = 240 gives the text state for
 * 240.seconds.
 */
fun PlaybackDuration.toContentCardState(trackLengthSeconds: Int): ContentCardState {
    // An indefinite playback has no duration and is shown as looping.
    val duration = when (this) {
        // A null duration here is what makes the elvis below pick ContentCardInfiniteState.
        IndefiniteDuration -> null
        // Playing to the end of the track takes its length from the argument, not from the
        // duration object.
        TrackEndDuration -> trackLengthSeconds.seconds
        is FiniteDuration -> seconds.seconds
    }
    // StringSource.duration does the formatting, so the card never builds the duration text
    // itself.
    return duration?.let { ContentCardTextState(StringSource.duration(it)) } ?: ContentCardInfiniteState
}

/**
 * Card without click handling. The caller's modifier is applied first and then widened to full
 * width, with the height derived from aspectRatio as height = width / aspectRatio.
 */
@Composable
private fun Cloud9ContentCard(
    modifier: Modifier,
    aspectRatio: Float,
    backgroundColor: Color,
    contentColor: Color,
    playingState: ContentCardPlayingState?,
    isSelected: Boolean,
    soundImageState: SoundImageState,
    state: ContentCardState?,
    icon: ImageSource?,
    background: Background?,
    title: StringSource,
    subtitle: StringSource?,
    caption: StringSource?,
    showPlayIcon: Boolean,
) {
    // The chip tint depends on whether the artwork is light, so the chip contrasts with the image
    // beneath it.
    val durationChipColor = if (soundImageState.isLightArtwork) dimmedLightColor else dimmedDarkColor

    // Color.Unspecified is the marker for "use the theme": either color is replaced by the theme's
    // card colors only when it is Unspecified. A selected card gets a 2dp border in the content
    // color; an unselected card has none.
    Card(
        modifier = modifier.then(Modifier.fillMaxWidth().aspectRatio(aspectRatio)),
        backgroundColor = if (backgroundColor != Color.Unspecified) backgroundColor else Cloud9Theme.colors.cardBackground,
        contentColor = if (contentColor != Color.Unspecified) contentColor else Cloud9Theme.colors.cardContent,
        border = if (!isSelected) null else BorderStroke(2.dp, Cloud9Theme.colors.cardContent),
        elevation = 2.dp,
    ) {
        // isLorviNia is not passed, so CardContent always uses the standard bottom row here.
        CardContent(
            soundImageState = soundImageState,
            icon = icon,
            background = background,
            state = state,
            durationChipColor = durationChipColor,
            caption = caption,
            title = title,
            subtitle = subtitle,
            playingState = playingState,
            showPlayIcon = showPlayIcon,
        )
    }
}

/**
 * Card builder shared by the clickable landscape and portrait entries. The content is built once
 * as a lambda and reused by both Card overloads, so the two branches show the same layers and
 * differ only in whether the Card takes an onClick.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun Cloud9ContentCardWithAction(
    soundImageState: SoundImageState,
    modifier: Modifier,
    aspectRatio: Float,
    backgroundColor: Color,
    contentColor: Color,
    playingState: ContentCardPlayingState?,
    state: ContentCardState?,
    isSelected: Boolean,
    onClick: (() -> Unit)?,
    icon: ImageSource?,
    background: Background?,
    title: StringSource,
    subtitle: StringSource?,
    caption: StringSource?,
    showPlayIcon: Boolean = false,
    isLorviNia: Boolean = false,
) {
    // Same chip tint rule as the plain card: blue over light artwork, white over dark.
    val durationChipColor = if (soundImageState.isLightArtwork) dimmedLightColor else dimmedDarkColor
    // Capturing the content in a composable lambda keeps the long argument list in one place for
    // both Card calls.
    val cardContent = @Composable {
        CardContent(
            soundImageState = soundImageState,
            icon = icon,
            background = background,
            state = state,
            durationChipColor = durationChipColor,
            caption = caption,
            title = title,
            subtitle = subtitle,
            playingState = playingState,
            showPlayIcon = showPlayIcon,
            isLorviNia = isLorviNia,
        )
    }

    // Without a click handler the card is not clickable.
    if (onClick != null) {
        // Material's clickable Card overload; it is behind ExperimentalMaterialApi, hence the
        // opt-in on this function.
        Card(
            onClick = onClick,
            modifier = modifier.then(Modifier.fillMaxWidth().aspectRatio(aspectRatio)),
            backgroundColor = if (backgroundColor != Color.Unspecified) backgroundColor else Cloud9Theme.colors.cardBackground,
            contentColor = if (contentColor != Color.Unspecified) contentColor else Cloud9Theme.colors.cardContent,
            border = if (!isSelected) null else BorderStroke(2.dp, Cloud9Theme.colors.cardContent),
            elevation = 2.dp,
            content = cardContent,
        )
    } else {
        // Non-clickable overload with the same size, colors, border and elevation as the branch
        // above.
        Card(
            modifier = modifier.then(Modifier.fillMaxWidth().aspectRatio(aspectRatio)),
            backgroundColor = if (backgroundColor != Color.Unspecified) backgroundColor else Cloud9Theme.colors.cardBackground,
            contentColor = if (contentColor != Color.Unspecified) contentColor else Cloud9Theme.colors.cardContent,
            border = if (!isSelected) null else BorderStroke(2.dp, Cloud9Theme.colors.cardContent),
            elevation = 2.dp,
            content = cardContent,
        )
    }
}

/**
 * Clickable V2 card. Here onClick is not nullable, so only the clickable Card overload is used.
 * Menu items and onAction pass through to CardContentV2, which shows them in the top row.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun Cloud9ContentCardV2(
    soundImageState: SoundImageState,
    modifier: Modifier,
    aspectRatio: Float,
    backgroundColor: Color,
    contentColor: Color,
    playingState: ContentCardPlayingState?,
    state: ContentCardState?,
    isSelected: Boolean,
    onClick: () -> Unit,
    items: List<ContentCardMenuItem>,
    onAction: (EditAction) -> Unit,
    icon: ImageSource?,
    background: Background?,
    title: StringSource,
    subtitle: StringSource?,
    caption: StringSource?,
    showPlayIcon: Boolean = false,
    momentThemeType: MomentThemeType,
) {
    // Sizing, theme fallback colors and the selection border follow the same rules as the other
    // builders.
    Card(
        onClick = onClick,
        modifier = modifier.then(Modifier.fillMaxWidth().aspectRatio(aspectRatio)),
        backgroundColor = if (backgroundColor != Color.Unspecified) backgroundColor else Cloud9Theme.colors.cardBackground,
        contentColor = if (contentColor != Color.Unspecified) contentColor else Cloud9Theme.colors.cardContent,
        border = if (!isSelected) null else BorderStroke(2.dp, Cloud9Theme.colors.cardContent),
        elevation = 2.dp,
    ) {
        // No chip color is passed, because V2 shows the duration in the bottom-right corner
        // without a chip.
        CardContentV2(
            soundImageState = soundImageState,
            icon = icon,
            background = background,
            state = state,
            caption = caption,
            title = title,
            subtitle = subtitle,
            playingState = playingState,
            showPlayIcon = showPlayIcon,
            items = items,
            momentThemeType = momentThemeType,
            onAction = onAction,
        )
    }
}

/**
 * Stacks the card layers in call order inside the Card's content: the cropped image first, then
 * the bottom gradient over it, then the text column on top. Changing that order would hide the
 * image or the text.
 */
@Composable
private fun CardContent(
    soundImageState: SoundImageState,
    icon: ImageSource?,
    background: Background?,
    state: ContentCardState?,
    durationChipColor: Color,
    caption: StringSource?,
    title: StringSource,
    subtitle: StringSource?,
    playingState: ContentCardPlayingState?,
    showPlayIcon: Boolean = false,
    isLorviNia: Boolean = false,
) {
    // The image fills the whole card and is cropped, so any aspect ratio is covered with no empty
    // bands.
    CardBackgroundImage(soundImageState.soundImage)
    // Uses the default dark gradient; only V2 passes a theme type.
    CardGradient()
    // The 12dp padding applies only to the foreground column; the image and gradient still reach
    // the card edges.
    Column(
        modifier = Modifier.fillMaxSize().padding(12.dp),
    ) {
        // The top row holds the artwork, an optional icon and the duration chip.
        TopSectionRow(
            icon = icon,
            background = background,
            state = state,
            durationChipColor = durationChipColor,
        )
        // The weighted spacer takes all free height, so the top row stays at the top and the
        // bottom row at the bottom whatever the card's ratio.
        Spacer(Modifier.weight(1f))
        // In this branch the play icon is shown exactly when nothing is playing and a stop icon
        // otherwise; the showPlayIcon argument only affects the other branch.
        if (isLorviNia) {
            BottomSectionRowLorviNia(
                title = title,
                subtitle = subtitle,
                caption = caption,
                isPlaying = playingState != null,
                showPlayIcon = playingState == null,
            )
        } else {
            // A non-null playingState counts as playing, which shows the audio wave in place of
            // the play icon.
            BottomSectionRow(
                title = title,
                subtitle = subtitle,
                caption = caption,
                isPlaying = playingState != null,
                showPlayIcon = showPlayIcon,
            )
        }
        // The progress bar appears only while something is playing and has a known progress; a
        // null progress leaves the card without the bar and its 8dp gap.
        if (playingState?.currentProgress != null) {
            Spacer(Modifier.height(8.dp))
            // The value must lie between 0 and 1, or PlayingProgressBar throws.
            PlayingProgressBar(progress = playingState.currentProgress)
        }
    }
}

/**
 * Layer order for the V2 card: image, bottom gradient, diagonal kebab gradient, then the
 * foreground. Both gradients use the same theme colors, so dark and light themes stay consistent.
 */
@Composable
private fun CardContentV2(
    soundImageState: SoundImageState,
    icon: ImageSource?,
    background: Background?,
    state: ContentCardState?,
    caption: StringSource?,
    title: StringSource,
    subtitle: StringSource?,
    playingState: ContentCardPlayingState?,
    showPlayIcon: Boolean = false,
    items: List<ContentCardMenuItem>,
    momentThemeType: MomentThemeType,
    onAction: (EditAction) -> Unit,
) {
    // Same full-size cropped image as the standard card.
    CardBackgroundImage(soundImageState.soundImage)
    // The bottom gradient keeps the title area readable in the chosen theme.
    CardGradient(themeType = momentThemeType)
    // The diagonal gradient is drawn over the whole card, after the bottom gradient.
    KebabGradient(themeType = momentThemeType)

    // Same 12dp inset foreground column as CardContent.
    Column(
        modifier = Modifier.fillMaxSize().padding(12.dp),
    ) {
        // The V2 top row has no duration chip; its right side is taken by the menu button.
        TopSectionRowV2(
            items = items,
            background = background,
            onAction = onAction,
        )
        // Pushes the bottom row to the foot of the card.
        Spacer(Modifier.weight(1f))
        // Duration state and the icon move to the bottom row in V2: the icon next to the title and
        // the state in the bottom-right corner.
        BottomSectionRowV2(
            title = title,
            subtitle = subtitle,
            caption = caption,
            showPlayIcon = showPlayIcon,
            state = state,
            icon = icon,
        )

        // Same rule as the standard card: the bar is shown only when playing with a known
        // progress.
        if (playingState?.currentProgress != null) {
            Spacer(Modifier.height(8.dp))
            PlayingProgressBar(progress = playingState.currentProgress)
        }
    }
}

/**
 * Darkens the bottom third of the card with a vertical gradient.
 */
@Composable
private fun CardGradient(themeType: MomentThemeType = MomentThemeType.Dark) {
    // BoxWithConstraints exposes maxHeight, so the gradient height follows the card's actual size
    // rather than a fixed dp value.
    BoxWithConstraints(
        modifier = Modifier.fillMaxSize(),
    ) {
        // The theme type only chooses between the theme's dark and light gradient color lists.
        val gradientColors = when (themeType) {
            MomentThemeType.Dark -> Cloud9Theme.colors.darkGradient
            MomentThemeType.Light -> Cloud9Theme.colors.lightGradient
        }
        // Compose resolves infinite offsets in a linear gradient to the drawn area's size, so the
        // brush goes from the top to the bottom of this band. Because both x values are equal, the
        // gradient is purely vertical. For a 180dp tall card the band is 60dp high.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomStart)
                .height(maxHeight / 3)
                .background(
                    Brush.linearGradient(
                        colors = gradientColors,
                        start = Offset(Float.POSITIVE_INFINITY, 0f),
                        end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY),
                    ),
                ),
        )
    }
}

/**
 * Full-size, center-cropped image described by the background-image string resource, so the
 * content description follows the app's locale.
 */
@Composable
private fun CardBackgroundImage(image: ImageSource) {
    // LazyImage receives the ImageSource as given; resolving and loading it are left to LazyImage.
    LazyImage(
        modifier = Modifier.fillMaxSize(),
        contentDescription = stringResource(R.string.background_image),
        contentScale = ContentScale.Crop,
        source = image,
    )
}

/**
 * Top row of the standard card: artwork, then an optional affordance icon, then the duration chip
 * pushed to the end. Each piece is optional and leaves no space when absent.
 */
@Composable
private fun TopSectionRow(
    icon: ImageSource?,
    background: Background?,
    state: ContentCardState?,
    durationChipColor: Color,
) {
    // Items start at the leading edge and are centered vertically, so the 24dp icon lines up with
    // the 32dp artwork.
    Row(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null background draws nothing here, unlike the V2 row, which shows a placeholder.
        if (background != null) {
            ColorImage(background)
        }
        // The 8dp gap is added only when both the artwork and the icon are present, so a lone item
        // sits flush with the edge.
        if (background != null && icon != null) {
            Spacer(Modifier.width(8.dp))
        }
        // The affordance icon is drawn at 24dp.
        if (icon != null) {
            AffordanceIcon(icon)
        }
        // The weighted spacer pushes the duration chip to the trailing edge even when the leading
        // items are absent.
        Spacer(Modifier.weight(1f))
        if (state != null) {
            // No chip is shown when state is null.
            DurationChip(state = state, color = durationChipColor)
        }
    }
}

/**
 * V2 top row: artwork or a no-color placeholder at the start, and the kebab menu at the end.
 */
@Composable
private fun TopSectionRowV2(
    items: List<ContentCardMenuItem>,
    background: Background?,
    onAction: (EditAction) -> Unit,
) {
    // Vertical centering aligns the 32dp artwork with the menu's IconButton.
    Row(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Background subtypes other than Bordered and Layered draw nothing inside ColorImage.
        if (background != null) {
            ColorImage(background)
        } else {
            // The placeholder keeps the leading slot at the artwork size when there is no
            // background, so the row has the same height either way.
            Icon(
                painter = painterResource(R.drawable.ic_no_color_outline),
                contentDescription = stringResource(R.string.no_sound),
                modifier = Modifier.size(artworkSize),
                tint = inactiveIconColor,
            )
        }
        // Pushes the menu button to the trailing edge.
        Spacer(Modifier.weight(1f))
        // The menu manages its own expanded state; the card only supplies items and the callback.
        KebabMenu(items = items, onAction = onAction)
    }
}

/**
 * Bottom row of the standard card: a text column that takes all width left over by a fixed-size
 * icon box on the right.
 */
@Composable
private fun BottomSectionRow(
    title: StringSource,
    subtitle: StringSource?,
    caption: StringSource?,
    isPlaying: Boolean,
    showPlayIcon: Boolean,
) {
    // Row items are centered vertically, so the icon box lines up with the middle of the text
    // column, which can be one to three blocks tall.
    Row(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 lets the text column fill whatever width the icon box leaves, so long titles
        // ellipsize before reaching the icon.
        Column(modifier = Modifier.weight(1f))
        {
            // The caption and the 8dp gap below it are added only when a caption is given.
            caption?.let { description ->
                Text(
                    text = description.resolve(),
                    style = Cloud9Theme.typography.cardCaption,
                )
                // Separates the caption from the title.
                Spacer(Modifier.height(8.dp))
            }
            // The title is held to one line and cut with an ellipsis.
            Text(
                text = title.resolve(),
                color = Cloud9Theme.colors.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyles.cardTitle,
            )
            // The subtitle has no line limit, so it can wrap and make the row taller; the ellipsis
            // applies only if the layout bounds it.
            subtitle?.let { secondaryTitle ->
                Text(
                    text = secondaryTitle.resolve(),
                    color = Cloud9Theme.colors.textSecondary,
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyles.cardSubtitle,
                )
            }
        }

        // The box keeps its full size even when empty, so the text column's width does not change
        // as playback starts and stops.
        Box(
            modifier = Modifier.size(Dimensions.iconContainerSize).padding(2.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Playing takes precedence: the audio wave is shown even when showPlayIcon is true,
            // and with neither flag the box stays blank.
            when {
                // The wave fills the same container size as the box.
                isPlaying -> AudioWave(modifier = Modifier.size(Dimensions.iconContainerSize))
                // White tint keeps the play icon visible over the darkened bottom of the image.
                showPlayIcon ->
                    Icon(
                        painter = painterResource(R.drawable.vector_icon_larger_player_play),
                        contentDescription = null,
                        modifier = Modifier.size(Dimensions.playIconSize),
                        tint = Color.White,
                    )
            }
        }
    }
}

/**
 * V2 bottom row: text column with the icon next to the title, and a compact corner box on the
 * right showing the play icon or the duration state.
 */
@Composable
private fun BottomSectionRowV2(
    title: StringSource,
    subtitle: StringSource?,
    caption: StringSource?,
    showPlayIcon: Boolean,
    state: ContentCardState?,
    icon: ImageSource?,
) {
    // Same layout rules as BottomSectionRow: the text takes the leftover width and both parts are
    // centered vertically.
    Row(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The text column yields width to the compact corner box.
        Column(modifier = Modifier.weight(1f))
        {
            // Caption and its 8dp gap only when a caption exists.
            caption?.let { description ->
                Text(
                    text = description.resolve(),
                    style = Cloud9Theme.typography.cardCaption,
                )
                Spacer(Modifier.height(8.dp))
            }
            // The title and the optional icon share one row.
            TitleRow(title = title, icon = icon)
            // The subtitle color comes from AppColors instead of the theme's secondary text color
            // used in the other bottom rows.
            subtitle?.let { secondaryTitle ->
                Text(
                    text = secondaryTitle.resolve(),
                    color = AppColors.subtitleText,
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyles.cardSubtitle,
                )
            }
        }

        // The compact box keeps a fixed size whether or not it has anything to show.
        Box(
            modifier = Modifier.size(Dimensions.compactIconContainerSize).padding(2.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The choice between the play icon, the loop icon, the duration text or nothing is
            // made in BottomRightContent.
            BottomRightContent(showPlayIcon = showPlayIcon, state = state)
        }
    }
}

/**
 * Title followed by a small icon, in a row that only wraps its content.
 */
@Composable
private fun TitleRow(title: StringSource, icon: ImageSource?) {
    Row(
        modifier = Modifier.wrapContentSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // One line, cut with an ellipsis.
        Text(
            text = title.resolve(),
            color = Cloud9Theme.colors.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyles.cardTitle,
        )
        // This 8dp gap is added even when there is no icon, so the title always keeps the same
        // trailing space.
        Spacer(Modifier.width(8.dp))
        // The icon is drawn at 24dp wide by 16dp high, with no content description.
        if (icon != null) {
            LazyIcon(
                source = icon,
                description = null,
                modifier = Modifier.height(16.dp).width(24.dp),
            )
        }
    }
}

/**
 * Draws a linear progress bar for a fraction from 0 to 1.
 */
@Composable
private fun PlayingProgressBar(progress: Float) {
    // Anything outside 0..1, for example 1.2 or -0.1, makes require throw IllegalArgumentException
    // during composition; callers must clamp first.
    require(progress in 0f..1f) { "progress must be in range [0, 1]" }

    LinearProgressIndicator(
        progress = progress,
    )
}

/**
 * Picks the content of the V2 corner box in a fixed order: play icon first, then the state, then
 * nothing.
 */
@Composable
private fun BottomRightContent(showPlayIcon: Boolean, state: ContentCardState?) = when {
    // showPlayIcon wins even when a duration state is present.
    showPlayIcon -> Icon(
        painter = painterResource(R.drawable.vector_icon_larger_player_play),
        contentDescription = null,
        modifier = Modifier.size(Dimensions.playIconSize),
        tint = Color.White,
    )
    // A null state with showPlayIcon false leaves the box empty.
    state != null -> {
        // Same two states as DurationChip, but shown without a chip background.
        when (state) {
            is ContentCardInfiniteState -> {
                // The loop icon is tinted with the current content color, so it follows the Card's
                // content color.
                Icon(
                    painter = painterResource(R.drawable.ic_infinity),
                    contentDescription = stringResource(R.string.looping_sound),
                    modifier = Modifier.wrapContentSize(),
                    tint = LocalContentColor.current,
                )
            }
            is ContentCardTextState -> {
                // The duration text is uppercased here, unlike in the chip; for example "12 min"
                // becomes "12 MIN".
                val text = state.source.resolve().uppercase()
                // One line with visible overflow: a long label is drawn past the compact box
                // rather than cut.
                Text(
                    text = text,
                    color = Cloud9Theme.colors.textPrimary,
                    overflow = TextOverflow.Visible,
                    maxLines = 1,
                    style = Cloud9Theme.typography.cardLabel,
                )
            }
            else -> {}
        }
    }
    else -> {}
}

/**
 * Fixed 24dp leading icon; the content description is left to LazyIcon's default.
 */
@Composable
private fun AffordanceIcon(icon: ImageSource) {
    LazyIcon(
        source = icon,
        modifier = Modifier.size(24.dp),
    )
}

/**
 * Draws the background artwork at artworkSize; a Bordered background is one circular image with
 * its own border color, and a Layered background is a stack of images passed to
 * Cloud9LayeredCircle.
 */
@Composable
private fun ColorImage(background: Background) {
    // Any other Background subtype draws nothing and takes no space.
    when (background) {
        is Bordered ->
            BorderCircularImage(
                image = background.background,
                size = artworkSize,
                borderColor = background.borderColor,
            )

        is Layered ->
            Cloud9LayeredCircle(
                images = background.images,
                size = artworkSize,
            )

        else -> {}
    }
}

/**
 * Corner icon for the alternate bottom row: play when showPlayIcon is true, stop otherwise. The
 * icon box always has the same size.
 */
@Composable
private fun LorviNiaPlayIcon(showPlayIcon: Boolean) {
    // The 2dp padding insets the icon from the container edge.
    Box(
        modifier =
            Modifier.size(Dimensions.iconContainerSize).padding(2.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Exactly one of the two icons is always drawn, so this box is never empty.
        when {
            // Play shows when nothing is playing, since CardContent passes playingState == null.
            showPlayIcon -> {
                Icon(
                    painter = painterResource(R.drawable.vector_icon_larger_player_play),
                    contentDescription = null,
                    modifier = Modifier.size(Dimensions.playIconSize),
                    tint = Color.White,
                )
            }
            else -> {
                // Stop icon, same size and tint as play, so switching causes no layout shift.
                Icon(
                    painter = painterResource(R.drawable.ic_stop_preview),
                    contentDescription = null,
                    modifier = Modifier.size(Dimensions.playIconSize),
                    tint = Color.White,
                )
            }
        }
    }
}

/**
 * Alternate bottom row: text with an optional audio wave right after it, and the play or stop icon
 * at the end.
 */
@Composable
private fun BottomSectionRowLorviNia(
    title: StringSource,
    subtitle: StringSource?,
    caption: StringSource?,
    isPlaying: Boolean,
    showPlayIcon: Boolean,
) {
    // The outer row holds the text row and the fixed icon box.
    Row(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Leaves room on the end for the play icon.
        Row(
            modifier = Modifier.weight(1f).padding(end = Dimensions.iconContainerSize + 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // fill = false lets the column shrink to its text, so the audio wave follows the text
            // instead of sitting at the far end; a long title still ellipsizes within the weighted
            // width.
            Column(
                modifier = Modifier.weight(1f, fill = false),
                horizontalAlignment = Alignment.Start,
            )
            {
                // Caption and its 8dp gap only when a caption exists.
                caption?.let { description ->
                    Text(
                        text = description.resolve(),
                        style = Cloud9Theme.typography.cardCaption,
                    )
                    Spacer(Modifier.height(8.dp))
                }
                // Explicit start alignment keeps the title flush with the caption and the
                // subtitle.
                Text(
                    text = title.resolve(),
                    color = Cloud9Theme.colors.textPrimary,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyles.cardTitle,
                )
                // The subtitle has no line limit and may wrap.
                subtitle?.let { secondaryTitle ->
                    Text(
                        text = secondaryTitle.resolve(),
                        color = Cloud9Theme.colors.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        style = TextStyles.cardSubtitle,
                    )
                }
            }
            // The wave and its 8dp gap appear only while playing, directly after the text column.
            if (isPlaying) {
                Spacer(Modifier.size(8.dp))
                AudioWave(modifier = Modifier.size(Dimensions.iconContainerSize))
            }
        }

        // The play and stop box sits outside the padded text row, at the trailing edge.
        LorviNiaPlayIcon(showPlayIcon = showPlayIcon)
    }
}

/**
 * Shows the looping icon or the duration text on a rounded chip filled with [color].
 */
@Composable
private fun DurationChip(
    state: ContentCardState,
    color: Color,
) {
    // The horizontal padding is 12dp for both states; for the loop icon the vertical padding is
    // one dp less, 11dp, while text gets 8dp.
    val chipPadding = 12.dp
    // The chip is at least artworkSize (32dp) tall so it matches the artwork in the top row, and
    // wraps its width to the content plus 24dp of horizontal padding.
    Box(
        modifier =
            Modifier
                .heightIn(min = artworkSize)
                .wrapContentWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(color)
                .padding(
                    horizontal = chipPadding,
                    vertical = if (state == ContentCardInfiniteState) chipPadding - 1.dp else 8.dp,
                ),
        contentAlignment = Alignment.Center,
    ) {
        // Any other state type gives an empty chip that still has its padding and fill.
        when (state) {
            is ContentCardInfiniteState -> {
                // Display the infinity drawable icon
                Icon(
                    painter = painterResource(R.drawable.ic_infinity),
                    contentDescription = stringResource(R.string.looping_sound),
                    modifier = Modifier.wrapContentSize(),
                    tint = LocalContentColor.current,
                )
            }
            is ContentCardTextState -> {
                // Render the chip with the duration text
                Text(
                    text = state.source.resolve(),
                    style = Cloud9Theme.typography.chipLabel,
                )
            }
            else -> {}
        }
    }
}

/**
 * Full-card diagonal gradient in the theme's colors. Offsets are resolved against the box size, so
 * the brush runs from the bottom-left corner to the top-right.
 */
@Composable
private fun KebabGradient(themeType: MomentThemeType = MomentThemeType.Dark) {
    // Same color choice as CardGradient, so both layers match the theme.
    val gradientColors = when (themeType) {
        MomentThemeType.Dark -> Cloud9Theme.colors.darkGradient
        MomentThemeType.Light -> Cloud9Theme.colors.lightGradient
    }
    // The box fills the card and has no content; it only paints the gradient.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    colors = gradientColors,
                    start = Offset(0f, Float.POSITIVE_INFINITY),
                    end = Offset(Float.POSITIVE_INFINITY, 0f),
                ),
            ),
    )
}

/**
 * Overflow button that opens a dropdown of the given items. The open flag lives in remembered
 * state, so it persists across recompositions of this menu.
 */
@Composable
private fun KebabMenu(
    items: List<ContentCardMenuItem>,
    onAction: (EditAction) -> Unit,
) {
    // Starts closed; only the button sets it to true.
    var expanded by remember { mutableStateOf(false) }

    // The box anchors the dropdown to the button's position.
    Box(
        modifier = Modifier.wrapContentSize(),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Tapping the button only opens the menu; it never closes it.
        IconButton(onClick = { expanded = true }) {
            Icon(
                imageVector = Icons.Filled.MoreVert,
                contentDescription = null,
            )
        }
        // Tapping outside or pressing back calls onDismissRequest, which closes the menu without
        // any action.
        Cloud9DropdownMenu(
            expanded = expanded,
            modifier = Modifier.align(Alignment.TopEnd),
            onDismissRequest = { expanded = false },
        ) {
            // A divider goes before every item except the first, so n items get n - 1 dividers; an
            // empty list opens an empty menu.
            items.forEachIndexed { index, item ->
                if (index != 0) {
                    Cloud9DropdownMenuDivider()
                }
                // Selecting an item first reports its action and then closes the menu; a disabled
                // item does not fire onClick.
                Cloud9DropdownMenuItem(
                    text = item.label,
                    icon = item.icon,
                    enabled = item.enabled,
                    enabledIconColor = item.labelColor,
                    onClick = {
                        onAction(item.action)
                        expanded = false
                    },
                )
            }
        }
    }
}
