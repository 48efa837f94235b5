/*
 * Two onboarding screens let the user pick a routine from a horizontal pager of sound cards, then
 * act on whichever page is showing when the select button is pressed. Both collect a view model's
 * viewState, whose contentChoices fill the pager, and both call stopPreview when the lifecycle
 * owner stops. The bedtime screen passes the chosen page index to saveRoutine and then follows the
 * view model's saveStatus to a saving screen, an error dialog or completion. The morning screen
 * turns the same index into a MorningRoutineSelectionParams read from the view model's parallel id
 * lists. RoutineSelection, ChoicesPager and the two card composables are the shared layout beneath
 * both screens.
 */
package app.onboarding.hardware2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.bottomnav.Cloud9TopAppBar
import app.logging.Logger
import app.pagerdots.PagerDotsIndicator
import app.ui.button.Cloud9Button
import app.ui.dialog.Cloud9UnexpectedErrorDialog
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.buildString
import app.editform.MomentComponent
import app.editform.EntityKey.ZalteLioKey
import app.editform.ItemState.SelectableState
import app.onboarding.state.MorningRoutineSelectionParams
import app.onboarding.state.OnboardingSelection
import app.onboarding.state.OnboardingSelection.PairingSelection
import app.onboarding.state.OnboardingSelection.SingleSelection
import ui.background.Background
import cloud9.card.ContentCardPlayingState
import cloud9.card.ContentCardState.ContentCardInfiniteState
import cloud9.card.ContentCardState.ContentCardTextState
import cloud9.card.SoundImageState
import cloud9.card.cloud9ContentCardLandscapeWithAction
import cloud9.card.cloud9ContentCardPortraitWithAction
import app.theme.Cloud9Theme
import app.theme.TextStyles
import onboarding4.RestoreV4BedtimeOnboardingViewModel
import onboarding4.RestoreV4BedtimeOnboardingViewModel.SaveStatus
import onboarding4.RestoreV4MorningCategoriesViewModel
import com.lornerel.rest.R
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Shows the selection pager only while saveStatus is null. Saving, success and error all show
 * AdultOnboardingRoutineSaving instead, and any other status draws nothing. With the default
 * argument, the view model comes from Koin with categoryId as its parameter.
 */
@Composable
fun RestoreV4BedtimeRoutineSelectionScreen(
    categoryId: String,
    title: StringSource,
    subTitle: StringSource,
    viewModel: RestoreV4BedtimeOnboardingViewModel = koinViewModel(parameters = { parametersOf(categoryId) }),
    initialPage: Int = 0,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    onSaveCompleted: () -> Unit
) {
    // viewState is kept as a State and its value is read inside the click lambda, so the loading
    // check uses the state at the moment of the click.
    val viewState = viewModel.viewState.collectAsState()
    val saveStatus by viewModel.saveStatus.collectAsState()
    // Keyed on lifecycleOwner: if a different owner is passed, onDispose removes the old observer
    // and a new one is added to the new owner, so only the current owner's stop event reaches
    // stopPreview.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) {
                // Only ON_STOP calls stopPreview; ON_PAUSE alone does not, and nothing here
                // restarts the preview on ON_START.
                viewModel.stopPreview()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            // Removing the observer on dispose stops a lifecycle that outlives this composable
            // from calling into the view model after the screen leaves composition.
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    when (saveStatus) {
        // All three statuses keep the saving screen underneath, so the error dialog is drawn over
        // it rather than over the pager.
        SaveStatus.SavingStatus, SaveStatus.SuccessStatus, SaveStatus.ErrorStatus -> {
            AdultOnboardingRoutineSaving()
            // On success, markSaving runs before onSaveCompleted, in an effect, once each time
            // SuccessStatus is entered.
            if (saveStatus == SaveStatus.SuccessStatus) {
                LaunchedEffect(saveStatus) {
                    viewModel.markSaving()
                    // onSaveCompleted runs inside the effect's coroutine after composition has
                    // been applied, not during composition itself, so whatever it triggers does
                    // not happen mid-composition.
                    onSaveCompleted()
                }
            } else if (saveStatus == SaveStatus.ErrorStatus) {
                Cloud9UnexpectedErrorDialog {
                    // Dismissing the dialog calls clearSaveStatus; the pager returns only if that
                    // leaves saveStatus null, because the null branch is the only one that draws
                    // it.
                    viewModel.clearSaveStatus()
                }
            }
        }
        // contentChoices is read during composition, so the pager is recomposed whenever viewState
        // emits new choices; the callback receives the pager's current page index.
        null -> RoutineSelection(
            initialPage = initialPage,
            title = title,
            subTitle = subTitle,
            items = viewState.value.contentChoices
        ) { selection ->
            if (viewState.value.isLoading) {
                // A click during loading is dropped with only a log line, so the user must press
                // select again once loading ends.
                Logger.log { "Content is loading, ignoring click..." }
            } else {
                // saveRoutine gets the page index unchanged; once it sets a saveStatus, the when
                // above switches away from the pager.
                viewModel.saveRoutine(selection)
            }
        }
        else -> Unit
    }
}

/**
 * Unlike the bedtime screen, this one saves nothing: it stops the preview and hands the chosen ids
 * to nextAction, which decides what comes next.
 */
@Composable
fun RestoreV4MorningRoutineSelectionScreen(
    categoryId: String,
    title: StringSource,
    subTitle: StringSource,
    viewModel: RestoreV4MorningCategoriesViewModel = koinViewModel(parameters = { parametersOf(categoryId) }),
    initialPage: Int = 0,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    nextAction: (MorningRoutineSelectionParams) -> Unit
) {
    val viewState = viewModel.viewState.collectAsState()
    // Same ON_STOP observer as the bedtime screen, registered and removed the same way when
    // lifecycleOwner changes or the screen leaves composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) {
                viewModel.stopPreview()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    RoutineSelection(
        initialPage = initialPage,
        title = title,
        subTitle = subTitle,
        items = viewState.value.contentChoices
    ) { selection ->
        val state = viewState.value
        // state is read once, so the loading check and all four lookups below use one snapshot of
        // viewState.
        if (state.isLoading) {
            Logger.log { "Content is loading, ignoring click..." }
        } else {
            // stopPreview runs before nextAction so a preview started on this screen does not keep
            // playing into whatever nextAction shows.
            viewModel.stopPreview()
            // colorIds and soundIds are indexed directly and need an entry for every page, or a
            // click on a later page throws IndexOutOfBoundsException; a non-empty optional list
            // needs the same length. Example: selection 2 with empty channelIds gives a null
            // morningChannelId, while channelIds of size 3 gives channelIds[2].
            nextAction(
                MorningRoutineSelectionParams(
                    alarmColorId = state.colorIds[selection],
                    alarmSoundId = state.soundIds[selection],
                    // Optional lists are treated as absent when empty
                    morningChannelId = state.channelIds.ifEmpty { null }?.get(selection),
                    morningColorId = state.recommendedColorIds.ifEmpty { null }?.get(selection)
                )
            )
        }
    }
}

/**
 * Shared layout for both screens: a transparent top bar, a scrollable centred column with the
 * titles, pager and dots, and a bottom area with the disclaimer and select button. onNextAction
 * gets only an index, so callers must keep items in the same order as any lists they index with
 * it.
 */
@Composable
private fun RoutineSelection(
    initialPage: Int,
    title: StringSource,
    subTitle: StringSource,
    items: List<OnboardingSelection>,
    onNextAction: (selection: Int) -> Unit
) {
    // initialPage is used only when the state is first remembered, so later changes to it do not
    // move the pager. pageCount is a lambda that reads the current items.size whenever the pager
    // asks, and an empty list gives a pager with no pages.
    val pagerState = rememberPagerState(initialPage = initialPage, pageCount = { items.size })
    Column(modifier = Modifier.fillMaxSize()) {
        // The empty title, transparent background and zero elevation let the screen background
        // show through the bar, and statusBarsPadding keeps it below the status bar.
        Cloud9TopAppBar(
            title = {},
            modifier = Modifier.statusBarsPadding(),
            backgroundColor = Color.Transparent,
            elevation = 0.dp
        )
        // weight(1f) gives this column all the height left after the top bar and bottom buttons,
        // which pins the buttons to the bottom. verticalScroll lets the content scroll when the
        // titles and square pager are taller than that space; Center only matters when they are
        // shorter.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = title.buildString(),
                modifier = Modifier.padding(horizontal = 16.dp),
                textAlign = TextAlign.Center,
                style = TextStyles.titleStyle
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = subTitle.buildString(),
                modifier = Modifier.padding(horizontal = 16.dp),
                textAlign = TextAlign.Center,
                style = TextStyles.footnoteStyle
            )
            Spacer(modifier = Modifier.height(12.dp))

            // Both card callbacks do the same thing: look up the item's actions entry keyed by
            // SelectableState::class, cast it, and invoke its onSelected if present. A card tap
            // runs only that action and neither changes the page nor reports a selection, which
            // comes only from the select button. The cast throws if the entry under that key is
            // not a SelectableState.
            ChoicesPager(items, pagerState, { premiumItem ->
                val onSelected = premiumItem.actions[SelectableState::class]
                    ?.let { it as SelectableState }
                    ?.onSelected
                // A missing entry leaves onSelected null, so the tap does nothing.
                onSelected?.invoke()
            }, { basicItem ->
                val onSelected = basicItem.actions[SelectableState::class]
                    ?.let { it as SelectableState }
                    ?.onSelected
                onSelected?.invoke()
            })
            Spacer(modifier = Modifier.height(8.dp))
            // Driven by currentPage, so the highlighted dot matches both the page with the card
            // border and the index the select button reports.
            PagerDotsIndicator(
                count = items.size,
                selectedIndex = pagerState.currentPage,
            )
            Spacer(modifier = Modifier.height(8.dp))
        }
        // The page on screen when the button is pressed is the selection; no card tap is needed
        // first.
        BottomButtons {
            onNextAction(pagerState.currentPage)
        }
        Spacer(modifier = Modifier.height(8.dp))
    }
}

/**
 * The disclaimer sits above a full-width select button, and navigationBarsPadding keeps both above
 * the system navigation bar; the click is passed straight through as onClick.
 */
@Composable
private fun BottomButtons(
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            StringSource.resource(R.string.onboarding_selection_disclaimer).buildString(),
            color = Cloud9Theme.colors.colorSecondary,
            style = TextStyles.footnoteStyle,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(12.dp))
        Cloud9Button(
            onClick,
            StringSource.resource(R.string.select),
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = 16.dp)
        )
        Spacer(modifier = Modifier.height(8.dp))
    }
}

/**
 * Each page shows either a premium/basic pair or a single basic card, depending on the
 * OnboardingSelection subtype.
 */
@Composable
private fun ChoicesPager(
    items: List<OnboardingSelection>,
    pagerState: PagerState,
    onNextAction: (selection: MomentComponent) -> Unit,
    onPreviousAction: (selection: MomentComponent) -> Unit
) {
    // aspectRatio(1f) makes the pager a full-width square. The 50dp horizontal contentPadding
    // narrows each page so parts of the neighbouring pages show at both sides, and the inner 10dp
    // padding adds the gap between cards.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f),
        contentPadding = PaddingValues(horizontal = 50.dp)
    ) { page ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 10.dp)
        ) {
            val cardModifier = Modifier
                .fillMaxSize()
                .background(Cloud9Theme.colors.cardBackground, RoundedCornerShape(20.dp))
            Column(
                // The card of the current page gets a border
                modifier = if (page == pagerState.currentPage) {
                    // The border uses the same 20dp rounded shape as the background so the outline
                    // follows the card edge. currentPage changes while a swipe is in progress, so
                    // the border can move before the pager settles.
                    cardModifier.then(Modifier.border(2.dp, Color.White, RoundedCornerShape(20.dp)))
                } else {
                    cardModifier
                },
                verticalArrangement = Arrangement.SpaceEvenly
            ) {
                // The premium item is wired to onNextAction and the basic item to
                // onPreviousAction; a SingleSelection holds only a basic item, so only
                // onPreviousAction can fire on those pages.
                when (val pairedItem = items[page]) {
                    is PairingSelection -> {
                        ChoiceTabPairingSelect(
                            pairedItem.premiumItemTitle,
                            pairedItem.premiumItem,
                            pairedItem.basicItemTitle,
                            pairedItem.basicItem,
                            onFirstClick = { onNextAction(pairedItem.premiumItem) },
                            onSecondClick = { onPreviousAction(pairedItem.basicItem) }
                        )
                    }
                    is SingleSelection -> {
                        ChoiceTabSingleSelect(
                            pairedItem.basicItemTitle,
                            pairedItem.basicItem
                        ) {
                            onPreviousAction(pairedItem.basicItem)
                        }
                    }
                }
            }

        }
    }
}

/**
 * Emits its spacers, headings and cards straight into the caller's Column, so they stack there and
 * share its SpaceEvenly arrangement; it has no layout of its own. Both cards map
 * MomentComponent.Expandable fields the same way.
 */
@Composable
private fun ChoiceTabPairingSelect(
    title: StringSource,
    firstOption: MomentComponent.Expandable,
    secondTitle: StringSource,
    secondOption: MomentComponent.Expandable,
    onFirstClick: () -> Unit,
    onSecondClick: () -> Unit
) {
    Spacer(modifier = Modifier.height(8.dp))
    // Upper-casing happens after the string is built, so it applies to resource and literal text
    // alike.
    Text(
        title.buildString().uppercase(),
        modifier = Modifier.padding(start = 32.dp),
        textAlign = TextAlign.Start,
        style = TextStyles.captionStyle
    )
    // playingState is set only while the option is playing, carrying its progress, and isSelected
    // mirrors isPlaying. The playing card is therefore also the one shown as selected, and a
    // stopped card shows neither.
    cloud9ContentCardLandscapeWithAction(
        modifier = Modifier.padding(horizontal = 32.dp, vertical = 16.dp),
        soundImageState = SoundImageState(firstOption.primaryImage, firstOption.isPrimaryImageLightArtwork),
        background = firstOption.secondaryImage,
        playingState = if (firstOption.isPlaying) {
            ContentCardPlayingState(firstOption.currentMomentItemPlayingProgress)
        } else {
            null
        },
        state = firstOption.duration,
        isSelected = firstOption.isPlaying,
        title = firstOption.title,
        subtitle = firstOption.subtitle,
        icon = firstOption.titleDecoratorIcon,
        showPlayIcon = firstOption.showPlayIcon,
        onClick = onFirstClick,
    )
    Spacer(modifier = Modifier.height(8.dp))
    Text(
        secondTitle.buildString().uppercase(),
        modifier = Modifier.padding(start = 32.dp),
        textAlign = TextAlign.Start,
        style = TextStyles.captionStyle
    )
    // Same mapping as the first card, using the second option and onSecondClick.
    cloud9ContentCardLandscapeWithAction(
        modifier = Modifier.padding(horizontal = 32.dp, vertical = 16.dp),
        soundImageState = SoundImageState(secondOption.primaryImage, secondOption.isPrimaryImageLightArtwork),
        background = secondOption.secondaryImage,
        playingState = if (secondOption.isPlaying) {
            ContentCardPlayingState(secondOption.currentMomentItemPlayingProgress)
        } else {
            null
        },
        state = secondOption.duration,
        isSelected = secondOption.isPlaying,
        title = secondOption.title,
        subtitle = secondOption.subtitle,
        icon = secondOption.titleDecoratorIcon,
        showPlayIcon = secondOption.showPlayIcon,
        onClick = onSecondClick,
    )
}

/**
 * Single-card form of ChoiceTabPairingSelect for SingleSelection pages, using the portrait card
 * instead of the landscape one; like it, it emits into the caller's Column.
 */
@Composable
private fun ChoiceTabSingleSelect(
    title: StringSource,
    option: MomentComponent.Expandable,
    onClick: () -> Unit
) {
    Spacer(modifier = Modifier.height(8.dp))
    Text(
        title.buildString().uppercase(),
        modifier = Modifier.padding(start = 32.dp),
        textAlign = TextAlign.Start,
        style = TextStyles.captionStyle
    )
    // Fields map as in ChoiceTabPairingSelect: progress appears only while playing, and isSelected
    // equals isPlaying.
    cloud9ContentCardPortraitWithAction(
        modifier = Modifier.padding(horizontal = 32.dp, vertical = 16.dp),
        soundImageState = SoundImageState(option.primaryImage, option.isPrimaryImageLightArtwork),
        background = option.secondaryImage,
        playingState = if (option.isPlaying) {
            ContentCardPlayingState(option.currentMomentItemPlayingProgress)
        } else {
            null
        },
        state = option.duration,
        isSelected = option.isPlaying,
        title = option.title,
        subtitle = option.subtitle,
        icon = option.titleDecoratorIcon,
        showPlayIcon = option.showPlayIcon,
        onClick = onClick,
    )
}

/**
 * Three identical paired pages (sample content). The step keys repeat across pages, with (1L, 0)
 * for every premium item and (1L, 1) for every basic item.
 */
private val firstRoutineOptions = listOf(
    PairingSelection(
        StringSource.literal("Unwind"),
        MomentComponent.Expandable(
            id = ZalteLioKey(1L, 0),
            title = StringSource.literal("Ambient Overlook"),
            subtitle = StringSource.literal("Serene Starfall"),
            duration = ContentCardTextState(StringSource.literal("45m")),
            primaryImage = ImageSource2.fromResource(R.drawable.ambient_overlook_restore_reg),
            secondaryImage = Background.Bordered(background = ImageSource2.fromResource(R.drawable.grey_circle)),
            titleDecoratorIcon = ImageSource.fromResource(R.drawable.ic_star),
            isPlaying = false,
            expanded = false,
            enabled = true
        ),
        StringSource.literal("Sleep"),
        MomentComponent.Expandable(
            id = ZalteLioKey(1L, 1),
            title = StringSource.literal("River Creek"),
            subtitle = null,
            duration = ContentCardInfiniteState,
            primaryImage = ImageSource2.fromResource(R.drawable.river_creek),
            secondaryImage = Background.Bordered(background = ImageSource2.fromResource(R.drawable.grey_circle)),
            titleDecoratorIcon = ImageSource.fromResource(R.drawable.ic_star),
            isPlaying = false,
            expanded = false,
            enabled = true
        )
    ),
    PairingSelection(
        StringSource.literal("Unwind"),
        MomentComponent.Expandable(
            id = ZalteLioKey(1L, 0),
            title = StringSource.literal("Ambient Overlook"),
            subtitle = StringSource.literal("Serene Starfall"),
            duration = ContentCardTextState(StringSource.literal("45m")),
            primaryImage = ImageSource2.fromResource(R.drawable.ambient_overlook_restore_reg),
            secondaryImage = Background.Bordered(background = ImageSource2.fromResource(R.drawable.grey_circle)),
            titleDecoratorIcon = ImageSource.fromResource(R.drawable.ic_star),
            isPlaying = false,
            expanded = false,
            enabled = true
        ),
        StringSource.literal("Sleep"),
        MomentComponent.Expandable(
            id = ZalteLioKey(1L, 1),
            title = StringSource.literal("River Creek"),
            subtitle = null,
            duration = ContentCardInfiniteState,
            primaryImage = ImageSource2.fromResource(R.drawable.river_creek),
            secondaryImage = Background.Bordered(background = ImageSource2.fromResource(R.drawable.grey_circle)),
            titleDecoratorIcon = ImageSource.fromResource(R.drawable.ic_star),
            isPlaying = false,
            expanded = false,
            enabled = true
        )
    ),
    PairingSelection(
        StringSource.literal("Unwind"),
        MomentComponent.Expandable(
            id = ZalteLioKey(1L, 0),
            title = StringSource.literal("Ambient Overlook"),
            subtitle = StringSource.literal("Serene Starfall"),
            duration = ContentCardTextState(StringSource.literal("45m")),
            primaryImage = ImageSource2.fromResource(R.drawable.ambient_overlook_restore_reg),
            secondaryImage = Background.Bordered(background = ImageSource2.fromResource(R.drawable.grey_circle)),
            titleDecoratorIcon = ImageSource.fromResource(R.drawable.ic_star),
            isPlaying = false,
            expanded = false,
            enabled = true
        ),
        StringSource.literal("Sleep"),
        MomentComponent.Expandable(
            id = ZalteLioKey(1L, 1),
            title = StringSource.literal("River Creek"),
            subtitle = null,
            duration = ContentCardInfiniteState,
            primaryImage = ImageSource2.fromResource(R.drawable.river_creek),
            secondaryImage = Background.Bordered(background = ImageSource2.fromResource(R.drawable.grey_circle)),
            titleDecoratorIcon = ImageSource.fromResource(R.drawable.ic_star),
            isPlaying = false,
            expanded = false,
            enabled = true
        )
    ),
)

/**
 * Three SingleSelection pages, each holding the same basic item as firstRoutineOptions with key
 * (1L, 1), so every page carries the same step key and the same content.
 */
private val secondRoutineOptions = listOf(
    SingleSelection(
        StringSource.literal("Sleep"),
        MomentComponent.Expandable(
            id = ZalteLioKey(1L, 1),
            title = StringSource.literal("River Creek"),
            subtitle = null,
            duration = ContentCardInfiniteState,
            primaryImage = ImageSource2.fromResource(R.drawable.river_creek),
            secondaryImage = Background.Bordered(background = ImageSource2.fromResource(R.drawable.grey_circle)),
            titleDecoratorIcon = ImageSource.fromResource(R.drawable.ic_star),
            isPlaying = false,
            expanded = false,
            enabled = true
        )
    ),
    SingleSelection(
        StringSource.literal("Sleep"),
        MomentComponent.Expandable(
            id = ZalteLioKey(1L, 1),
            title = StringSource.literal("River Creek"),
            subtitle = null,
            duration = ContentCardInfiniteState,
            primaryImage = ImageSource2.fromResource(R.drawable.river_creek),
            secondaryImage = Background.Bordered(background = ImageSource2.fromResource(R.drawable.grey_circle)),
            titleDecoratorIcon = ImageSource.fromResource(R.drawable.ic_star),
            isPlaying = false,
            expanded = false,
            enabled = true
        )
    ),
    SingleSelection(
        StringSource.literal("Sleep"),
        MomentComponent.Expandable(
            id = ZalteLioKey(1L, 1),
            title = StringSource.literal("River Creek"),
            subtitle = null,
            duration = ContentCardInfiniteState,
            primaryImage = ImageSource2.fromResource(R.drawable.river_creek),
            secondaryImage = Background.Bordered(background = ImageSource2.fromResource(R.drawable.grey_circle)),
            titleDecoratorIcon = ImageSource.fromResource(R.drawable.ic_star),
            isPlaying = false,
            expanded = false,
            enabled = true
        )
    )
)
