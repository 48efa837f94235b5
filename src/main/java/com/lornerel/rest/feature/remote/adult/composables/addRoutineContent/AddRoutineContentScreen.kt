/*
 * Shows a screen that loads routine content from AddRoutineContentViewModel, lists it as list rows
 * or cards, and runs a save flow through dialogs and overlays. AddRoutineContentScreen starts the
 * load once and collects three state flows: UI state, save status and include-color options. It
 * passes them, together with a ScreenEvents bundle of view model callbacks, to the stateless
 * AddRoutineContentBody. The body stacks the top bar, description, content list and dialogs in a
 * column, with an optional primary button pinned to the bottom. A one-shot navigation event opens
 * an edit form and leaves this screen if that form returns true.
 */
package com.lornerel.rest.feature.remote.adult.composables.addRoutineContent

import theme.subtitle
import co.vallenor.android.utils.consume
import app.theme.button
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lornerel.rest.composables.cloud9.button.Cloud9Button
import cloud9.card.Cloud9Card
import cloud9.Cloud9ListItem
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.asString
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.content.EditPhaseType
import com.lornerel.rest.R
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.composables.dialog.SaveOverlappingErrorDialog
import com.lornerel.rest.composables.image.ContentImage
import com.lornerel.rest.composables.tooltip.InlineNotification
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.remote.adult.viewModel.AddRoutineContentViewModel
import com.lornerel.rest.feature.remote.adult.viewModel.AddRoutineContentViewModel.SaveStatus
import dialogs.DialogButtons
import dialogs.DialogContent
import dimens.IconSizes
import kotlinx.coroutines.launch
import listitem.ListItemEnd
import app.indicator.LoadingOverlay
import navigation.BackButton
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import overlays.ErrorOverlay
import overlays.SavingOverlay
import theme.AppShapes
import theme.AppTheme
import theme.TextStyles
import theme.cardTitle
import app.bottomnav.Cloud9TopAppBar

/**
 * Used in this file only as the image size in ContentCard, so card thumbnails get 32.dp.
 */
private val sectionSpacing = 32.dp

/**
 * Entry composable that wires the view model to the body. navigateToEditFormAwaitResult suspends
 * until the edit form returns; true means this screen should close too.
 */
@Composable
fun AddRoutineContentScreen(
    soundContentId: ContentId,
    type: EditPhaseType?,
    model: AddRoutineContentViewModel = koinViewModel {
        // Koin hands these to the view model definition in this order; type may be null.
        parametersOf(soundContentId, type)
    },
    onNavigateBack: () -> Unit,
    navigateToEditFormAwaitResult: suspend (EditableParams) -> Boolean,
) {
    // With a Unit key, load runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        model.load()
    }

    // The scope is tied to this composition, so a pending edit-form navigation is cancelled if the
    // screen leaves composition first.
    val scope = rememberCoroutineScope()

    // collectAsState without an initial value reads each flow's current value, so the first frame
    // already has real state.
    val uiState by model.uiState.collectAsState()
    val saveStatus by model.saveStatusFlow.collectAsState()
    // A null value means no include-color dialog is shown.
    val options by model.recommendedColorDialog.collectAsState()

    // onConfirm and onDecline both call confirmPendingSave and differ only in the third argument
    // (false vs true). onSave and onClearSave both map to clearSaveResultUIState.
    AddRoutineContentBody(
        state = uiState,
        savingState = saveStatus,
        options = options,
        events = ScreenEvents(
            onRetry = model::retry,
            onClearSave = model::clearSaveResultUIState,
            onHideColorDialog = model::hideRecommendedColorDialog,
            onConfirm = { dialogActionType, includeColor ->
                model.confirmPendingSave(dialogActionType, includeColor, false)
            },
            onSave = model::clearSaveResultUIState,
            onDecline = { dialogActionType, includeColor ->
                model.confirmPendingSave(dialogActionType, includeColor, true)
            },
        )
    )

    // One-shot event: handle it, then mark it as consumed.
    uiState.navigationEvent?.let { navigationEvent ->
        when (val event = navigationEvent.content) {
            is AddRoutineEvent.NavigateToEditForm -> {
                // navigateToEditFormAwaitResult is a suspend function, so it must run in a
                // coroutine rather than directly in composition.
                scope.launch {
                    val result = navigateToEditFormAwaitResult(event.params)
                    // A false result keeps the user on this screen.
                    if (result) onNavigateBack()
                }
            }
        }
        // Runs as soon as scope.launch returns, not after the edit form finishes.
        navigationEvent.consume()
    }
}

/**
 * Stateless body: data arrives through parameters and every action leaves through events, so it
 * can be driven without the view model.
 */
@Composable
fun AddRoutineContentBody(
    state: AddRoutineUiState,
    savingState: SaveStatus,
    options: IncludeColorOptions?,
    events: ScreenEvents
) {
    // This is null when no owner is provided; the back presses below then do nothing.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // A Box is used so the bottom button can sit on top of the column instead of being laid out
    // after it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding(),
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The top bar, and with it the back arrow, only appears when source is non-null.
            state.source?.let { ScreenTopBar(title = it) }

            // With a description, the gap before the list is 16 + 24 + 16 = 56dp; without one, it
            // is 16dp.
            Spacer(modifier = Modifier.height(16.dp))

            state.description?.let { description ->
                Text(
                    text = description.asString(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    style = TextStyles.body.merge(TextStyle(textAlign = TextAlign.Center)),
                )
                Spacer(modifier = Modifier.height(24.dp))
            }

            Spacer(modifier = Modifier.height(16.dp))

            // The loading overlay's back action is events.onRetry, which is model::retry.
            ScreenBody(
                state = state,
                onBack = events.onRetry
            )

            // The dialog stays visible for as long as the view model emits non-null options.
            options?.let { opts ->
                IncludeColorDialog(
                    options = opts,
                    onDismiss = events.onHideColorDialog,
                    onUserSelectIncludeColorDialog = events.onConfirm,
                )
            }

            // Override confirm goes to confirmPendingSave with true, Cancel clears the save
            // result, and success clears it and then presses back.
            SaveResultContent(
                savingState,
                onUserSelect = events.onDecline,
                onRetry = events.onClearSave,
                onDismiss = {
                    events.onSave()
                    backDispatcher?.onBackPressed()
                },
            )
        }

        // Tapping does nothing when the button's onClick is null.
        state.button?.let {
            Cloud9Button(
                onClick = { it.onClick?.invoke() },
                text = it.text,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .align(Alignment.BottomCenter),
                type = Cloud9ButtonOptions.Type.Primary
            )
        }
    }
}

@Composable
private fun SaveResultContent(
    saveStatusModel: SaveStatus,
    onUserSelect: (DialogAction, Boolean) -> Unit,
    onRetry: () -> Unit,
    onDismiss: () -> Unit
) {
    when (saveStatusModel) {
        // Idle draws nothing.
        SaveStatus.SaveIdle -> {}
        is SaveStatus.SaveRequiresStopping -> {
            OverrideRoutineDialog(
                status = saveStatusModel,
                onUserSelect = onUserSelect,
                onDismiss = onRetry
            )
        }

        // The overlay is shown for as long as the status stays SaveInProgress.
        SaveStatus.SaveInProgress -> SavingOverlay()
        // This runs once each time the status enters SaveSuccess, not on every recomposition.
        // onDismiss clears the save result before pressing back.
        SaveStatus.SaveSuccess -> {
            LaunchedEffect(Unit) {
                onDismiss()
            }
        }

        // Dismissing the error dialog clears the save result through onRetry.
        SaveStatus.SaveOverlappingError -> {
            SaveOverlappingErrorDialog(onDismiss = { onRetry() })
        }
    }
}

/**
 * Passes the action type and include-color choice stored in the status back to the callback, so
 * the earlier choice is reused on confirm.
 */
@Composable
private fun OverrideRoutineDialog(
    status: SaveStatus.SaveRequiresStopping,
    onUserSelect: (DialogAction, Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    DialogContent(
        title = StringSource.resource(R.string.override_routine_title),
        message = StringSource.resource(R.string.override_routine_message),
        confirm = DialogButtons.Confirm(
            text = StringSource.resource(R.string.save),
            type = Cloud9ButtonOptions.Type.Primary,
            onClick = {
                onUserSelect(
                    status.dialogActionType,
                    status.userConfirmedIncludeColor
                )
            },
        ),
        dismiss = DialogButtons.Dismiss(
            text = StringSource.resource(R.string.cancel),
            type = Cloud9ButtonOptions.Type.SecondaryDark,
            onClick = onDismiss,
        ),
    )
}

/**
 * Needs the ColumnScope receiver for weight(1f), so the list takes whatever height the top bar and
 * description leave.
 */
@Composable
private fun ColumnScope.ScreenBody(
    state: AddRoutineUiState,
    onBack: () -> Unit
) {
    ContentList(
        modifier = Modifier
            .fillMaxWidth()
            .weight(1f),
        items = state.items,
        title = state.title,
    )

    // isLoading and hasError are checked separately, so both overlays can appear at once.
    if (state.isLoading) {
        LoadingOverlay(onBack = onBack)
    }
    if (state.hasError) {
        ErrorOverlay()
    }
}

/**
 * The back arrow goes through the dispatcher, so it behaves like system back, including any
 * registered callbacks.
 */
@Composable
private fun ScreenTopBar(title: StringSource) {
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    Cloud9TopAppBar(
        title = {
            Text(text = title.asString())
        },
        navigationIcon = {
            BackButton(
                modifier = Modifier.padding(start = 8.dp),
                onClick = { backDispatcher?.onBackPressed() },
                size = IconSizes.standard,
                icon = ContentIcons.back,
            )
        },
    )
}

/**
 * Renders each item by its subtype, followed by an optional notification row.
 */
@Composable
private fun ContentList(
    modifier: Modifier,
    items: List<ContentListItemModel>,
    title: StringSource?,
) {
    LazyColumn(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Keys give items a stable identity across updates; LazyColumn throws if two items share a
        // key.
        items(items, key = { it.key }) { item ->
            when (item) {
                is ContentListItemModel.ListItem -> ContentListItem(item)
                is ContentListItemModel.Card -> ContentCard(item)
            }
            // The 16dp gap follows every item, including the last.
            Spacer(modifier = Modifier.height(16.dp))
        }

        // Added after all content items, so the notification is always the final row.
        notificationItem(title)
    }
}

/**
 * Adds one row when message is non-null and nothing when it is null.
 */
private fun LazyListScope.notificationItem(message: StringSource?) {
    if (message != null) {
        item {
            InlineNotification(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 16.dp),
                message = message,
                isError = false,
                icon = ContentIcons.info,
            )
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * The whole row is clickable, and the item color is shown as a swatch at the row end.
 */
@Composable
private fun ContentListItem(item: ContentListItemModel.ListItem) {
    Cloud9ListItem(
        title = item.title,
        supportingText = item.subtitle,
        cardImage = item.image,
        cardImageContainerColor = ListItemEnd.Swatch(
            color = item.color
        ),
        isSelectable = true,
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .clickable(onClick = item.onClick)
    )
}

/**
 * Card with a 32dp image, padded 16dp horizontally and 8dp vertically, next to a title and a
 * subtitle.
 */
@Composable
private fun ContentCard(item: ContentListItemModel.Card) {
    Cloud9Card(
        onClick = item.onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        containerColor = AppTheme.colors.cardBackground,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ContentImage(
                image = item.image,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                size = sectionSpacing,
                shape = AppShapes.medium,
            )
            Column {
                Text(
                    text = item.title.asString(),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.cardTitle,
                )

                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    text = item.subtitle.asString(),
                    color = AppTheme.colors.textSecondary,
                    style = TextStyles.caption,
                )
            }
        }
    }
}

/**
 * Three exits: Yes sends (type, true), No thanks sends (type, false), and Go back or an outside
 * dismiss calls onDismiss without choosing.
 */
@Composable
fun IncludeColorDialog(
    options: IncludeColorOptions,
    onDismiss: () -> Unit,
    onUserSelectIncludeColorDialog: (DialogAction, Boolean) -> Unit
) {
    DialogContent(
        title = options.title,
        message = options.message,
        icon = options.icon,
        confirm = DialogButtons.Confirm(
            text = StringSource.resource(R.string.yes),
            onClick = {
                onUserSelectIncludeColorDialog(options.dialogActionType, true)
            }
        ),
        dismiss = DialogButtons.Dismiss(
            text = StringSource.resource(R.string.no_thanks),
            onClick = {
                onUserSelectIncludeColorDialog(options.dialogActionType, false)
            }
        ),
        back = DialogButtons.Back(
            text = StringSource.resource(R.string.go_back),
            onClick = onDismiss
        ),
        onDismissRequest = onDismiss,
    )
}
