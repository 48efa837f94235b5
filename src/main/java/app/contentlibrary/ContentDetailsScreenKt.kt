/*
 * Renders a content details screen through three overloads that hand off to each other. The
 * outermost overload resolves its view models through Koin and watches subscription and save
 * state. It decides whether tapping the add button opens the paywall, returns the id to the caller
 * or saves the sound, and a pending save resumes once the user becomes premium. The middle
 * overload turns the details load state into an error, loading or loaded view, and owns the
 * max-steps prompt and the routine-in-progress dialog. The stateless overload lays out a scrolling
 * column under a fixed back button, with per-screen UI state such as expanded tracks and paragraph
 * folding kept in remember blocks.
 */
package app.contentlibrary

import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import nordafen.SaveAsZalteLioViewModel
import app.analytics.ContentDetailAnalytics
import app.analytics.ScreenSourceId
import app.contentlibrary.components.ErrorWithRetry
import bottomsheet.PlayerOptions
import com.lornerel.rest.composables.util.noRippleClickable
import app.ui.category.CategoryDetails
import app.ui.category.ContentDetailsViewModel
import app.ui.category.PlaybackIcon
import app.ui.category.RecommendedColorDialogOptions
import app.content.details.ContentDetailsScreenState
import app.content.details.PlayAction
import app.content.details.RecommendLightPairing
import co.vallenor.rest.domain.model.SocialMediaLink
import app.content.details.TrackInfo
import app.state.PremiumLoadState
import app.home.items.RoutineStatus
import app.image.LazyImage
import app.indicator.LoadingIndicator
import app.ui.button.ButtonSize2
import app.ui.button.OutlinedButton
import app.ui.dialog.Cloud9RoutineInProgressDialog
import app.ui.dialog.Cloud9UnexpectedErrorDialog
import app.ui.dialog.ConfirmationAlert
import app.ui4.CardAlertDialog
import app.ui4.DialogButton
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.buildPainter
import app.ui5.buildString
import app.theme.Theme
import app.theme.Cloud9Theme
import app.theme.TextStyles
import app.theme.paragraphSmall
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedHatchId
import com.lornerel.rest.R
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf
import prompt.ConfirmationPrompt
import java.util.Locale

/**
 * Bridges the view model's load state to the stateless layout. It collects detailsUIState and
 * branches on its value, and only the Loaded branch builds the screen. Loaded carries an untyped
 * value that is cast to ContentDetailsScreenState, so a Loaded holding any other type throws
 * ClassCastException here. The outer callbacks pass straight through, except calvaLorClicked,
 * which is first checked against the max-steps message.
 */
@Composable
fun ContentDetailsScreen(
    modifier: Modifier,
    id: ContentId,
    viewModel: ContentDetailsViewModel,
    analytics: ContentDetailAnalytics = koinInject(),
    navigateToPreview: (PlayerOptions) -> Unit,
    calvaLorClicked: (SoundContent2) -> Unit,
    soundControlsClicked: (PlaybackIcon) -> Unit,
    trackClicked: (PlayAction) -> Unit,
    onSocialMediaLinkClicked: (String) -> Unit,
    isPreviewEnabled: Boolean = true,
) {
    Theme(false) {
        // Any PremiumLoadState subtype other than Error, Loading and Loaded falls into the final
        // else branch and renders nothing.
        when (val state = viewModel.detailsUIState.collectAsState().value) {
            is PremiumLoadState.Error -> {
                ErrorWithRetry {
                    // Retry only asks the view model to refresh. The screen then shows whatever
                    // detailsUIState emits next, which may be Loading again.
                    viewModel.refreshPlaybackTimestamp()
                }
            }

            PremiumLoadState.Loading -> LoadingIndicator(Modifier.fillMaxSize())

            is PremiumLoadState.Loaded<*> -> {
                val content = state.value as ContentDetailsScreenState
                // This message is remembered inside the Loaded branch. If the state leaves Loaded,
                // for example back to Loading, the value is dropped and an open prompt disappears.
                var maxAllowedStepsMessage by remember { mutableStateOf<StringSource?>(null) }
                // Starting from RoutineIdle means no play dialog can show before eventFlow has
                // emitted.
                val playResult by viewModel.eventFlow.collectAsState(initial = RoutineStatus.RoutineIdle)
                // A LaunchedEffect keyed on Unit runs once each time the Loaded branch enters
                // composition. A Loaded → Loading → Loaded sequence therefore logs the view twice.
                LaunchedEffect(Unit) {
                    analytics.logContentDetailViewed(id)
                }
                // Copying the options into a local val lets the null check smart-cast it for use
                // inside the lambda below.
                val previewOptions = content.playerOptions
                ContentDetailsScreen(
                    modifier = modifier,
                    portraitImage = content.portraitImage,
                    title = content.title,
                    subtitle = content.subtitle,
                    about = content.about,
                    socialMediaLinks = content.socialMediaLinks,
                    photoUrls = content.photoUrls,
                    recommendedDuration = content.recommendedDuration,
                    categoryDetails = content.categoryDetails,
                    paragraphDetails = content.paragraphDetails,
                    fadeColor = content.fadeColor,
                    speckleColor = content.speckleColor,
                    recommendedLightPairing = content.recommendedLightPairing,
                    soundControls = content.soundControls,
                    onSoundControlsClicked = soundControlsClicked,
                    onPreviewClicked = if (previewOptions != null && isPreviewEnabled) {
                        { navigateToPreview(previewOptions) }
                    } else {
                        // A null callback removes the Preview button, and ActionButtonRow then
                        // centres the add button on its own.
                        null
                    },
                    calvaLorClicked = {
                        val message = content.overMaxAllowedStepsMessage
                        if (message != null) {
                            // While the content is over the step limit, the tap only opens the
                            // prompt and never reaches the outer calvaLorClicked.
                            maxAllowedStepsMessage = message
                        } else {
                            calvaLorClicked(content.soundContent)
                        }
                    },
                    addToButtonText = content.addToButtonText,
                    calvaLorButtonEnabled = content.calvaLorButtonEnabled,
                    tracks = content.tracks,
                    onTrackClicked = trackClicked,
                    onSocialMediaLinkClicked = onSocialMediaLinkClicked,
                )
                // Continue replays the running routine's id through playContent with allowStop =
                // true. The default play path used by the sound and track controls does not pass
                // that flag.
                PlayResultDialog(
                    playResult = playResult,
                    dismiss = { viewModel.onDismiss() },
                    navigateToActivePlayer = { viewModel.playContent(it, allowStop = true) },
                )
                // The delegated var is copied into a local val so the null check can smart-cast
                // it.
                val message = maxAllowedStepsMessage
                if (message != null) {
                    // The prompt passes its ConfirmationPrompt to onDismiss, which ignores it and
                    // clears the message; that closes the prompt on the next recomposition.
                    MaxAllowedStepsPrompt(onDismiss = { maxAllowedStepsMessage = null }, message = message)
                }
            }

            else -> Unit
        }
    }
}

/**
 * Entry point that wires the Koin view models, with ContentDetailsViewModel built with id as its
 * parameter. It routes the add-button tap: a premium sound for a non-subscriber goes to the
 * paywall and marks a pending save, and anything else goes through saveSoundForRoutine. It also
 * renders the saving and recommended-colour dialogs. Enabling testTagsAsResourceId is why the
 * experimental Compose UI opt-in is needed.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ContentDetailsScreen(
    modifier: Modifier,
    id: ContentId,
    viewModel: ContentDetailsViewModel = koinViewModel { parametersOf(id) },
    saveAsZalteLioViewModel: SaveAsZalteLioViewModel = koinViewModel(),
    navigateToPreview: (PlayerOptions) -> Unit,
    navigateToPaywall: (
        screenSourceId: ScreenSourceId,
        paywallId: String?,
        onDismissed: (() -> Unit)?
    ) -> Unit,
    calvaLorClicked: (Long) -> Unit,
    playContentClicked: (ContentId) -> Unit = { viewModel.playContent(it) }, // content Id
    stopPlayClicked: () -> Unit = { viewModel.stopPlayingContent() },
    onSocialMediaLinkClicked: (String) -> Unit = {}, // link
    isSelectSoundForRoutineFlow: Boolean = false,
    isPreviewEnabled: Boolean = true,
) {
    // Lambdas captured by the LaunchedEffect and the click handlers read this wrapper, so they
    // always call the newest calvaLorClicked passed by the caller.
    val currentCalvaLorClicked by rememberUpdatedState(calvaLorClicked)
    // This save state drives SavingStateDialogs below.
    val viewState by saveAsZalteLioViewModel.state.collectAsState()
    // A non-null value here opens the include-colour dialog.
    val recommendedColorDialogOptions by saveAsZalteLioViewModel.recommendedColorDialogState.collectAsState()
    // Until isSubscribed emits, isPremiumUser reads false. A premium sound tapped in that window
    // is sent to the paywall route.
    val isPremiumUser by viewModel.isSubscribed.collectAsState(initial = false)
    // This flag is set only on the paywall route. Because it uses remember rather than
    // rememberSaveable, it does not survive a configuration change or process recreation.
    var playContentAfterClick by remember { mutableStateOf(false) }

    // Finishes a save that was interrupted by the paywall once the user becomes premium
    LaunchedEffect(isPremiumUser) {
        // The effect restarts whenever isPremiumUser changes. It acts only when the user is now
        // premium and a paywall detour is still pending, which covers the false-to-true
        // transition.
        if (isPremiumUser && playContentAfterClick) {
            // The id comes from the currently loaded content, not from the sound that was tapped.
            // If the chain yields null, requireNotNull throws IllegalArgumentException.
            val contentId = requireNotNull(viewModel.getLoadedContentId()?.resolvedHatchId())
            saveSoundForRoutine(
                contentId,
                isSelectSoundForRoutineFlow,
                saveAsZalteLioViewModel
            ) { currentCalvaLorClicked(it) }
            // Clearing the flag after starting the save stops a later isPremiumUser change from
            // saving again.
            playContentAfterClick = false
        }
    }

    ContentDetailsScreen(
        modifier = modifier.semantics { testTagsAsResourceId = true },
        id = id,
        viewModel = viewModel,
        navigateToPreview = navigateToPreview,
        calvaLorClicked = { sound ->
            if (sound.isPremium && !isPremiumUser) {
                // The flag is set before navigating so the effect above can finish the save once
                // the subscription turns on. Because onDismissed is passed as null, leaving the
                // paywall without buying does nothing and the flag stays set.
                playContentAfterClick = true
                navigateToPaywall(ScreenSourceId.ContentLibrary, null, null)
            } else {
                // Free sounds, or any sound for a subscriber, go straight through using the tapped
                // sound's own resolved id.
                saveSoundForRoutine(
                    sound.id.resolvedHatchId(),
                    isSelectSoundForRoutineFlow,
                    saveAsZalteLioViewModel
                ) { currentCalvaLorClicked(it) }
            }
        },
        soundControlsClicked = { soundControls ->
            when (soundControls) {
                is PlaybackIcon.Play -> playContentClicked(soundControls.id)
                // Stop carries no id, so it maps to stopPlayClicked, whose default stops through
                // the view model. Play forwards its id to playContentClicked.
                PlaybackIcon.Stop -> stopPlayClicked()
            }
        },
        trackClicked = { playAction ->
            when (playAction) {
                is PlayAction.Play -> playContentClicked(playAction.contentId)
                is PlayAction.Preview -> navigateToPreview(playAction.options)
            }
        },
        onSocialMediaLinkClicked = onSocialMediaLinkClicked,
        isPreviewEnabled = isPreviewEnabled,
    )

    // Both dialog helpers are emitted after the screen on every recomposition, and each decides
    // for itself whether to show anything.
    SavingStateDialogs(viewState, saveAsZalteLioViewModel)
    // The colour dialog saves against this screen's id, not the resolved id used by
    // saveSoundForRoutine.
    RecommendedColorDialog(recommendedColorDialogOptions, saveAsZalteLioViewModel, id)
}

/**
 * In the select-sound-for-routine flow, the id goes straight back to the caller and nothing is
 * saved. Otherwise the Long is wrapped back into ContentId.HatchContentId and handed to
 * saveContentAsZalteLioOrCallback together with the callback. That view model decides when, or
 * whether, calvaLorClicked runs.
 */
private fun saveSoundForRoutine(
    contentId: Long,
    isSelectSoundForRoutineFlow: Boolean,
    saveAsZalteLioViewModel: SaveAsZalteLioViewModel,
    calvaLorClicked: (Long) -> Unit,
) {
    if (isSelectSoundForRoutineFlow) {
        calvaLorClicked(contentId)
    } else {
        saveAsZalteLioViewModel.saveContentAsZalteLioOrCallback(ContentId.HatchContentId(contentId)) {
            calvaLorClicked(contentId)
        }
    }
}

/**
 * Stateless layout: every value and callback arrives as a parameter, so it can be previewed or
 * tested without a view model. A scrolling Box holds the content, and PersistentOverlay is a later
 * sibling, so it is drawn on top and stays put while the content scrolls.
 */
@Composable
fun ContentDetailsScreen(
    modifier: Modifier,
    portraitImage: ImageSource,
    title: StringSource,
    subtitle: StringSource? = null,
    about: StringSource?,
    socialMediaLinks: List<SocialMediaLink>?,
    photoUrls: List<ImageSource>?,
    recommendedDuration: StringSource?,
    categoryDetails: CategoryDetails?,
    paragraphDetails: StringSource,
    fadeColor: Color,
    speckleColor: Color?,
    recommendedLightPairing: RecommendLightPairing?,
    soundControls: PlaybackIcon?,
    onSoundControlsClicked: (PlaybackIcon) -> Unit,
    onPreviewClicked: (() -> Unit)?,
    calvaLorClicked: () -> Unit,
    addToButtonText: StringSource?,
    calvaLorButtonEnabled: Boolean,
    tracks: List<TrackInfo>?,
    onTrackClicked: (PlayAction) -> Unit,
    onSocialMediaLinkClicked: (String) -> Unit,
) {
    Box(modifier = modifier, contentAlignment = Alignment.BottomCenter) {
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            // The scroll state is remembered here, so the scroll position resets whenever this
            // layout leaves composition.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .verticalScroll(rememberScrollState()),
                contentAlignment = Alignment.BottomCenter
            ) {
                ScrollableContent(
                    portraitImage = portraitImage,
                    title = title,
                    subtitle = subtitle,
                    about = about,
                    socialMediaLinks = socialMediaLinks,
                    photoUrls = photoUrls,
                    recommendedDuration = recommendedDuration,
                    category = categoryDetails,
                    paragraph = paragraphDetails,
                    lightPairing = recommendedLightPairing,
                    tracks = tracks,
                    onSoundControlsClicked = onSoundControlsClicked,
                    onPreviewClicked = onPreviewClicked,
                    fadeColor = fadeColor,
                    speckleColor = speckleColor,
                    soundControls = soundControls,
                    calvaLorClicked = calvaLorClicked,
                    addToButtonText = addToButtonText,
                    calvaLorButtonEnabled = calvaLorButtonEnabled,
                    onTrackClicked = onTrackClicked,
                    onSocialMediaLinkClicked = onSocialMediaLinkClicked,
                )
            }
            // Because the overlay is placed after the scrolling Box inside the same parent, the
            // back button is drawn over the content.
            PersistentOverlay(Modifier.fillMaxSize())
        }
    }
}

/**
 * Emits its children straight into the caller's Box, so the optional speckle image and the Column
 * stack there with the speckle underneath. Sections appear in a fixed order: header, tracks with
 * their toggle, light pairing, about, social links and photos. Each optional section is skipped
 * when its argument is null. trackCollapsed is the track count above which the See more toggle
 * appears.
 */
@Composable
private fun ScrollableContent(
    portraitImage: ImageSource,
    title: StringSource,
    subtitle: StringSource?,
    about: StringSource?,
    socialMediaLinks: List<SocialMediaLink>?,
    photoUrls: List<ImageSource>?,
    recommendedDuration: StringSource?,
    category: CategoryDetails?,
    paragraph: StringSource,
    lightPairing: RecommendLightPairing?,
    tracks: List<TrackInfo>?,
    trackCollapsed: Int = 6,
    onSoundControlsClicked: (PlaybackIcon) -> Unit,
    onPreviewClicked: (() -> Unit)?,
    fadeColor: Color,
    speckleColor: Color?,
    soundControls: PlaybackIcon?,
    calvaLorClicked: () -> Unit,
    addToButtonText: StringSource?,
    calvaLorButtonEnabled: Boolean,
    onTrackClicked: (PlayAction) -> Unit,
    onSocialMediaLinkClicked: (String) -> Unit,
) {
    // The expanded flag lives here because both Tracks and SeeMoreSection read it, and only the
    // toggle lambda writes it.
    var tracksExpanded by remember { mutableStateOf(false) }
    speckleColor?.let {
        SpeckleBackground(it)
    }

    Column {
        InitialViewportSection(
            portraitImage = portraitImage,
            title = title,
            subtitle = subtitle,
            recommendedDuration = recommendedDuration,
            category = category,
            paragraph = paragraph,
            fadeColor = fadeColor,
            onSoundControlsClicked = onSoundControlsClicked,
            onPreviewClicked = onPreviewClicked,
            soundControls = soundControls,
            calvaLorClicked = calvaLorClicked,
            addToButtonText = addToButtonText,
            calvaLorButtonEnabled = calvaLorButtonEnabled
        )

        // A null list hides the tracks and their toggle. An empty list still reaches both calls,
        // and SeeMoreSection shows nothing for it because 0 is not above the threshold.
        if (tracks != null) {
            Tracks(trackCollapsed, tracksExpanded, tracks, onTrackClicked)
            SeeMoreSection(trackCollapsed, tracks, tracksExpanded) {
                tracksExpanded = it
            }
        }
        if (lightPairing != null) {
            RecommendedLightSection(lightPairing)
        }
        if (about != null) {
            AboutSection(about)
        }
        if (socialMediaLinks != null) {
            SocialMediaLinksSection(socialMediaLinks, onSocialMediaLinkClicked)
        }
        if (photoUrls != null) {
            // Only ImageSource2 entries reach the carousel. Other ImageSource types are dropped
            // without notice, and the carousel can receive an empty list.
            PhotoCarouselSection(photoUrls.filterIsInstance<ImageSource2>())
        }
    }
}

/**
 * Count label on the left, toggle on the right. The toggle is clickable with no indication and has
 * its own remembered interaction source. A tap calls setExpanded with the negated flag, and the
 * chevron is rotated 180 degrees while expanded.
 */
@Composable
private fun SeeMoreOrLessSection(tracks: List<TrackInfo>, expanded: Boolean, setExpanded: (Boolean) -> Unit) {
    Spacer(Modifier.height(8.dp))
    Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        // The track count is passed as the format argument of x_tracks, so 9 tracks formats that
        // resource with 9.
        Text(
            StringSource.resource(R.string.x_tracks, tracks.size).buildString(),
            style = TextStyles.nanoStyle.merge(TextStyle(color = Cloud9Theme.colors.textSecondary))
        )
        // The weighted spacer takes all free width, pushing the toggle to the right edge.
        Spacer(Modifier.weight(1f))
        Row(
            Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { setExpanded(!expanded) },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                StringSource.resource(if (expanded) R.string.see_less else R.string.see_more).buildString(),
                style = TextStyles.nanoStyle
            )
            Spacer(Modifier.width(16.dp))
            val iconModifier = Modifier.size(16.dp)
            Icon(
                painterResource(R.drawable.chevron_down), null,
                modifier = if (expanded) iconModifier.then(iconModifier.rotate(180f)) else iconModifier
            )
        }
    }
}

@Composable
private fun SeeMoreSection(
    trackCollapsed: Int,
    tracks: List<TrackInfo>,
    tracksExpanded: Boolean,
    setTracksExpanded: (Boolean) -> Unit
) {
    // The comparison is strictly greater, so with the default threshold of 6, six tracks show no
    // toggle and seven do. The trailing 16dp spacer appears only with the toggle.
    if (tracks.size > trackCollapsed) {
        SeeMoreOrLessSection(tracks, tracksExpanded, setTracksExpanded)
        Spacer(Modifier.height(16.dp))
    }
}

/** Both icon buttons keep the 48dp minimum touch target. */
private val SoundControlSize = 48.dp
private val BackButtonSize = 48.dp

@Composable
private fun SoundControlButton(imageSource: ImageSource2, onClick: () -> Unit) {
    // Sized by SoundControlSize, with the image drawn from the Play or Stop icon source.
    IconButton(onClick = onClick, modifier = Modifier.size(SoundControlSize), enabled = true) {
        Image(imageSource.buildPainter(), contentDescription = "play")
    }
}

/**
 * The mask keeps the drawable's aspect ratio while filling the width, and every visible pixel is
 * tinted with speckleColor.
 */
@Composable
private fun SpeckleBackground(speckleColor: Color) {
    Image(
        painterResource(id = R.drawable.speckly_mask),
        contentDescription = null, // decorative element
        modifier = Modifier.fillMaxWidth(),
        contentScale = ContentScale.FillWidth,
        colorFilter = ColorFilter.tint(speckleColor)
    )
}

/**
 * Lays out up to two equal-weight buttons. With both present: 8dp, Preview (weight 1), 12dp, add
 * (weight 1), 12dp. With only one, the half-weight spacers on each side centre it. For example, in
 * 320dp with only Preview, 8dp is fixed and the remaining 312dp splits 78/156/78. With only the
 * add button, 20dp is fixed, giving 75/150/75.
 */
@Composable
private fun ActionButtonRow(
    modifier: Modifier,
    addToButtonText: StringSource?,
    calvaLorButtonEnabled: Boolean,
    calvaLorClicked: () -> Unit,
    onPreviewClicked: (() -> Unit)?,
) {
    Row(modifier = modifier) {
        Spacer(Modifier.width(8.dp))
        // This leading spacer pairs with the one at the end of the row, and both appear only when
        // a button is missing.
        if (addToButtonText == null || onPreviewClicked == null) {
            Spacer(modifier = Modifier.weight(.5f))
        }
        if (onPreviewClicked != null) {
            OutlinedButton(
                onClick = onPreviewClicked,
                text = StringSource.resource(R.string.preview),
                modifier = Modifier.weight(1f),
                size = ButtonSize2.Small
            )
        }

        if (addToButtonText != null) {
            if (onPreviewClicked != null) {
                // The gap between the buttons exists only when both are shown.
                Spacer(modifier = Modifier.width(12.dp))
            }

            OutlinedButton(
                onClick = calvaLorClicked,
                text = addToButtonText,
                modifier = Modifier.weight(1f),
                enabled = calvaLorButtonEnabled,
                size = ButtonSize2.Small
            )

            // This trailing 12dp follows the add button whether or not Preview is present.
            Spacer(modifier = Modifier.width(12.dp))
        }

        if (addToButtonText == null || onPreviewClicked == null) {
            Spacer(modifier = Modifier.weight(.5f))
        }
    }
}

/**
 * Takes the dispatcher from the composition local. With no owner the button does nothing, and
 * otherwise a tap runs the dispatcher's registered back callbacks or its fallback. Padding is
 * applied in order: first clear of the system bars, then 16dp, then the 48dp size.
 */
@Composable
private fun BackButton() {
    val onBackPressedDispatcher: OnBackPressedDispatcher? =
        LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    IconButton(
        onClick = {
            onBackPressedDispatcher?.onBackPressed()
        },
        modifier = Modifier
            .systemBarsPadding()
            .padding(16.dp)
            .size(BackButtonSize),
        enabled = true
    ) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
    }
}

/**
 * The paragraph's fold state: GONE while the text fits (no toggle row), COLLAPSED once it
 * overflows, EXPANDED after a tap. A tap flips COLLAPSED and EXPANDED; GONE stays GONE.
 */
private enum class CollapseState(val maxLines: Int, val buttonDetails: ButtonDetails?) {
    /**
     * GONE uses the same three-line limit as COLLAPSED, so the first layout is already clipped.
     * That clipping is what lets onTextLayout detect overflow.
     */
    GONE(COLLAPSED_MAX_LINES, null),
    COLLAPSED(
        COLLAPSED_MAX_LINES,
        ButtonDetails(StringSource.resource(R.string.see_more), ImageSource2.fromResource(R.drawable.chevron_down)),
    ),
    /**
     * Int.MAX_VALUE removes the line limit, so expanded text never reports visual overflow.
     */
    EXPANDED(
        Int.MAX_VALUE,
        ButtonDetails(StringSource.resource(R.string.see_less), ImageSource2.fromResource(R.drawable.chevron_up)),
    );

    fun toggle(): CollapseState = when (this) {
        GONE -> GONE
        COLLAPSED -> EXPANDED
        EXPANDED -> COLLAPSED
    }
}

/**
 * Holds the label and chevron shown under the paragraph for the COLLAPSED and EXPANDED states.
 */
private data class ButtonDetails(
    val buttonText: StringSource,
    val icon: ImageSource2,
)

/**
 * Shared by GONE and COLLAPSED, so both clip the paragraph at three lines.
 */
private const val COLLAPSED_MAX_LINES = 3

/**
 * The state starts as GONE, and the first layout runs with three lines. If the text overflows,
 * onTextLayout switches to COLLAPSED and the See more row appears. A tap anywhere on the column
 * flips between COLLAPSED and EXPANDED, while text that fits stays GONE and ignores taps.
 * Collapsing again overflows and writes COLLAPSED, which is the same value.
 */
@Composable
private fun CollapsableTextBlock(
    paragraphDetails: StringSource,
) {
    // remember has no key, and onTextLayout only ever sets COLLAPSED. A new, shorter paragraph
    // therefore keeps whatever state the previous text reached.
    var collapseState by remember { mutableStateOf(CollapseState.GONE) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp)
            .noRippleClickable { collapseState = collapseState.toggle() },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            paragraphDetails.buildString(),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = collapseState.maxLines,
            onTextLayout = {
                if (it.hasVisualOverflow) {
                    // Writing state from the layout callback triggers one more recomposition after
                    // the first measure. That recomposition is where the toggle row first appears.
                    collapseState = CollapseState.COLLAPSED
                }
            },
            style = Cloud9Theme.typography.paragraphSmall,
        )

        Spacer(Modifier.height(8.dp))

        // A null buttonDetails means GONE, so no label or chevron is drawn.
        val buttonDetails = collapseState.buttonDetails
        if (buttonDetails != null) {
            Row(
                modifier = Modifier.wrapContentWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    buttonDetails.buttonText.buildString(),
                    textAlign = TextAlign.Center,
                    style = Cloud9Theme.typography.paragraphSmall,
                )
                Spacer(Modifier.width(12.dp))
                Icon(buttonDetails.icon.buildPainter(), null)
            }
        }
    }
}

/**
 * Three-button colour prompt. Go back and an outside dismissal both call onDismiss, Yes reports
 * true and No thanks reports false. The caller turns that Boolean into a colour choice.
 */
@Composable
private fun ContentDetailIncludeColorDialog(
    recommendedColorDialogOptions: RecommendedColorDialogOptions,
    onDismiss: () -> Unit,
    onIncludeColorClicked: (Boolean) -> Unit,
) {
    Theme(false) {
        CardAlertDialog(
            title = recommendedColorDialogOptions.dialogTitle,
            body = recommendedColorDialogOptions.colorTitle,
            image = recommendedColorDialogOptions.colorImage,
            neutralButton = DialogButton.NeutralButton(
                text = StringSource.resource(R.string.go_back), onClick = onDismiss
            ),
            positiveButton = DialogButton.PositiveButton(
                text = StringSource.resource(R.string.yes),
                onClick = { onIncludeColorClicked(true) }
            ),
            negativeButton = DialogButton.NegativeButton(
                text = StringSource.resource(R.string.no_thanks),
                onClick = { onIncludeColorClicked(false) }
            ),
            onDismiss = onDismiss,
        )
    }
}

/**
 * Shows the duration and the category, each framed by 32dp gaps. With both present the row runs
 * 32, duration, 32, icon (16dp, tinted red), 8, title, 32. With neither, the row is a single 32dp
 * spacer.
 */
@Composable
private fun ContentInfoRow(modifier: Modifier, category: CategoryDetails?, recommendedDuration: StringSource?) {
    Row(
        modifier = modifier, verticalAlignment = Alignment.CenterVertically
    ) {
        if (recommendedDuration != null) {
            Spacer(modifier = Modifier.width(32.dp))
            Text(recommendedDuration.buildString(), style = Cloud9Theme.typography.paragraphSmall)
        }
        Spacer(modifier = Modifier.width(32.dp))
        if (category != null) {
            LazyImage(
                modifier = Modifier.size(16.dp),
                contentDescription = null,
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(Color.Red),
                source = category.icon,
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                category.title.buildString(),
                style = TextStyles.nanoStyle,
            )
            Spacer(modifier = Modifier.width(32.dp))
        }
    }
}

/**
 * Header drawn over the portrait. It shows an optional sound control, title, optional subtitle,
 * the info row, the foldable paragraph and the action buttons, all centred.
 */
@Composable
private fun ForegroundContent(
    modifier: Modifier,
    title: StringSource,
    subtitle: StringSource?,
    recommendedDuration: StringSource?,
    category: CategoryDetails?,
    paragraph: StringSource,
    onPreviewClicked: (() -> Unit)?,
    onSoundControlsClicked: (PlaybackIcon) -> Unit,
    soundControls: PlaybackIcon?,
    calvaLorClicked: () -> Unit,
    addToButtonText: StringSource?,
    calvaLorButtonEnabled: Boolean,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This square spacer is as tall as the width it receives, so the controls start partway
        // down the portrait. The portrait is about 1.21 times as tall as it is wide (1 /
        // 0.82742316).
        Spacer(Modifier.aspectRatio(1f))
        // The control is shown only when soundControls is non-null. A click passes the same icon
        // back, so a Play icon carries its own id to the handler.
        if (soundControls != null) {
            SoundControlButton(soundControls.image) {
                onSoundControlsClicked(soundControls)
            }
            Spacer(modifier = Modifier.height(16.dp))
        }
        Text(
            title.buildString(),
            modifier = Modifier.padding(horizontal = 20.dp),
            textAlign = TextAlign.Center,
            style = TextStyles.headerStyle
        )
        if (subtitle != null) {
            Text(
                subtitle.buildString(),
                modifier = Modifier.padding(horizontal = 20.dp),
                color = Cloud9Theme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = Cloud9Theme.typography.subtitle1
            )
        }
        Spacer(modifier = Modifier.height(12.dp))

        ContentInfoRow(
            modifier = Modifier
                .wrapContentWidth()
                .align(Alignment.CenterHorizontally),
            category = category,
            recommendedDuration = recommendedDuration
        )
        Spacer(modifier = Modifier.height(12.dp))

        CollapsableTextBlock(
            paragraphDetails = paragraph
        )
        Spacer(modifier = Modifier.height(12.dp))
        ActionButtonRow(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .wrapContentHeight(),
            addToButtonText = addToButtonText,
            calvaLorButtonEnabled = calvaLorButtonEnabled,
            calvaLorClicked = calvaLorClicked,
            onPreviewClicked = onPreviewClicked
        )
        Spacer(modifier = Modifier.height(12.dp))
    }
}

/**
 * Stacks two TopCenter-aligned layers in one Box: the portrait with its fade below, and the
 * foreground column above. The Box is as tall as the taller layer.
 */
@Composable
private fun InitialViewportSection(
    portraitImage: ImageSource,
    title: StringSource,
    subtitle: StringSource?,
    recommendedDuration: StringSource?,
    category: CategoryDetails?,
    paragraph: StringSource,
    fadeColor: Color,
    onSoundControlsClicked: (PlaybackIcon) -> Unit,
    onPreviewClicked: (() -> Unit)?,
    soundControls: PlaybackIcon?,
    calvaLorClicked: () -> Unit,
    addToButtonText: StringSource?,
    calvaLorButtonEnabled: Boolean,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        contentAlignment = Alignment.TopCenter
    ) {
        PortraitImageWithBackgroundFade(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            image = portraitImage,
            fadeColor = fadeColor
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.TopCenter)
        ) {
            ForegroundContent(
                modifier = Modifier.wrapContentWidth(),
                title = title,
                subtitle = subtitle,
                recommendedDuration = recommendedDuration,
                category = category,
                paragraph = paragraph,
                onPreviewClicked = onPreviewClicked,
                onSoundControlsClicked = onSoundControlsClicked,
                soundControls = soundControls,
                calvaLorClicked = calvaLorClicked,
                addToButtonText = addToButtonText,
                calvaLorButtonEnabled = calvaLorButtonEnabled,
            )
        }
    }
}

/**
 * One-button prompt. Its OK action is onDismiss, which receives the prompt itself.
 */
@Composable
private fun MaxAllowedStepsPrompt(onDismiss: (ConfirmationPrompt) -> Unit, message: StringSource) {
    ConfirmationAlert(
        confirmation = ConfirmationPrompt(
            message = message,
            buttons = listOf(
                ConfirmationPrompt.ButtonConfig(
                    type = ConfirmationPrompt.ButtonType.PRIMARY,
                    text = StringSource.resource(R.string.ok),
                    action = onDismiss,
                )
            )
        )
    )
}

/**
 * A full-size column with the back button at its top-left and a weighted spacer filling the rest
 * of the height.
 */
@Composable
private fun PersistentOverlay(modifier: Modifier) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start
    ) {
        BackButton()
        Spacer(modifier = Modifier.weight(1f))
    }
}

@Composable
private fun PlayResultDialog(
    playResult: RoutineStatus,
    dismiss: () -> Unit,
    navigateToActivePlayer: (ContentId) -> Unit,
) {
    // Only RoutineIsPlaying shows a dialog. Replace passes that routine's id to
    // replaceActiveRoutine.
    when (playResult) {
        is RoutineStatus.RoutineIsPlaying -> {
            Cloud9RoutineInProgressDialog(
                onCancelClicked = dismiss,
                onContinueClicked = { navigateToActivePlayer(playResult.id) }
            )
        }

        // Loading, Idle and Success deliberately render nothing, so the in-progress dialog stays
        // up only while eventFlow holds RoutineIsPlaying.
        RoutineStatus.RoutineLoading -> Unit

        RoutineStatus.RoutineIdle -> Unit

        is RoutineStatus.Success -> Unit
    }
}

/**
 * A portrait box with fadeColor behind a cropped image, followed by a 120dp gradient from
 * fadeColor to light grey. The fadeColor background shows wherever the image has not loaded or
 * does not cover. Height follows width through the aspect ratio, so a 360dp-wide screen gives a
 * portrait about 435dp tall.
 */
@Composable
private fun PortraitImageWithBackgroundFade(
    modifier: Modifier,
    image: ImageSource,
    fadeColor: Color,
) {
    Column(modifier = modifier) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.82742316f)
                .background(fadeColor)
        ) {
            LazyImage(
                modifier = Modifier.fillMaxSize(),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                source = image,
            )
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            fadeColor,
                            Color.LightGray
                        )
                    )
                )
        )
    }
}

/**
 * A 48dp circular thumbnail next to a two-line text column. The colour type is uppercased with
 * Locale.ROOT, so the casing does not change with the device language.
 */
@Composable
private fun RecommendLightSection(
    modifier: Modifier = Modifier,
    imageThumbnail: ImageSource,
    title: StringSource,
    colorTypeTitle: StringSource,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        LazyImage(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            source = imageThumbnail,
        )
        Spacer(modifier = Modifier.width(16.dp))
        Column {
            Text(
                colorTypeTitle.buildString().uppercase(Locale.ROOT),
                color = Cloud9Theme.colors.textSecondary,
                style = TextStyles.captionStyle
            )
            Text(title.buildString(), style = TextStyles.titleStyle)
        }
    }
}

/**
 * The dialog shows only while options are non-null. Yes and No both close the dialog first and
 * then save the screen's content with RECOMMENDED_COLOR or NO_COLOR. Go back only closes it,
 * without saving.
 */
@Composable
private fun RecommendedColorDialog(
    recommendedColorDialogOptions: RecommendedColorDialogOptions?,
    saveAsZalteLioViewModel: SaveAsZalteLioViewModel,
    recommendedRoutine: ContentId,
) {
    if (recommendedColorDialogOptions != null) {
        ContentDetailIncludeColorDialog(
            recommendedColorDialogOptions = recommendedColorDialogOptions,
            onDismiss = saveAsZalteLioViewModel::dismissRecommendedColorDialog,
            onIncludeColorClicked = { isRecommended ->
                saveAsZalteLioViewModel.dismissRecommendedColorDialog()
                saveAsZalteLioViewModel.saveContentAsZalteLio(
                    recommendedRoutine,
                    when (isRecommended) {
                        true -> SaveAsZalteLioViewModel.ColorChoice.RECOMMENDED_COLOR
                        false -> SaveAsZalteLioViewModel.ColorChoice.NO_COLOR
                    }
                )
            }
        )
    }
}

/**
 * Wraps RecommendLightSection with 16dp spacers above and below and 16dp side padding.
 */
@Composable
private fun RecommendedLightSection(
    lightPairing: RecommendLightPairing
) {
    Spacer(modifier = Modifier.height(16.dp))
    RecommendLightSection(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp),
        imageThumbnail = lightPairing.imageThumbnail,
        title = lightPairing.title,
        colorTypeTitle = lightPairing.colorTypeTitle,
    )
    Spacer(modifier = Modifier.height(16.dp))
}

/**
 * Maps the save state to an overlay. SavingState shows a full-screen loading indicator, and
 * ErrorState shows an error dialog whose dismissal resets the state. Idle and any other state show
 * nothing.
 */
@Composable
private fun SavingStateDialogs(
    viewState: SaveAsZalteLioViewModel.ViewState,
    saveAsZalteLioViewModel: SaveAsZalteLioViewModel
) {
    when (viewState) {
        is SaveAsZalteLioViewModel.ViewState.SavingState -> {
            Theme(false) {
                LoadingIndicator(modifier = Modifier.fillMaxSize())
            }
        }

        is SaveAsZalteLioViewModel.ViewState.ErrorState -> {
            Theme(false) {
                Cloud9UnexpectedErrorDialog(
                    onDismiss = {
                        saveAsZalteLioViewModel.resetState()
                    }
                )
            }
        }

        SaveAsZalteLioViewModel.ViewState.IdleState -> Unit

        SaveAsZalteLioViewModel.ViewState.SavedState -> {
            // This call runs directly from composition, so it repeats on every recomposition while
            // the state stays SavedState.
            saveAsZalteLioViewModel.dismissRecommendedColorDialog()
        }

        else -> Unit
    }
}
