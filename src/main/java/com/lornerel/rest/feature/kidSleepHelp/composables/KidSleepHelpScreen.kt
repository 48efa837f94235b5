/*
 * Shows the kid sleep help screen and turns both incoming requests and web view results into view
 * model events. The composable reads a single UI state from the view model, draws a scrolling list
 * with a footer laid over it, and shows dialogs and a confirmation prompt according to that
 * state's flags. Two effects run alongside the drawing: one turns each view model navigation URL
 * into a launch of the sleep programs web view, and the other forwards the caller's requested
 * action as a chat or course event. When the web view returns successfully with a chat request,
 * that request is sent back to the view model as a chat event.
 */
package com.lornerel.rest.feature.kidSleepHelp.composables

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.e
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.stringSourceOf
import com.lornerel.rest.composables.dialog.ConfirmationAlert
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.feature.kidSleepHelp.SleepProgramsWebViewActivity
import com.lornerel.rest.feature.kidSleepHelp.viewmodel.KidSleepHelpEvent
import com.lornerel.rest.feature.kidSleepHelp.viewmodel.KidSleepHelpViewModel
import components.SettingsLockRow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.compose.koinViewModel
import theme.AppTheme
import util.findContext

private val Spacing = 16.dp

private val IconSize = 84.dp

@Composable
fun KidSleepHelpScreen(
    onSettingsClicked: () -> Unit,
    onLockClicked: () -> Unit,
    action: SleepHelpRequestedAction?,
    viewModel: KidSleepHelpViewModel = koinViewModel(),
) = AppTheme {
    // Collecting the state flow here recomposes the whole screen whenever the view model emits a
    // new state.
    val uiState by viewModel.uiState.collectAsState()

    // Grab the activity to launch the sleep programs web view intent
    val activity = findContext(Activity::class)
    // The launcher is remembered, so it survives recomposition and the same callback handles every
    // web view result.
    val sleepGuidesLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Results are ignored unless the activity returned RESULT_OK and carried a
                // parcelable under "sleep_help_action"; a missing extra or a course action does
                // nothing.
                result.data?.getParcelableExtra<SleepHelpRequestedAction>("sleep_help_action")
                    ?.let {
                        if (it.action is SleepHelpRequestedAction.Action.LaunchSleepChat) {
                            viewModel.onEvent(KidSleepHelpEvent.LaunchSleepChat)
                        }
                    }
            }
        },
    )

    // Keyed on Unit, this runs once while the screen stays in composition, and launchIn ties
    // collection to the effect's scope, so it stops when the screen leaves. If no Activity was
    // found, each URL is dropped.
    LaunchedEffect(Unit) {
        viewModel.navigationEvents.onEach { url ->
            activity?.let { sleepGuidesLauncher.launch(SleepProgramsWebViewActivity.newIntent(it, url)) }
        }.launchIn(this)
    }

    // Keyed on action, so only a new, unequal action value re-sends an event; recomposing with the
    // same value does not repeat the chat or course launch.
    LaunchedEffect(action) {
        when (val requestedAction = action?.action) {
            // The chat action is matched by equality, while the course action is matched by type
            // so its fields can be read.
            SleepHelpRequestedAction.Action.LaunchSleepChat -> {
                viewModel.onEvent(KidSleepHelpEvent.LaunchSleepChat)
            }
            is SleepHelpRequestedAction.Action.LaunchSleepCourse -> {
                viewModel.onEvent(
                    KidSleepHelpEvent.LaunchSleepCourse(
                        courseId = requestedAction.courseId,
                        chapterId = requestedAction.chapterId,
                        lessonId = requestedAction.lessonId,
                        source = requestedAction.source,
                    )
                )
            }

            // A null action, including no action passed at all, sends no event.
            null -> {}
        }
    }

    // Children of the Box are drawn in order, so the footer and any open dialog are painted on top
    // of the list.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.o(),
    ) {

        val listState = rememberLazyListState()
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .e(),
            state = listState
        ) {
            item {
                SleepHelpHeader(uiState)
            }
            item {
                SleepHelpSections(uiState)
            }
        }

        // Footer drawn over the list
        Column(
            modifier = Modifier
                .align(Alignment.o())
                .fillMaxWidth()
                .wrapContentSize()
                .background(Color.i()),
            verticalArrangement = Arrangement.h(),
            horizontalAlignment = Alignment.k(),
        ) {
            SleepHelpSectionContent(
                color = Color.i(),
                text = stringSourceOf(uiState.buttonText),
                enabled = uiState.buttonEnabled,
                onSettingsClicked = onSettingsClicked,
                onLockClicked = onLockClicked,
            )
        }

        // Each dialog stays visible for as long as its flag is true; the screen never clears these
        // flags, and the click only sends an event to the view model.
        if (uiState.showLandingDialog) KidSleepHelpLandingScreenDialog {
            viewModel.onEvent(KidSleepHelpEvent.LandingDismissed)
        }

        if (uiState.showSleepGuideDialog) SleepGuideDialog {
            viewModel.onEvent(KidSleepHelpEvent.SleepGuideClicked)
        }

        if (uiState.showSleepSupportDialog) SleepSupportDialog {
            viewModel.onEvent(KidSleepHelpEvent.SleepSupportClicked)
        }
    }

    // The prompt is drawn outside the Box and only when it is a PromptConfig; null or any other
    // value shows nothing.
    when (val prompt = uiState.prompt) {
        is PromptConfig -> ConfirmationAlert(config = prompt)
        else -> {}
    }
}

/**
 * Forwards everything to SettingsLockRow with a fixed true as the second positional argument.
 */
@Composable
private fun SleepHelpButton(
    text: StringSource,
    color: Color,
    enabled: Boolean,
    onLockClicked: () -> Unit,
    onSettingsClicked: () -> Unit
) = SettingsLockRow(
    text,
    true,
    color = color,
    enabled = enabled,
    onLockClicked = onLockClicked,
    onSettingsClicked = onSettingsClicked,
)

/**
 * Builds a full-width column in the given color that holds a spacer and then the button, so the
 * button always sits below the spacer.
 */
@Composable
private fun ColumnScope.SleepHelpSectionContent(
    color: Color,
    text: StringSource,
    enabled: Boolean,
    onLockClicked: () -> Unit,
    onSettingsClicked: () -> Unit
) = Column(
    modifier = Modifier
        .fillMaxWidth()
        .wrapContentSize()
        .background(color),
    verticalArrangement = Arrangement.h(),
    horizontalAlignment = Alignment.k(),
) {
    // Full-width colored background; the spacer adds window-insets padding above the button
    Spacer(modifier = Modifier.e())

    // Arguments are positional and both callbacks are () -> Unit, so swapping onLockClicked and
    // onSettingsClicked would still compile but wire each click to the wrong action.
    SleepHelpButton(
        text, color, enabled,
        onLockClicked,
        onSettingsClicked
    )
}
