/*
 * Shows a sound content's steps and drives the dialogs for choosing and saving a step.
 * CalvaLorScreen gets a CalvaLorViewModel from Koin with the content id. It collects three of its
 * flows and passes them to the stateless CalvaLorContent, together with a CalvaLorEvents bundle of
 * lambdas that call back into the view model. CalvaLorContent draws the app bar, the subtitle and
 * the step list. It also shows the include-color dialog while options is non-null, and the
 * save-flow UI chosen by the dialog state. An add-step button sits over the bottom. A successful
 * save calls saveCompleted first and then pops the back stack.
 */
package calvalor

import theme.subtitle
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.bottomnav.Cloud9TopAppBar
import app.composables.button.CircleButton
import app.contentlibrary.components.ErrorWithRetry
import app.indicator.CircularProgressIndicator
import app.indicator.SavingSpinner
import ui.background.Background
import app.ui.button.ButtonStyle
import app.ui.button.Cloud9Button
import app.ui.dialog.OverlappingStepsDialog
import app.ui4.CardAlertDialog
import app.ui4.DialogButton
import app.ui5.Dimens
import app.ui5.StringSource
import app.ui5.buildString
import app.theme.Theme
import app.theme.TextStyles
import cloud9.card.Cloud9EditableContentCard
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.R
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import tooltip2.InfoInlineNotificationText
import nordafen.CalvaLorViewModel
import nordafen.CalvaLorViewModel.DialogState

@Composable
fun CalvaLorScreen(
    soundContentId: ContentId,
    viewModel: CalvaLorViewModel = koinViewModel(parameters = { parametersOf(soundContentId) }),
) {
    // Keyed on Unit, so the viewed event is logged once when the screen enters composition, not on
    // each recomposition. It fires again only if the screen leaves composition and comes back.
    LaunchedEffect(key1 = Unit) { viewModel.logCalvaLorViewedEvent() }
    val uiState by viewModel.uiState.collectAsState()
    // dialogState drives SaveState, which uses it to pick between the stop-routine confirmation,
    // the spinner, the overlap dialog and the success exit.
    val savingState by viewModel.dialogState.collectAsState()
    val dialogData by viewModel.dialogData.collectAsState()
    // Both onUserSelectIncludeColorDialog and onForceUpdateClicked call onDialogAction with the
    // same action type and color flag. Only the last argument differs: false for the first pick,
    // true once the user confirms in the stop-routine dialog. onAddNewStepClicked calls
    // onStepSelected with no step, relying on its default.
    CalvaLorContent(
        state = uiState,
        savingState = savingState,
        options = dialogData,
        events = CalvaLorEvents(
            retry = { viewModel.reload() },
            saveCompleted = { viewModel.clearDialogState() },
            onDismissIncludeColorDialog = { viewModel.clearDialogData() },
            onUserSelectIncludeColorDialog = { dialogActionType: ScreenState, includeColor: Boolean ->
                viewModel.onDialogAction(dialogActionType, includeColor, false)
            },
            onDismissSaveClicked = { viewModel.clearDialogState() },
            onForceUpdateClicked = { dialogActionType: ScreenState, includeColor: Boolean ->
                viewModel.onDialogAction(dialogActionType, includeColor, true)
            },
            onStepToReplaceSelected = { step -> viewModel.onStepSelected(step) },
            onAddNewStepClicked = { viewModel.onStepSelected() },
        ),
    )
}

@Composable
fun CalvaLorContent(
    state: CalvaLorUiState,
    savingState: DialogState,
    options: RecommendedColorDialogOptions?,
    events: CalvaLorEvents,
) {
    // Always uses the light theme, whatever the system setting.
    Theme(isDarkTheme = false) {
        // Read once here and captured by onSaved. When there is no owner it is null, so a
        // successful save still clears the state but does not navigate back.
        val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

        // The Box lets the add-step button be aligned over the bottom of the column instead of
        // taking a slot in it.
        Box {
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Without a title there is no app bar, and so no back button either.
                state.title?.let { title ->
                    AppBar(title = title)
                }
                Spacer(modifier = Modifier.height(16.dp))
                state.subtitle?.let { subtitle ->
                    Text(
                        text = subtitle.buildString(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        style = TextStyles.subtitleStyle.merge(TextStyle(textAlign = TextAlign.Center)),
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                }
                // With a subtitle, the gaps around it add up to 16dp above and 24 + 16 = 40dp
                // below. Without one, only the two 16dp spacers remain, giving 32dp before the
                // list.
                Spacer(modifier = Modifier.height(16.dp))
                // ScreenUIState is a ColumnScope extension so its list can take the column's
                // remaining height through weight.
                ScreenUIState(
                    state = state,
                    onRetry = events.retry::invoke,
                    onStepClick = events.onStepToReplaceSelected::invoke,
                )

                // Shown for as long as dialogData is non-null. Dismissing it calls
                // clearDialogData, which is what removes it.
                options?.let {
                    CalvaLorIncludeColorDialog(
                        options = it,
                        onDismiss = events.onDismissIncludeColorDialog::invoke,
                        onUserSelectIncludeColorDialog = events.onUserSelectIncludeColorDialog::invoke,
                    )
                }
                // Composed on every pass, independently of options. If both states call for a
                // dialog, both are composed. onSaved clears the dialog state before going back, so
                // the screen does not keep re-entering the success branch.
                SaveState(
                    state = savingState,
                    onStepToReplaceSelected = events.onForceUpdateClicked::invoke,
                    onDismissSaveClicked = events.onDismissSaveClicked::invoke,
                    onSaved = {
                        events.saveCompleted()
                        onBackPressedDispatcher?.onBackPressed()
                    },
                )
            }

            // The button only exists when addStepCTAText is non-null.
            state.addStepCTAText?.let { title ->
                Cloud9Button(
                    text = title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .padding(16.dp),
                    style = ButtonStyle.Primary,
                    onClick = events.onAddNewStepClicked::invoke,
                )
            }
        }
    }
}

/**
 * "Yes" sends includeColor true and "No thanks" sends false, both together with
 * options.dialogActionType. "Go back" and an outside dismissal only call onDismiss, which leaves
 * the flow without a choice.
 */
@Composable
fun CalvaLorIncludeColorDialog(
    options: RecommendedColorDialogOptions,
    onDismiss: () -> Unit,
    onUserSelectIncludeColorDialog: (ScreenState, Boolean) -> Unit,
) = CardAlertDialog(
    title = options.dialogTitle,
    body = options.colorTitle,
    image = options.colorImage,
    positiveButton = DialogButton.PositiveButton(
        text = StringSource.resource(R.string.yes),
        onClick = {
            onUserSelectIncludeColorDialog(
                options.dialogActionType,
                true,
            )
        },
    ),
    negativeButton = DialogButton.NegativeButton(
        text = StringSource.resource(R.string.no_thanks),
        onClick = {
            onUserSelectIncludeColorDialog(
                options.dialogActionType,
                false,
            )
        },
    ),
    neutralButton = DialogButton.NeutralButton(
        text = StringSource.resource(R.string.go_back),
        onClick = onDismiss,
    ),
    onDismiss = onDismiss,
)

@Composable
private fun SaveState(
    state: DialogState,
    onStepToReplaceSelected: (ScreenState, Boolean) -> Unit,
    onDismissSaveClicked: () -> Unit,
    onSaved: () -> Unit,
) {
    // onSaved runs during composition, so it fires again on every recomposition that still sees
    // Success. Only saveCompleted, which it calls first, can move the state off Success.
    when (state) {
        // Idle, and any state not matched below, draws nothing.
        DialogState.IdleState -> Unit
        is DialogState.RequiresStopping -> StopRoutineDialog(
            state = state,
            onConfirm = onStepToReplaceSelected,
            onCancel = onDismissSaveClicked,
        )
        // Shows the spinner for as long as the state stays ProcessingState; it offers no button of
        // its own to leave.
        DialogState.ProcessingState -> SavingSpinner(null)
        // Runs straight from composition once the save has finished.
        DialogState.SuccessState -> onSaved()
        // Dismissing the overlap dialog clears the dialog state, just as cancelling the
        // stop-routine dialog does.
        DialogState.OverlappingStepsState -> OverlappingStepsDialog(onDismiss = { onDismissSaveClicked() })
        else -> Unit
    }
}

@Composable
private fun StopRoutineDialog(
    state: DialogState.RequiresStopping,
    onConfirm: (ScreenState, Boolean) -> Unit,
    onCancel: () -> Unit,
) {
    // Confirm replays the action type and color choice stored in RequiresStopping, so the user is
    // not asked about color again. At the screen level this path is onForceUpdateClicked, which
    // sets the force flag to true.
    CardAlertDialog(
        title = StringSource.resource(R.string.override_routine_title),
        body = StringSource.resource(R.string.override_routine_message),
        positiveButton = DialogButton.PositiveButton(
            text = StringSource.resource(R.string.save),
            type = ButtonStyle.Primary,
            onClick = { onConfirm(state.dialogActionType, state.userConfirmedIncludeColor) },
        ),
        negativeButton = DialogButton.NegativeButton(
            text = StringSource.resource(R.string.cancel),
            type = ButtonStyle.SecondaryDark,
            onClick = onCancel,
        ),
    )
}

@Composable
private fun ColumnScope.ScreenUIState(
    state: CalvaLorUiState,
    onRetry: () -> Unit,
    onStepClick: (ZalteLio) -> Unit,
) {
    // weight(1f) gives the list the height left in the column. The error view and the spinner are
    // then laid out below it, not over it.
    StepsList(
        modifier = Modifier
            .fillMaxWidth()
            .weight(1f),
        steps = state.steps,
        footer = state.optionalTooltip,
        onStepClick = onStepClick,
    )
    // error and loading are separate flags, so both can show at once. The list is drawn either
    // way, even when it is empty.
    if (state.error) {
        ErrorWithRetry(retry = onRetry)
    }
    if (state.loading) {
        CircularProgressIndicator()
    }
}

@Composable
private fun StepsList(
    modifier: Modifier,
    steps: List<ZalteLio>,
    footer: StringSource?,
    onStepClick: (ZalteLio) -> Unit,
) {
    LazyColumn(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Rows are keyed by stepId, so item state follows a step when the list changes. LazyColumn
        // rejects duplicate keys, so every stepId in steps must be unique.
        items(steps, key = { it.stepId }) { step ->
            StepRow(step = step, onClick = { onStepClick(step) })
            Spacer(modifier = Modifier.height(16.dp))
        }
        // The tooltip is the last lazy item, so it scrolls with the steps and only appears after
        // the final one.
        if (footer != null) {
            item {
                // Not dismissible, so the footer stays for as long as optionalTooltip is non-null.
                InfoInlineNotificationText(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp),
                    text = footer,
                    isDismissible = false,
                    content = { Icon(imageVector = Icons.Filled.Info, contentDescription = null) },
                )
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}

@Composable
private fun StepRow(
    step: ZalteLio,
    onClick: () -> Unit,
) {
    // clickable comes after padding, so the 16dp side margins do not take taps.
    // The step's sound is the card's image and its color the bordered background.
    Cloud9EditableContentCard(
        title = step.name,
        subtitle = step.duration,
        sound = step.sound,
        background = Background.Bordered(background = step.color),
        isEnabled = step.stepEnabled,
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .clickable(onClick = onClick),
    )
}

@Composable
private fun AppBar(title: StringSource) {
    // AppBar looks up the dispatcher on its own. When there is none, tapping back does nothing.
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // Elevation 0 keeps the bar flat against the content below it.
    Cloud9TopAppBar(
        title = { Text(text = title.buildString()) },
        navigationIcon = {
            CircleButton(
                modifier = Modifier.padding(start = 8.dp),
                onClick = { onBackPressedDispatcher?.onBackPressed() },
                size = Dimens.smallSpacing,
                content = { Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null) },
            )
        },
        elevation = 0.dp,
    )
}
