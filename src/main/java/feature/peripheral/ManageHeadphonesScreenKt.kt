/*
 * Compose UI for managing one paired headphone device. The stateful ManageHeadphonesScreen gets a
 * view model from Koin, keyed by the headphones' MAC. It collects the view model's state and
 * always draws the top bar. Once state is non-null, it hands that state to the stateless overload,
 * which renders the status row, optional battery, calibration and disconnected rows, the forget
 * button, a spinner, snackbar messages and an optional confirmation dialog. Forgetting calls
 * viewModel.forget; when state later reports forgotten, the screen waits 1.5 seconds and then
 * calls exitScreen.
 */
package feature.peripheral

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.bottomnav.Cloud9TopAppBar
import app.indicator.SavingSpinner
import tooltip2.InlineNotification
import app.peripheral.calibration.ManageHeadphonesViewModel
import app.ui.dialog.ConfirmationAlert
import app.settings.ui.SettingsFormatOptions
import app.settings.ui.SettingsPreferenceBasic
import app.settings.ui.SettingsPreference
import app.settings.ui.SettingsTheme
import app.settings.ui.SettingsAction
import app.snackbar.Cloud9SnackbarHost
import app.moments.ui.rememberSnackbarHostStateFromMetadata
import app.moments.ui.toSnackbarData
import appbar.BackNavigationIcon
import app.theme.Cloud9Theme
import app.ui5.StringSource
import app.ui5.StringSource.CaseModification
import app.ui5.buildString
import app.ui5.withModification
import com.lornerel.rest.R
import kotlinx.coroutines.delay
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import kotlin.time.Duration.Companion.seconds

/**
 * Stacks the rows top to bottom; any optional argument that is null drops its row entirely, so the
 * column holds between two and five children.
 */
@Composable
private fun Content(
    status: StringSource,
    onForget: () -> Unit,
    onCalibrate: (() -> Unit)?,
    battery: StringSource?,
    disconnected: StringSource?,
    forgetLabel: StringSource
) {
    return Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        StatusPreference(status)

        battery?.let {
            BatteryInfoPreference(it)
        }

        // The caller passes null here when state.showCalibration is false, which hides the
        // calibration row.
        onCalibrate?.let {
            LaunchCalibrationOption(it)
        }

        disconnected?.let {
            DisconnectedTooltip(it)
        }

        // Push the button to the bottom if space allows
        Spacer(modifier = Modifier.weight(1f))

        ForgetHeadphonesButton(forgetLabel, onForget)
    }
}

// UI Components
@Composable
private fun StatusPreference(status: StringSource) {
    SettingsPreferenceBasic(
        title = StringSource.fromResource(R.string.status)
            .withModification(CaseModification.CAPITALIZE_BLOCK),
        description = status,
        null
    )
    // Each preference row ends with a 1dp divider in the theme's secondary color so the rows read
    // as a separated list.
    Divider(color = Cloud9Theme.colors.secondary, thickness = 1.dp)
}

@Composable
private fun BatteryInfoPreference(value: StringSource) {
    SettingsPreferenceBasic(
        title = StringSource.fromResource(R.string.battery)
            .withModification(CaseModification.CAPITALIZE_BLOCK),
        description = value,
        null
    )
    Divider(color = Cloud9Theme.colors.secondary, thickness = 1.dp)
}

@Composable
private fun LaunchCalibrationOption(onCalibrate: () -> Unit) {
    SettingsPreference(
        title = StringSource.fromResource(R.string.calibrate)
            .withModification(CaseModification.CAPITALIZE_BLOCK),
        subtitle = null,
        icon = null,
        onClick = onCalibrate
    )
    Divider(color = Cloud9Theme.colors.secondary, thickness = 1.dp)
}

@Composable
private fun ForgetHeadphonesButton(
    label: StringSource,
    onForget: () -> Unit
) {
    // Keeps the latest onForget passed on recomposition, so the button never holds a lambda from
    // an earlier composition.
    val currentOnForget by rememberUpdatedState(onForget)
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center
    ) {
        SettingsAction(
            text = label.withModification(CaseModification.CAPITALIZE_WORDS),
            onClick = currentOnForget
        )
    }
}

@Composable
private fun DisconnectedTooltip(text: StringSource) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        horizontalArrangement = Arrangement.Center
    ) {
        // The content lambda is empty, so the notification shows only the given text.
        InlineNotification(text = text, content = {})
    }
}

@Composable
fun ManageHeadphonesScreen(
    modifier: Modifier = Modifier,
    headphonesMac: String,
    viewModel: ManageHeadphonesViewModel = koinViewModel(parameters = { parametersOf(headphonesMac) }),
    exitScreen: () -> Unit,
    launchCalibration: (String) -> Unit,
) {
    // Shadows the parameter with a state-backed value; the lambda built further down reads it when
    // invoked, so a newer callback from the caller is used without rebuilding the child screen's
    // arguments.
    val launchCalibration by rememberUpdatedState(launchCalibration)

    // Starts as null, so until the view model emits, only the top bar is drawn and its title falls
    // back to the whisper string resource.
    val state by viewModel.state.collectAsState(initial = null)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Cloud9Theme.colors.background),
        horizontalAlignment = Alignment.Start
    ) {
        Cloud9TopAppBar(
            title = {
                Text(
                    (state?.title ?: StringSource.fromResource(R.string.whisper))
                        .withModification(CaseModification.CAPITALIZE_BLOCK)
                        .buildString()
                )
            },
            navigationIcon = {
                BackNavigationIcon()
            },
            backgroundColor = Color.Transparent,
            elevation = 0.dp
        )

        // The caller's modifier is applied only here, with weight(1f), so the body fills the
        // column's space below the app bar; the outer column ignores it.
        state?.let { currentState ->
            ManageHeadphonesScreen(
                modifier = modifier.weight(1f),
                state = currentState,
                exitScreen = exitScreen,
                forget = viewModel::forget,
                launchCalibration = { launchCalibration(headphonesMac) }
            )
        }
    }
}

@Composable
fun ManageHeadphonesScreen(
    modifier: Modifier = Modifier,
    state: ManageHeadphonesViewModel.State,
    exitScreen: () -> Unit,
    forget: () -> Unit,
    launchCalibration: () -> Unit
) {
    // Null when the state has no message, in which case the snackbar host state is built from null
    // metadata.
    val snackbarMessage = state.message?.toSnackbarData()

    // Leave the screen shortly after the headphones have been forgotten
    LaunchedEffect(state.forgotten) {
        if (state.forgotten) {
            delay(1.5.seconds)
            exitScreen()
        }
    }

    val snackbarHostState = rememberSnackbarHostStateFromMetadata(snackbarMessage)

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // Composed first inside the Box, so the settings content, the snackbar and the dialog are
        // all drawn above the spinner.
        if (state.forgetting) {
            SavingSpinner(stringResource(R.string.forgetting))
        }

        // Settings icon spaces are turned off so the rows' text aligns flush without reserved icon
        // space.
        SettingsTheme(settings = SettingsFormatOptions(leaveSettingsIconSpaces = false)) {
            Content(
                status = state.statusMessage,
                onForget = forget,
                onCalibrate = if (state.showCalibration) launchCalibration else null,
                battery = state.batteryLevel,
                disconnected = state.tooltip,
                forgetLabel = state.forgetPrompt
            )
        }

        // Placed after the content so snackbars overlay it, pinned bottom-center with 16dp of
        // bottom padding.
        Cloud9SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 16.dp)
        )

        // Shown last so the confirmation dialog sits above everything else whenever the state
        // carries a prompt.
        state.prompt?.let {
            ConfirmationAlert(it)
        }
    }
}
