/*
 * Renders the home timeline of moments as one scrolling list and routes its interactions to
 * callbacks and view models. The outer MomentsScreen collects the timeline view model's view and
 * action state. It dispatches and consumes any pending navigation event, then hands plain values
 * to the inner MomentsScreen, which layers a snackbar, confirmation alerts and a saving spinner
 * over the list. Moments builds a single LazyColumn holding the page header, inline notifications,
 * onboarding and prompt cards and the banner, then one section per visible moment state. Each
 * section's items go through MomentItemCard, which picks a card by component subtype and reads its
 * callbacks from the item's actions map keyed by ItemState class; scheduled and expandable cards
 * throw when a required entry is missing.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package app.moments.ui

import co.vallenor.android.utils.consume
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.DismissValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.rememberDismissState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import calvalor.AnimatedNullStateCard
import app.analytics.ScreenSourceId
import app.alrevia.ShouldShowPeltaRa
import feature.peltaRa.BedtimeOnboardingViewModel
import app.ui5.OperationResult
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.resolve
import app.ui5.ImageSource2
import app.contentlibrary.components.LibrarySelviRex
import app.lorviren.LorviRenPromptViewModel
import app.selvirex.HomeSelviRexViewModel
import app.feedback.LorviRenPrompt
import app.feedback.TenureStage
import app.home.items.SelviRexContent
import app.image.LazyIcon
import app.indicator.SavingSpinner
import app.editform.EditAction
import app.editform.ItemState
import app.editform.MomentAction
import app.editform.MomentActionType
import app.editform.MomentComponent
import app.editform.MomentOption
import app.editform.MomentState
import app.editform.MomentThemeType
import app.moment.RestoreNavigationEvent
import tooltip2.InfoInlineNotification
import co.vallenor.rest.usecase.tooltip.InlineNotification
import tooltip2.InlineNotificationState
import schedule.edit.SleepPhase
import app.snackbar.Cloud9SnackbarHost
import app.theme.BrandPalette
import app.theme.Cloud9Colors
import app.theme.Cloud9Theme
import app.theme.Dimensions
import app.theme.TextStyles
import app.theme.fontFamily
import app.theme.headline
import app.device.settings.HomeMomentsViewModel
import app.ui.button.ButtonSize
import app.ui.button.ButtonStyle
import app.ui.button.Cloud9Button
import app.ui.button.Cloud9IconTextButton
import app.ui.button.IconTextButton
import app.ui.dialog.ConfirmationAlert
import app.ui.swipe.SwipeToDeleteItem
import cloud9.card.Cloud9Card
import cloud9.card.Cloud9BeaconCard
import cloud9.card.ContentCardPlayingState
import cloud9.card.cloud9ContentCardLandscape
import cloud9.card.cloud9ContentCardLandscapeV2
import cloud9.card.Cloud9DismissableCard
import cloud9.card.Cloud9MomentTooltipCard
import cloud9.card.SoundImageState
import cloud9.nullstate.Cloud9NullStateCard
import menu.Cloud9DropdownMenu
import menu.Cloud9DropdownMenuDivider
import menu.Cloud9DropdownMenuItem
import prompt.ConfirmationPrompt

/**
 * Stateful entry point. It subscribes to the timeline view model and turns any pending navigation
 * event into a call on one of the navigate lambdas. It then passes the collected state, the
 * remaining callbacks and the optional view models to the stateless overload below, which can
 * therefore be driven with plain values.
 */
@Composable
fun MomentsScreen(
    modifier: Modifier,
    scroll: LazyListState,
    timelineViewModel: HomeMomentsViewModel,
    navigateToEditForm: (EditableParams) -> Unit,
    navigateToDisabledAlarms: () -> Unit,
    navigateToQuiz: (SleepPhase) -> Unit,
    navigateToPaywall: (ScreenSourceId) -> Unit,
    navigateToLorviRen: (Int, TenureStage) -> Unit = { _, _ -> },
    navigateToCalibrateWhisper: (String, String) -> Unit,
    lorviRenViewModel: LorviRenPromptViewModel? = null,
    navigateToLorviNia: () -> Unit,
    navigateToAlreViaInfo: () -> Unit,
    navigateToDeviceSettings: () -> Unit,
    navigateToZendeskSupport: () -> Unit,
    navigateToNowPlaying: () -> Unit = {},
    onBannerClick: (SelviRexContent) -> Unit = {},
    bedtimeViewModel: BedtimeOnboardingViewModel? = null,
    bannerViewModel: HomeSelviRexViewModel? = null,
) {
    // collectAsState subscribes for as long as this composable stays in composition, and every new
    // emission of either flow recomposes the screen. viewState supplies title, quiz flag, moments,
    // notifications and navigation; actionState supplies saving, confirmations and status
    // messages.
    val timelineState by timelineViewModel.viewState.collectAsState()
    val actionState by timelineViewModel.actionState.collectAsState()

    // Each navigation event is handled once and then consumed.
    timelineState.navigationEvent?.let { event ->
        when (val navigation = event.content) {
            is RestoreNavigationEvent.LaunchEditFlow -> navigateToEditForm(navigation.params)
            is RestoreNavigationEvent.LaunchQuiz -> navigateToQuiz(navigation.mode)
            is RestoreNavigationEvent.LaunchPaywall -> navigateToPaywall(navigation.source)
            is RestoreNavigationEvent.LaunchWhisperCalibration ->
                navigateToCalibrateWhisper(navigation.whisperMac, navigation.whisperName)
            // AlarmsDisabledInfo is matched by equality rather than by type, so it is a single
            // value with no payload.
            RestoreNavigationEvent.AlarmsDisabledInfo -> navigateToDisabledAlarms()
            else -> {}
        }
        // This runs after the when, so events that fall into the else branch are consumed too and
        // are never handled by a later recomposition.
        event.consume()
    }

    // PageState packs three fields: the title and quiz flag come from the view state, the saving
    // flag from the action state.
    MomentsScreen(
        modifier = modifier,
        pageState = PageState(timelineState.pageTitle, actionState.saving, timelineState.showQuizCard),
        scroll = scroll,
        confirmationMessages = actionState.confirmation,
        clearableMessages = actionState.statusMessages,
        momentsList = timelineState.momentStates,
        navigateToLorviRen = navigateToLorviRen,
        lorviRenViewModel = lorviRenViewModel,
        navigateToLorviNia = navigateToLorviNia,
        navigateToAlreViaInfo = navigateToAlreViaInfo,
        navigateToZendeskSupport = navigateToZendeskSupport,
        navigateToDeviceSettings = navigateToDeviceSettings,
        onBannerClick = onBannerClick,
        bedtimeViewModel = bedtimeViewModel,
        bannerViewModel = bannerViewModel,
        inlineNotifications = timelineState.generalInlineNotifications,
    )
}

/**
 * Stateless screen: a full-size box that stacks, in drawing order, the moments list, the snackbar
 * host, one alert per confirmation prompt and, while saving, a spinner. Later layers cover earlier
 * ones.
 */
@Composable
fun MomentsScreen(
    modifier: Modifier,
    pageState: PageState,
    scroll: LazyListState,
    confirmationMessages: List<ConfirmationPrompt>,
    clearableMessages: List<OperationResult>,
    momentsList: List<MomentState>,
    navigateToLorviRen: (Int, TenureStage) -> Unit,
    lorviRenViewModel: LorviRenPromptViewModel? = null,
    navigateToLorviNia: () -> Unit,
    navigateToAlreViaInfo: () -> Unit,
    navigateToZendeskSupport: () -> Unit,
    navigateToDeviceSettings: () -> Unit,
    onBannerClick: (SelviRexContent) -> Unit = {},
    bedtimeViewModel: BedtimeOnboardingViewModel? = null,
    bannerViewModel: HomeSelviRexViewModel? = null,
    inlineNotifications: List<InlineNotificationState>,
) {
    // Only the head of the status message list feeds the snackbar, and further messages wait until
    // the list changes. With an empty list the snackbar data is null.
    val firstClearableMessage = clearableMessages.firstOrNull()
    val snackbarData = firstClearableMessage?.toSnackbarData()
    val snackbarHostState = rememberSnackbarHostStateFromMetadata(snackbarData)
    BoxWithConstraints(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter,
    ) {
        // The title is a StringSource resolved here, during composition, so it follows the current
        // configuration's resources.
        val title = pageState.title.resolve()
        Moments(
            momentsList,
            pageState.showPremiumQuiz,
            title,
            scroll,
            navigateToLorviRen,
            lorviRenViewModel,
            bannerViewModel,
            onBannerClick,
            navigateToLorviNia,
            navigateToZendeskSupport,
            navigateToAlreViaInfo,
            navigateToDeviceSettings,
            bedtimeViewModel,
            inlineNotifications,
        )
        // The host is placed after the list so it draws above it, pinned 16dp above the bottom
        // edge.
        Cloud9SnackbarHost(
            snackbarHostState,
            Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 16.dp),
        )
        // Each prompt gets its own alert, composed in list order; an empty list shows none.
        confirmationMessages.forEach { confirmationMessage ->
            ConfirmationAlert(confirmationMessage)
        }
        // The spinner is composed last, so it sits on top of the list, snackbar and alerts for as
        // long as saving is true.
        if (pageState.saving) {
            SavingSpinner(null)
        }
    }
}

/**
 * Builds the single scrolling list. Each optional view model is collected only when present. A
 * missing one leaves its state null, which hides the matching part of the list.
 */
@Composable
private fun Moments(
    moments: List<MomentState>,
    shouldShowQuiz: Boolean,
    title: String,
    scroll: LazyListState,
    navigateToLorviRen: (Int, TenureStage) -> Unit,
    lorviRenViewModel: LorviRenPromptViewModel? = null,
    bannerViewModel: HomeSelviRexViewModel? = null,
    onBannerClick: (SelviRexContent) -> Unit = {},
    navigateToLorviNia: () -> Unit,
    navigateToZendeskSupport: () -> Unit,
    navigateToAlreViaInfo: () -> Unit,
    navigateToDeviceSettings: () -> Unit,
    bedtimeViewModel: BedtimeOnboardingViewModel? = null,
    inlineNotifications: List<InlineNotificationState>,
) {
    // Each safe-call chain yields null when the view model is null; otherwise it yields the flow's
    // current value, read on each recomposition.
    val alreViaState = bedtimeViewModel?.onboardingState?.collectAsState()?.value
    val showSavedConfirmation = bedtimeViewModel?.reminderSaved?.collectAsState()?.value
    // The fallback is a remembered State holding null, so the by delegate always has a State to
    // read, whether or not a rating prompt view model was passed.
    val lorviRenState by lorviRenViewModel?.state?.collectAsState()
        ?: remember { mutableStateOf<LorviRenPromptViewModel.State?>(null) }
    val bannerState = bannerViewModel?.uiState?.collectAsState()?.value

    // minHeight below comes from this box's constraints. Because fillMaxSize sets the minimum to
    // the parent's bounded maximum, the list gets the full available height.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.height(minHeight),
            state = scroll,
            contentPadding = PaddingValues(bottom = 8.dp),
        ) {
            // The list order is fixed: header, inline notifications, bedtime onboarding, saved
            // confirmation, quiz card, rating prompt, library banner, then the moment sections.
            item {
                PageHeader(title)
            }
            // One row per notification with no explicit key, so these rows are identified by
            // position.
            items(inlineNotifications) { notification ->
                MomentInlineNotification(notification)
            }
            // This slot is always added; BedtimeOnboardingCards leaves it empty when its own
            // conditions fail.
            item {
                BedtimeOnboardingCards(alreViaState, navigateToAlreViaInfo, bedtimeViewModel)
            }
            // Comparing to true treats a null flag, including one from a missing view model, as
            // false.
            if (showSavedConfirmation == true && bedtimeViewModel != null) {
                item {
                    AlreViaSavedConfirmationCard(bedtimeViewModel, navigateToDeviceSettings)
                }
            }
            // The quiz card, rating prompt and banner each add an item only when their condition
            // holds, so they take no slot otherwise.
            lorviNiaQuizNullCard(shouldShowQuiz, navigateToLorviNia)
            // onShown goes through the nullable view model. Without a view model, the state is the
            // null fallback and the prompt is never added anyway.
            lorviRenPromptSection(
                lorviRenState,
                onShown = { lorviRenViewModel?.logSeen() },
                onRatingSelected = navigateToLorviRen,
                onContactSupport = navigateToZendeskSupport,
            )
            LibraryFeatureBannerSection(bannerState, onBannerClick)
            // Moment sections come last, so their keyed items follow all the fixed rows.
            momentSections(moments)
        }
    }
}

/**
 * Adds the quiz invitation card, with an animated illustration and a call-to-action label, only
 * when shouldShowQuiz is true. A tap calls onClick.
 */
private fun LazyListScope.lorviNiaQuizNullCard(
    shouldShowQuiz: Boolean,
    onClick: () -> Unit,
) {
    if (shouldShowQuiz) {
        item {
            AnimatedNullStateCard(
                ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.empty_quiz_state)),
                StringSource.fromResource(R.string.customize_your_rest_routines),
                StringSource.fromResource(R.string.take_a_short_quiz),
                onClick,
                StringSource.fromResource(R.string.lets_get_started),
            )
        }
    }
}

private fun LazyListScope.LibraryFeatureBannerSection(
    state: HomeSelviRexViewModel.State?,
    onClick: (SelviRexContent) -> Unit,
) {
    // Shown only while a targeted banner exists; a tap passes on that banner's content.
    val selviRex = state?.targetedSelviRex
    // Holding the banner in a local val lets the lambda below capture a non-null value. A null
    // state and a state without a targeted banner both add nothing.
    if (selviRex != null) {
        item {
            LibrarySelviRex(
                modifier = Modifier.padding(vertical = 24.dp),
                selviRex = selviRex,
                onContentClicked = { onClick(selviRex.content) },
            )
        }
    }
}

/**
 * Adds the rating prompt only while a state exists. The state is handed to LorviRenPrompt as is,
 * along with the three callbacks.
 */
private fun LazyListScope.lorviRenPromptSection(
    state: LorviRenPromptViewModel.State?,
    onShown: () -> Unit,
    onRatingSelected: (Int, TenureStage) -> Unit,
    onContactSupport: () -> Unit,
) {
    if (state != null) {
        item {
            LorviRenPrompt(
                state,
                Modifier.fillMaxWidth(),
                onRatingSelected,
                onShown,
                onContactSupport,
            )
        }
    }
}

/**
 * Thin wrapper that renders an inline notification with no custom content.
 */
@Composable
private fun MomentInlineNotification(notification: InlineNotificationState) {
    InfoInlineNotification(state = notification)
}

/**
 * Shows the dismissable bedtime reminder onboarding card. It needs a view model and any state
 * other than None; a null state with a view model present still passes the check.
 */
@Composable
private fun BedtimeOnboardingCards(
    state: ShouldShowPeltaRa.AlreViaState?,
    onClick: () -> Unit,
    viewModel: BedtimeOnboardingViewModel?,
) {
    if (viewModel != null && state != ShouldShowPeltaRa.AlreViaState.None) {
        // A tap first reports to the view model, then navigates. Dismissal only calls the view
        // model, and the card stays until the collected state becomes None.
        Cloud9DismissableCard(
            title = StringSource.fromResource(R.string.bedtime_reminder_onboarding_title),
            body = StringSource.fromResource(R.string.stick_your_nightly_routine),
            thumbnail = ImageSource2.fromResource(R.drawable.ic_alarm_fill),
            backgroundColor = BrandPalette.blueDeep,
            onClick = {
                viewModel.trackOnboardingShown()
                onClick()
            },
            onDismiss = { viewModel.onOnboardingDismissed() },
        )
    }
}

/**
 * Card confirming a saved reminder, added by Moments while reminderSaved is true. Its text links
 * to device settings, and the close button tells the view model to dismiss it.
 */
@Composable
private fun AlreViaSavedConfirmationCard(
    viewModel: BedtimeOnboardingViewModel,
    onSettingsClick: () -> Unit,
) {
    Cloud9Card(color = Cloud9Theme.colors.cardBackground) {
        Row(modifier = Modifier.wrapContentHeight()) {
            // weight(1f) gives the text all the width left after the close button, so long text
            // wraps instead of pushing the button off the card.
            RestReminderSavedText(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(start = 16.dp, top = 16.dp, bottom = 16.dp),
                onClick = { onSettingsClick() },
            )
            // Padding comes before size, so the 16dp button area is inset by 16dp on every side.
            IconButton(
                onClick = { viewModel.onReminderSavedDismissed() },
                modifier = Modifier
                    .padding(16.dp)
                    .size(16.dp),
            ) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
        }
    }
}

/**
 * Renders one sentence in which the lowercased settings label is underlined and tappable. The
 * sentence is split around the label, so the label must occur in the formatted text.
 */
@Composable
private fun RestReminderSavedText(
    modifier: Modifier,
    onClick: () -> Unit,
) {
    val clickableSettingsText = stringResource(R.string.settings).lowercase()
    val baseText = stringResource(R.string.your_rest_reminder_is_saved)
    // The settings label fills the format placeholder of the saved message. If the label also
    // occurs earlier in the template, the split below uses that first occurrence instead.
    val fullText = String.format(baseText, clickableSettingsText)
    val normalStyle = SpanStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        color = Cloud9Theme.colors.textSecondary,
    )
    // Same as normalStyle apart from the underline, so the link keeps the text colour and is
    // marked only by decoration.
    val linkStyle = SpanStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        textDecoration = TextDecoration.Underline,
        color = Cloud9Theme.colors.textSecondary,
    )
    val annotatedString = buildAnnotatedString {
        withStyle(normalStyle) {
            // Example: with a template "Saved, edit it in %s." and the label "settings", this
            // appends "Saved, edit it in ", the annotated part is "settings" and the tail is ".".
            // If the label were absent, both substring calls would return the whole text.
            append(fullText.substringBefore(clickableSettingsText))
        }
        // The CLICKABLE annotation covers exactly the characters appended before pop, which is
        // what lets the tap handler find it by offset.
        pushStringAnnotation("CLICKABLE", clickableSettingsText)
        withStyle(linkStyle) {
            append(clickableSettingsText)
        }
        pop()
        withStyle(normalStyle) {
            append(fullText.substringAfter(clickableSettingsText))
        }
    }
    // ClickableText passes the character offset of a tap. Asking for annotations from offset to
    // offset returns those covering that character, so taps outside the label find none and do
    // nothing.
    ClickableText(
        text = annotatedString,
        modifier = modifier,
        onClick = { offset ->
            annotatedString.getStringAnnotations("CLICKABLE", offset, offset).firstOrNull()?.let { annotation ->
                if (annotation.item == clickableSettingsText) {
                    onClick()
                }
            }
        },
    )
}

/**
 * Vertical connector of the timeline: a 4dp bar, 18dp tall by default, inset 26dp from the start
 * of the row. Callers pass their own modifier to size it differently.
 */
@Composable
private fun MomentLine(
    modifier: Modifier = Modifier.height(18.dp),
    momentThemeType: MomentThemeType,
) {
    // The when is exhaustive over both theme values: Light uses the sky blue, Dark the deep blue.
    val color = when (momentThemeType) {
        MomentThemeType.Light -> BrandPalette.blueSky
        MomentThemeType.Dark -> BrandPalette.blueDeep
    }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 26.dp)
    ) {
        Spacer(
            modifier = Modifier
                .background(color)
                .fillMaxHeight()
                .width(4.dp)
        )
    }
}

/**
 * One moment section: a header item followed by one item per component, all placed in the shared
 * list.
 */
private fun LazyListScope.momentSection(state: MomentState) {
    item {
        MomentSectionHeader(
            state.title,
            state.action,
            state.momentThemeType,
            state.shouldShowMomentLine,
        )
    }
    // Every card after the first in a section gets a connector line above it, joining it to the
    // previous card. Keyed by the item's own key, as every section shares the one list.
    itemsIndexed(state.items, key = { _, item -> item.id.key }) { index, item ->
        if (index > 0) {
            // Example: a section with three items draws cards 0, 1 and 2, with lines above cards 1
            // and 2 only.
            MomentLine(momentThemeType = state.momentThemeType)
        }
        MomentItemCard(item)
    }
}

/**
 * Dispatches a component to its card composable by subtype; any other subtype renders nothing.
 */
@Composable
private fun MomentItemCard(item: MomentComponent) {
    when (item) {
        is MomentComponent.Expandable -> ExpandableMomentCard(item)
        is MomentComponent.Scheduled -> ScheduledMomentCard(item)
        is MomentComponent.NoData -> NoDataMomentCard(item)
        is MomentComponent.InfoTooltip -> MomentTooltipCard(item)
        is MomentComponent.InlineTooltip -> InlineTooltipMomentCard(item)
        else -> {}
    }
}

/**
 * Renders an inline tooltip as an inline notification with an info icon as its content.
 */
@Composable
private fun InlineTooltipMomentCard(item: MomentComponent.InlineTooltip) {
    InfoInlineNotification(
        state = item.state,
        content = { Icon(Icons.Default.Info, contentDescription = null) },
    )
}

/**
 * Tooltip card that is clickable only when the item carries a selectable action with a non-null
 * onSelected. Otherwise a bare Modifier leaves it inert.
 */
@Composable
private fun MomentTooltipCard(item: MomentComponent.InfoTooltip) {
    // The actions map is keyed by ItemState subclass, so each lookup returns that item's entry of
    // that kind or null.
    val onClick = item.actions[ItemState.SelectableState::class]?.onSelected
    Cloud9MomentTooltipCard(
        modifier = if (onClick != null) Modifier.then(Modifier.clickable(onClick = onClick)) else Modifier,
        title = item.title,
        body = item.body,
    ) {
        // The icon box has a fixed container size and is aligned to the top of the card's row,
        // with a 24dp icon centred inside.
        Box(
            modifier = Modifier
                .align(Alignment.Top)
                .size(Dimensions.iconContainerSize),
            contentAlignment = Alignment.Center,
        ) {
            LazyIcon(item.icon, Modifier.size(Dimensions.dp24))
        }
    }
}

/**
 * A no-data item becomes a dismissable card when it has a Dismissable action, and a plain
 * null-state card otherwise. Both use the same background per theme, and a tap runs onSelected
 * only if it is present.
 */
@Composable
private fun NoDataMomentCard(item: MomentComponent.NoData) {
    val dismissableState = item.actions[ItemState.Dismissable::class]
    if (dismissableState != null) {
        Cloud9DismissableCard(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            title = item.title,
            body = item.body,
            thumbnail = item.image,
            backgroundColor = when (item.momentThemeType) {
                // Here Light maps to the mid blue, unlike the timeline line, which uses the sky
                // blue for Light.
                MomentThemeType.Light -> BrandPalette.blueMid
                MomentThemeType.Dark -> BrandPalette.blueDeep
            },
            onDismiss = dismissableState.onDismissed,
            onClick = { item.actions[ItemState.SelectableState::class]?.onSelected?.invoke() },
        )
    } else {
        Cloud9NullStateCard(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            title = item.title,
            body = item.body,
            image = item.image,
            backgroundColor = when (item.momentThemeType) {
                MomentThemeType.Light -> BrandPalette.blueMid
                MomentThemeType.Dark -> BrandPalette.blueDeep
            },
            onClick = { item.actions[ItemState.SelectableState::class]?.onSelected?.invoke() },
        )
    }
}

/**
 * Scheduled entry card inside the swipe-to-delete wrapper, with a switch bound to the checked
 * action. checkedState.checked drives both the switch and the card's enabled look.
 */
@Composable
private fun CheckableScheduledMomentCard(
    item: MomentComponent.Scheduled,
    swipeState: ItemState.SwipeState,
    checkedState: ItemState.CheckedState,
    onClick: () -> Unit,
) {
    // Only a swipe toward the start counts as a dismissal. Every other target is rejected, so the
    // card settles back, and onSwiped runs only for accepted dismissals.
    val dismissState = rememberDismissState(
        confirmStateChange = {
            val dismissed = it == DismissValue.DismissedToStart
            if (dismissed) swipeState.onSwiped()
            dismissed
        },
    )

    // Prevent the dismissed state from carrying over to newly added records.
    LaunchedEffect(swipeState.resetSwipeState) {
        // The effect is keyed on the resetSwipeState object, so it reruns only when a different
        // instance arrives. Clearing it after the reset keeps one request from being acted on
        // twice.
        swipeState.resetSwipeState?.let { resetRequest ->
            dismissState.reset()
            resetRequest.clear()
        }
    }

    // SwipeToDeleteItem receives the same dismiss state whose confirmStateChange and reset are set
    // up above.
    SwipeToDeleteItem(dismissState) {
        // A missing repeat text falls back to an empty literal, and the border follows
        // item.active.
        Cloud9BeaconCard(
            modifier = Modifier.clickable(onClick = onClick),
            name = item.title,
            light = item.icon,
            lightColor = item.iconBorder,
            schedule = item.repeatText ?: StringSource.literal(""),
            enabled = checkedState.checked,
            leadingIcon = item.titleEndDrawable,
            bordered = item.active,
            color = when (item.momentThemeType) {
                // Scheduled cards use the same pairing as the no-data cards: Dark is deep blue,
                // Light is mid blue.
                MomentThemeType.Dark -> BrandPalette.blueDeep
                MomentThemeType.Light -> BrandPalette.blueMid
            },
            content = {
                Switch(
                    checked = checkedState.checked,
                    onCheckedChange = checkedState.onCheckChanged,
                )
            },
        )
    }
}

/**
 * Scheduled items must carry selectable, checked and swipe actions. check throws
 * IllegalStateException during composition if any one of them is missing.
 */
@Composable
private fun ScheduledMomentCard(item: MomentComponent.Scheduled) {
    val selectableState = item.actions[ItemState.SelectableState::class]
    val checkedState = item.actions[ItemState.CheckedState::class]
    val swipeState = item.actions[ItemState.SwipeState::class]
    check(checkedState != null && swipeState != null && selectableState != null) {
        "Unsupported Scheduled Moment with no actions."
    }
    CheckableScheduledMomentCard(item, swipeState, checkedState, selectableState.onSelected)
}

/**
 * Card that switches between a collapsed and an expanded layout as item.expanded changes. Both
 * layouts share the select callback, and only the expanded one routes menu actions.
 */
@Composable
private fun ExpandableMomentCard(
    item: MomentComponent.Expandable,
    duration: Int = 150,
) {
    // getAction throws for a null entry, so every expandable item must carry all five of these
    // actions, even while collapsed.
    val onSelect = getAction(item.actions[ItemState.SelectableState::class])
    val onEdit = getAction(item.actions[ItemState.EditableState::class])
    val onDelete = getAction(item.actions[ItemState.DeletableState::class])
    val onMoveUp = getAction(item.actions[ItemState.MovableUpState::class])
    val onMoveDown = getAction(item.actions[ItemState.MovableDownState::class])
    // Timing with the default of 150: the old layout fades out from 0 to 150ms and the new one
    // fades in from 150 to 300ms. The size change runs over the first 150ms, clipping content
    // while it resizes.
    AnimatedContent(
        targetState = item.expanded,
        transitionSpec = {
            (fadeIn(tween(durationMillis = duration, delayMillis = duration)) togetherWith
                fadeOut(tween(durationMillis = duration))) using
                SizeTransform(clip = true) { _, _ -> tween(durationMillis = duration) }
        },
    ) { expanded ->
        if (expanded) {
            ExpandedContentCard(
                item,
                onSelect,
                onAction = { action ->
                    when (action) {
                        // Each menu action maps to the callback resolved above; any other
                        // EditAction value is ignored.
                        EditAction.Edit -> onEdit()
                        EditAction.Delete -> onDelete()
                        EditAction.MoveUp -> onMoveUp()
                        EditAction.MoveDown -> onMoveDown()
                        else -> {}
                    }
                },
            )
        } else {
            CollapsedContentCard(item, onSelect)
        }
    }
}

/**
 * Turns an action entry into its callback. requireNotNull throws IllegalArgumentException when the
 * entry exists but its callback is null; a null entry or any other ItemState subtype reaches error
 * and throws IllegalStateException.
 */
@Composable
private fun getAction(action: ItemState?): () -> Unit {
    return when (action) {
        is ItemState.SelectableState -> requireNotNull(action.onSelected) { "onSelected callback required" }
        is ItemState.DeletableState -> requireNotNull(action.onDeleted) { "onDeleted callback required" }
        is ItemState.EditableState -> requireNotNull(action.onEdited) { "onEdited callback required" }
        is ItemState.MovableUpState -> requireNotNull(action.onMoveUp) { "onMoveUp callback required" }
        is ItemState.MovableDownState -> requireNotNull(action.onMoveDown) { "onMoveDown callback required" }
        else -> error("Action not supported: $action")
    }
}

/**
 * Collapsed layout: a landscape content card wrapped in swipe-to-delete. It needs a swipe action,
 * and a tap anywhere on the card calls onClick.
 */
@Composable
private fun CollapsedContentCard(
    item: MomentComponent.Expandable,
    onClick: () -> Unit,
) {
    // requireNotNull throws IllegalArgumentException here when the item has no swipe action.
    val swipeState = requireNotNull(item.actions[ItemState.SwipeState::class]) { "SwipeState is required" }
    // Same rule as the scheduled card: only DismissedToStart is accepted, and only that target
    // reports the swipe.
    val dismissState = rememberDismissState(
        confirmStateChange = { pendingStateValue ->
            val dismissed = pendingStateValue == DismissValue.DismissedToStart
            if (dismissed) swipeState.onSwiped()
            dismissed
        },
    )

    // Prevent the dismissed state from carrying over to newly added records.
    LaunchedEffect(swipeState.resetSwipeState) {
        // Reset requests are handled as in the scheduled card: reset the dismiss state, then clear
        // the request.
        swipeState.resetSwipeState?.let { resetRequest ->
            dismissState.reset()
            resetRequest.clear()
        }
    }

    SwipeToDeleteItem(dismissState) {
        // A playing state carrying the current progress is built only while item.isPlaying is
        // true, and null otherwise. Selection also follows isPlaying.
        cloud9ContentCardLandscape(
            modifier = Modifier.clickable(onClick = onClick),
            soundImageState = SoundImageState(item.primaryImage, item.isPrimaryImageLightArtwork),
            background = item.secondaryImage,
            state = item.duration,
            isSelected = item.isPlaying,
            playingState = if (item.isPlaying) ContentCardPlayingState(item.currentMomentItemPlayingProgress) else null,
            title = item.title,
            subtitle = item.subtitle,
            icon = item.titleDecoratorIcon,
            showPlayIcon = item.showPlayIcon,
        )
    }
}

/**
 * Expanded layout: the V2 landscape card with the item's menu list, routing menu picks through
 * onAction and taps through onClick. Its swipe handling matches the collapsed layout's, but each
 * keeps its own remembered dismiss state.
 */
@Composable
private fun ExpandedContentCard(
    item: MomentComponent.Expandable,
    onClick: () -> Unit,
    onAction: (EditAction) -> Unit,
) {
    // A missing swipe action throws IllegalArgumentException, as in the collapsed layout.
    val swipeState = requireNotNull(item.actions[ItemState.SwipeState::class]) { "SwipeState is required" }
    val dismissState = rememberDismissState(
        confirmStateChange = { pendingStateValue ->
            val dismissed = pendingStateValue == DismissValue.DismissedToStart
            if (dismissed) swipeState.onSwiped()
            dismissed
        },
    )

    // Prevent the dismissed state from carrying over to newly added records.
    LaunchedEffect(swipeState.resetSwipeState) {
        swipeState.resetSwipeState?.let { resetRequest ->
            dismissState.reset()
            resetRequest.clear()
        }
    }

    SwipeToDeleteItem(dismissState) {
        cloud9ContentCardLandscapeV2(
            soundImageState = SoundImageState(item.primaryImage, item.isPrimaryImageLightArtwork),
            background = item.secondaryImage,
            playingState = if (item.isPlaying) ContentCardPlayingState(item.currentMomentItemPlayingProgress) else null,
            state = item.duration,
            isSelected = item.isPlaying,
            title = item.title,
            subtitle = item.subtitle,
            icon = item.titleDecoratorIcon,
            showPlayIcon = item.showPlayIcon,
            onClick = onClick,
            items = item.menuList,
            momentThemeType = item.momentThemeType,
            onAction = onAction,
        )
    }
}

/**
 * Section header: an uppercased title with an optional action button at the end, drawn over the
 * start of the timeline line.
 */
@Composable
private fun MomentSectionHeader(
    title: StringSource,
    action: MomentAction?,
    momentThemeType: MomentThemeType,
    showLine: Boolean = true,
) {
    Box(modifier = Modifier.wrapContentHeight()) {
        // Timeline line drawn behind the lower half of the header.
        Column(modifier = Modifier.matchParentSize()) {
            // The weighted spacer and the line split the box height evenly, so a shown line begins
            // halfway down plus 8dp of padding. matchParentSize sizes this column to the
            // foreground without changing the box's own size.
            Spacer(modifier = Modifier.weight(1f))
            if (showLine) {
                MomentLine(
                    modifier = Modifier
                        .weight(1f)
                        .padding(top = 8.dp),
                    momentThemeType = momentThemeType,
                )
            }
        }
        // The foreground sets the box height: 8dp on top, the title row, then 16dp below.
        Column {
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.padding(horizontal = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The 10dp vertical padding adds to the row height and so lengthens the line
                // behind it.
                Text(
                    text = title.resolve().uppercase(),
                    modifier = Modifier
                        .background(Color.Transparent)
                        .padding(vertical = 10.dp),
                    color = Cloud9Theme.colors.textSecondary,
                    style = TextStyles.subheadStyle,
                )
                // The weighted spacer pushes the button to the end of the row. It is added only
                // with an action, so a header without one holds just the title.
                if (action != null) {
                    Spacer(modifier = Modifier.weight(1f))
                    MomentActionButton(action)
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Page title row in headline style with 24dp of space below it. weight(1f) keeps a long title
 * within the row width.
 */
@Composable
private fun PageHeader(title: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    style = Cloud9Theme.typography.headline,
                    color = Cloud9Theme.colors.textPrimary,
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * Renders a header action by its type: an options menu, or, for a click action, an icon button and
 * a text button that both call the same onClick. Any other type renders nothing.
 */
@Composable
private fun MomentActionButton(action: MomentAction) {
    when (val type = action.type) {
        is MomentActionType.Options -> {
            MomentActionWithOptions(type.options, action.label, action.icon, action.enabled)
        }

        is MomentActionType.Click -> {
            // The icon button appears only when the icon is a resource image. The text button
            // below is decided separately, so a click action can show zero, one or both controls.
            val icon = action.icon as? ImageSource2.Resource
            if (icon != null) {
                IconButton(
                    onClick = type.onClick,
                    modifier = Modifier.size(16.dp),
                    enabled = action.enabled,
                ) {
                    // Disabled actions tint the icon with the theme's disabled colour; enabled
                    // ones use white.
                    LazyIcon(
                        source = icon,
                        description = stringResource(R.string.clear_routine_step_name),
                        tint = if (action.enabled) Color.White else Cloud9Theme.colors.colorDisabled,
                    )
                }
            }
            val buttonText = action.buttonText
            if (buttonText != null) {
                Cloud9Button(
                    onClick = type.onClick,
                    text = buttonText,
                    style = ButtonStyle.SecondaryDark,
                    size = ButtonSize.Small,
                )
            }
        }

        else -> {}
    }
}

/**
 * Button that opens a dropdown of options. The open flag is local to this composable and starts
 * closed each time it enters composition.
 */
@Composable
private fun MomentActionWithOptions(
    options: List<MomentOption>,
    label: StringSource,
    icon: ImageSource?,
    enabled: Boolean,
) {
    var expanded by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier.wrapContentSize(),
        contentAlignment = Alignment.TopCenter,
    ) {
        // The menu opens only through this button, which is composed only when an icon is given.
        if (icon != null) {
            Cloud9IconTextButton(
                onClick = { expanded = true },
                text = label,
                icon = icon,
                enabled = enabled,
                size = IconTextButton.Size.Small,
                iconPosition = IconTextButton.IconPosition.Left,
                style = IconTextButton.Style.SecondaryDark,
            )
        }
        // The menu is aligned to the top end of the wrapping box, and onDismissRequest closes it.
        Cloud9DropdownMenu(
            expanded = expanded,
            modifier = Modifier.align(Alignment.TopEnd),
            onDismissRequest = { expanded = false },
        ) {
            // Dividers go between options, not before the first: three options give two dividers.
            options.forEachIndexed { index, option ->
                if (index != 0) {
                    Cloud9DropdownMenuDivider()
                }
                // Choosing an option runs its action first, then closes the menu.
                Cloud9DropdownMenuItem(
                    text = option.label,
                    enabled = option.enabled,
                    onClick = {
                        option.onClick()
                        expanded = false
                    },
                )
            }
        }
    }
}

/**
 * Adds a section for each moment state whose shouldShowMoment is true, in list order; hidden
 * states contribute no items.
 */
private fun LazyListScope.momentSections(momentsList: List<MomentState>) {
    momentsList.forEachIndexed { _, state ->
        if (state.shouldShowMoment) {
            momentSection(state)
        }
    }
}
