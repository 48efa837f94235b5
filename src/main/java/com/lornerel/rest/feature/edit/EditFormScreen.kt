/*
 * Renders an item edit form from a view model's state flow and turns that state into navigation,
 * preview launches, prompts and back-press handling. EditFormScreen collects the state, hands any
 * pending one-shot navigation event to HandleEvents, which calls the matching navigate lambda and
 * then consumes the event, and feeds the save status to SavingLaunchedEffect. A Preview event
 * raises a local counter that starts the preview controller, and PreviewHost sets the counter back
 * to zero through its refresh callback. Layout goes through EditFormScaffold, which stacks the top
 * app bar, a width-capped scrolling list of form components with overlay banners and a snackbar,
 * and an optional root component below. ShowPrompts draws every pending prompt on top of that
 * layout.
 */
package com.lornerel.rest.feature.edit

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.clearable.ClearableMessage
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolveString
import co.vallenor.rest.usecase.logging.PageViewSource
import com.lornerel.rest.composables.rememberCloud9SnackbarHostState
import com.lornerel.rest.composables.rememberSnackbarMetadata
import com.lornerel.rest.composables.cloud9.snackbar.Cloud9SnackbarHost
import com.lornerel.rest.composables.dialog.ConfirmationAlert
import com.lornerel.rest.composables.dialog.DialogPrompt
import com.lornerel.rest.composables.dialog.DialogPromptContent
import com.lornerel.rest.composables.dialog.PromptWithDrawableBottomSheet
import com.lornerel.rest.composables.prompt.BottomSheetPrompt
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.composables.prompt.PromptImageBoxContent
import com.lornerel.rest.composables.prompt.PromptWithDrawableBottomSheetPrompt
import com.lornerel.rest.feature.contentselection.composables.ContentSelectionDialog
import com.lornerel.rest.feature.contentselection.model.ContentSelectionPrompt
import com.lornerel.rest.feature.edit.components.composables.prompts.EditPremiumContentSelectedPrompt
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.edit.support.kid.PaywallPrompt
import com.lornerel.rest.feature.edit.support.kid.EditPremiumPrompt
import com.lornerel.rest.feature.preview.EditPremiumContentPreviewPrompt
import com.lornerel.rest.feature.preview.PreviewHost
import com.lornerel.rest.feature.preview.PreviewOutputChoicePromptScreen
import com.lornerel.rest.feature.preview.PreviewOutputChoicePrompt
import com.lornerel.rest.feature.preview.PreviewPromptModel
import banners.ShowEditedBanner
import banners.ShowUnsavedBanner
import componentitem.ComponentItem
import componentlist.ComponentListContent
import events.OneShotEvent
import formcomponents.FormComponent
import formcomponents.Leading
import formcomponents.RootComponent
import formcomponents.Trailing
import modifiers.enabledAlpha
import theme.AppTheme
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * navigateOnDone is reached only through SavingLaunchedEffect, and every other navigate lambda
 * only through HandleEvents when the state carries a matching one-shot event.
 */
@Composable
fun EditFormScreen(
    viewModel: EditItemViewModel,
    modifier: Modifier = Modifier,
    navigateOnDone: (EditableParams.Step.StepState) -> Unit,
    navigateToColorLibrary: (LibraryColorParams) -> Unit,
    navigateToSoundLibrary: (LibrarySoundParams) -> Unit,
    navigateToPaywall: (PageViewSource) -> Unit,
    navigateToRestReminderSetting: () -> Unit,
    navigateToEditPlaylist: (EditNavigationTarget) -> Unit,
) {
    // Shared by HandleEvents, which raises it on a Preview event, and PreviewHost, which resets it
    // to 0; remember keeps it only for this composition, not in the view model.
    var refreshCount by remember { mutableIntStateOf(0) }
    val uiState by viewModel.state.collectAsState()

    // Navigate away once saving has finished
    SavingLaunchedEffect(uiState.savingStatus, navigateOnDone)
    // Called on every recomposition, so a pending event is acted on in the first composition that
    // sees it.
    HandleEvents(
        event = uiState.navigationEvent,
        navigateToColorLibrary = navigateToColorLibrary,
        navigateToSoundLibrary = navigateToSoundLibrary,
        navigateToPaywall = navigateToPaywall,
        navigateToRestReminderSetting = navigateToRestReminderSetting,
        navigateToEditPlaylist = navigateToEditPlaylist,
        refreshComposable = { refreshCount += 1 },
    )

    // Start the preview each time refreshCount is raised above zero
    if (refreshCount > 0) {
        // Resetting the counter to 0 removes this effect from composition, so the next Preview
        // event, which takes the count back to 1, enters it afresh and starts the preview again;
        // two Preview events before a reset give keys 1 then 2, which restarts the effect.
        LaunchedEffect(refreshCount) {
            viewModel.previewController.startPreview()
        }
    }

    // The state's background colour is also passed to the app bar, the form list and the root
    // component so they match it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(uiState.backgroundColor)
    ) {
        // Main screen content
        EditFormScaffold(
            title = uiState.title,
            showEditedBanner = uiState.isEdited,
            isSaving = uiState.savingStatus == SavingStatus.Saving,
            snackbarMessages = uiState.snackbarMessages,
            backgroundColor = uiState.backgroundColor,
            components = uiState.components,
            rootComponent = uiState.rootComponent,
            appBarParams = EditFormAppBarParams(
                uiState.appBar.isEnabled,
                uiState.appBar.label,
                uiState.appBar.onClick,
            ),
            rootEvent = uiState.onBackPressed,
            modifier = modifier
        )
        // The refresh callback sets the counter back to 0, which turns off the launch block above
        // until HandleEvents raises it again.
        PreviewHost(viewModel.previewController, refresh = { refreshCount = 0 })
        // Composed after the scaffold and preview host in the same Box, so prompts that draw in
        // place appear above both.
        ShowPrompts(uiState.prompts)
    }
}

/**
 * Reads the event content with peekContent; a null event or null content falls to the null branch
 * and does nothing.
 */
@Composable
private fun HandleEvents(
    event: OneShotEvent<EditNavigationEvent>?,
    navigateToColorLibrary: (LibraryColorParams) -> Unit,
    navigateToSoundLibrary: (LibrarySoundParams) -> Unit,
    navigateToPaywall: (PageViewSource) -> Unit,
    navigateToRestReminderSetting: () -> Unit,
    navigateToEditPlaylist: (EditNavigationTarget) -> Unit,
    refreshComposable: () -> Unit
) {
    when (val navEvent = event?.peekContent()) {
        is EditNavigationEvent.ColorLibrary -> {
            navigateToColorLibrary(
                LibraryColorParams(
                    selectedKey = navEvent.selectedKey,
                    keyCodeComponent = navEvent.keyCodeComponent,
                    isDuostateComponent = navEvent.isDuostateComponent,
                    step = navEvent.step,
                    platform = navEvent.platform,
                )
            )
            // Consume is called only after the navigate call returns, so if that call throws, the
            // event stays unconsumed.
            event?.consume()
        }
        is EditNavigationEvent.SoundLibrary -> {
            navigateToSoundLibrary(
                LibrarySoundParams(
                    selectedKey = navEvent.selectedKey,
                    keyCodeComponent = navEvent.keyCodeComponent,
                    itemUid = navEvent.itemUid,
                    step = navEvent.step,
                    platform = navEvent.platform,
                    playlistUid = navEvent.playlistUid,
                )
            )
            event?.consume()
        }
        is EditNavigationEvent.Paywall -> {
            navigateToPaywall(navEvent.source)
            event?.consume()
        }

        EditNavigationEvent.Preview -> {
            // Preview does not navigate; it raises refreshCount, which starts the preview
            // controller in EditFormScreen.
            refreshComposable()
            event?.consume()
        }

        EditNavigationEvent.RestReminderSetting -> {
            navigateToRestReminderSetting()
            event?.consume()
        }

        is EditNavigationEvent.EditPlaylist -> {
            navigateToEditPlaylist(navEvent.target)
            event?.consume()
        }

        null -> Unit
    }
}

@Composable
private fun ShowPrompts(prompts: List<Prompt>) {
    // Each prompt is matched by runtime type in list order, and the first matching branch wins, so
    // a prompt that implements more than one listed type is drawn only by the earliest one; types
    // with no branch draw nothing in this loop.
    prompts.forEach { p ->
        when (p) {
            is PromptConfig -> ConfirmationAlert(prompt = p)
            is PaywallPrompt -> EditPaywallPrompt(prompt = p)
            is EditPremiumPrompt -> EditPremiumContentSelectedPrompt(prompt = p)
            is PreviewPromptModel -> EditPremiumContentPreviewPrompt(prompt = p)
            is PromptWithDrawableBottomSheetPrompt -> PromptWithDrawableBottomSheet(prompt = p)
            is BottomSheetPrompt -> PromptImageBoxContent(prompt = p)
            is PreviewOutputChoicePrompt -> PreviewOutputChoicePromptScreen(prompt = p)
            is ContentSelectionPrompt -> ContentSelectionDialog(prompt = p)
            else -> {}
        }
    }
    // Always composed; receives null when no dialog prompt is pending
    DialogPromptContent(dialogPrompt = prompts.firstOrNull { it is DialogPrompt } as? DialogPrompt)
}

@Composable
private fun SavingLaunchedEffect(
    saving: SavingStatus,
    navigateOnDone: (EditableParams.Step.StepState) -> Unit,
) {
    // Keyed on the status, so the block runs once per distinct status value; only Error calls
    // navigateOnDone, with its stepState, and NonCancellable keeps that call from being cut off if
    // a status change cancels this effect meanwhile.
    LaunchedEffect(saving) {
        when (saving) {
            is SavingStatus.Error -> withContext(NonCancellable) { navigateOnDone(saving.stepState) }
            SavingStatus.Loading, SavingStatus.Saving -> Unit
        }
    }
}

/** Wrapper: handles back-interception & top app bar. */
@Composable
private fun EditFormScaffold(
    title: StringSource,
    showEditedBanner: Boolean,
    isSaving: Boolean,
    snackbarMessages: List<ClearableMessage>,
    backgroundColor: Color,
    components: List<FormComponent>,
    rootComponent: RootComponent?,
    appBarParams: EditFormAppBarParams,
    rootEvent: ((() -> Unit) -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // Only the first queued message is shown; an empty list gives a null snackbar to the host
    // state.
    val snackbar = snackbarMessages.firstOrNull()?.let { rememberSnackbarMetadata(it) }
    val snackbarState = rememberCloud9SnackbarHostState(snackbar)
    Column(
        modifier = modifier
            .systemBarsPadding()
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Back interception is installed only while the state supplies a rootEvent; when it
        // becomes null, the handler leaves composition and back presses go to the rest of the
        // dispatcher chain.
        rootEvent?.let { InterceptBackPress(it) }
        EditFormTopAppBar(
            title = title,
            params = appBarParams,
            backgroundColor = backgroundColor
        )
        // Capped at 640dp wide and weighted to take the height left after the app bar and the
        // optional root component; BottomCenter alignment lays the banners and backdrop over the
        // bottom of the form list.
        Box(
            modifier = Modifier
                .widthIn(max = 640.dp)
                .weight(1f),
            contentAlignment = Alignment.BottomCenter
        ) {
            EditFormContent(components, backgroundColor)
            Cloud9SnackbarHost(
                hostState = snackbarState,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(16.dp)
            )
            if (showEditedBanner) {
                ShowEditedBanner()
            }
            if (isSaving) {
                ShowUnsavedBanner()
            }
            // The gradient fade is drawn only when there is no root component below the list.
            if (rootComponent == null) {
                DrawBackdrop()
            }
        }
        // The root component sits outside the weighted Box, so it keeps its own height and stays
        // fixed under the scrolling list.
        rootComponent?.let { hero ->
            ComponentListContent(Modifier.fillMaxWidth(), hero, backgroundColor)
        }
    }
}

/** Top app bar showing the title and a text action that is clickable only while enabled. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun EditFormTopAppBar(
    title: StringSource,
    params: EditFormAppBarParams,
    backgroundColor: Color,
) {
    val colors = TopAppBarDefaults.topAppBarColors(
        containerColor = backgroundColor,
        titleContentColor = AppTheme.colors.onBackground,
        navigationIconContentColor = AppTheme.colors.onBackground,
        actionIconContentColor = AppTheme.colors.onBackground,
        scrolledContainerColor = AppTheme.colors.background,
    )
    TopAppBar(
        title = {
            Text(
                text = resolveString(title),
                style = AppTheme.typography.title
            )
        },
        navigationIcon = {},
        actions = {
            val text = resolveString(params.label)
            val style = AppTheme.typography.title
            val actionModifier = Modifier.enabledAlpha(params.isEnabled)
            Text(
                text = text,
                modifier = (
                    if (params.isEnabled) {
                        // Clickable comes before padding, so the 16dp padding is inside the touch
                        // area; when disabled, the text keeps only the enabledAlpha modifier and
                        // has no click handler.
                        actionModifier.then(Modifier.clickable(onClick = params.onClick))
                    } else {
                        actionModifier
                    }
                    ).padding(16.dp),
                style = style
            )
        },
        colors = colors
    )
}

/**
 * Intercepts back press when [shouldBlockBackPress] is true by calling onClose and preventing default.
 */
@Composable
private fun InterceptBackPress(
    onClose: (() -> Unit) -> Unit,
) {
    // Null when no dispatcher owner is provided, in which case the re-dispatch below is skipped.
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // Starts true so the first back press is caught; only the callback handed to onClose sets it
    // false, and nothing here sets it back to true.
    var shouldBlockBackPress by remember { mutableStateOf(true) }

    // On entry the flag is true and this does nothing; once it turns false, the handler below is
    // disabled and this effect re-sends the back press, which then reaches the next enabled
    // callback instead of this one.
    LaunchedEffect(shouldBlockBackPress) {
        if (!shouldBlockBackPress) {
            onBackPressedDispatcher?.onBackPressed()
        }
    }

    BackHandler(enabled = shouldBlockBackPress) {
        // onClose receives a callback to call when leaving is allowed; if it never calls it, every
        // later back press comes back here.
        onClose {
            shouldBlockBackPress = false
        }
    }
}

/**
 * A 24dp strip fading from transparent to the theme background; as a child of the bottom-aligned
 * Box it sits over the lower edge of the list.
 */
@Composable
private fun DrawBackdrop() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(24.dp)
            .background(
                brush = Brush.verticalGradient(
                    listOf(
                        Color.Transparent,
                        AppTheme.colors.background,
                    )
                )
            )
    )
}

/**
 * The scrollable column of form children, with focus-cleared on tap.
 *
 * Leading items get no padding and remove the gap on the side of any neighbour that touches them;
 * other items get 2dp vertical gaps, and Trailing items get 8dp above and none below.
 */
@Composable
private fun EditFormContent(
    children: List<FormComponent>,
    backgroundColor: Color
) {
    val focusManager = LocalFocusManager.current
    val scrollState = rememberScrollState()
    // The bottom padding comes after verticalScroll, so it is part of the scrolled content rather
    // than a fixed margin; taps on the column clear focus from whichever field holds it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(bottom = 16.dp)
            .semantics { contentDescription = "EditFormContent" }
            .pointerInput(Unit) {
                detectTapGestures(onTap = {
                    focusManager.clearFocus()
                })
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // For [A, L, B, T], with L Leading and T Trailing: A gets top 2dp (no previous) and bottom
        // 0dp (next is L); L gets 0dp on both sides; B gets top 0dp (after L) and bottom 2dp; T
        // gets top 8dp (after B) and bottom 0dp.
        children.forEachIndexed { index, component ->
            val topPadding = if (!isLeadingItem(component)) {
                val previous = children.getOrNull(index - 1)
                if (previous == null || !isLeadingItem(previous)) {
                    if (isTrailingItem(component)) 8.dp else 2.dp
                } else {
                    0.dp
                }
            } else {
                0.dp
            }
            val bottomPadding = if (!isLeadingItem(component)) {
                val next = children.getOrNull(index + 1)
                if (next == null || !isLeadingItem(next)) {
                    if (isTrailingItem(component)) 0.dp else 2.dp
                } else {
                    0.dp
                }
            } else {
                0.dp
            }

            ComponentItem(
                component,
                Modifier.padding(
                    start = 8.dp,
                    top = topPadding,
                    end = 8.dp,
                    bottom = bottomPadding
                ),
                backgroundColor,
            )
        }
        // Added to the column's 16dp bottom padding, this leaves 40dp of scrollable space after
        // the last item.
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * A null item gives false, though the callers above handle a missing neighbour with their own null
 * checks.
 */
private fun isLeadingItem(item: FormComponent?): Boolean = (item is Leading)

/**
 * Used only for the 8dp top and 0dp bottom spacing of Trailing items; a null item gives false.
 */
private fun isTrailingItem(item: FormComponent?): Boolean = (item is Trailing)
