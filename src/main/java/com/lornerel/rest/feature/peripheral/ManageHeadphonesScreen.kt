/*
 * Draws the management screen for one pair of headphones, found by MAC address, from the state of
 * a view model that Koin builds with that address. ManageHeadphonesScreen collects the view
 * model's view state and always shows a top bar. Once a state exists, it passes the state to
 * ManageHeadphonesStateScreen. That screen turns the state's flags into a loading dialog, a
 * snackbar, a confirmation alert and an automatic exit after forgetting. It hands display values
 * to ScreenContent, which stacks rows above a bottom action button. Forget calls go back to the
 * view model, while calibration and exit go to the caller.
 */
package com.lornerel.rest.feature.peripheral

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.bottomnav.Cloud9TopAppBar
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.modify
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.R
import com.lornerel.rest.composables.cloud9.snackbar.Cloud9SnackbarHost
import com.lornerel.rest.composables.cloud9.snackbar.Cloud9SnackbarHostState
import com.lornerel.rest.composables.dialog.ConfirmationAlert
import com.lornerel.rest.composables.rememberSnackbarHostStateFromMetadata
import com.lornerel.rest.composables.toSnackbarData
import com.lornerel.rest.composables.tooltip.AnimatedInlineNotification
import com.lornerel.rest.feature.peripheral.viewModel.ManageHeadphonesViewModel
import components.ClickableListItem
import components.ContainerOptions
import components.ContentContainer
import components.DetailListItem
import components.TextActionButton
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import loading.LoadingDialog
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import theme.AppTheme

/**
 * Reading State.value inside a composable lambda subscribes that lambda, so the title and the body
 * below each recompose on their own when the view state changes.
 */
private fun getScreenState(state: State<ManageHeadphonesViewModel.ViewState?>): ManageHeadphonesViewModel.ViewState? = state.value

@Composable
fun ManageHeadphonesScreen(
    modifier: Modifier = Modifier,
    headphonesMac: String,
    viewModel: ManageHeadphonesViewModel = koinViewModel { parametersOf(headphonesMac) },
    exitScreen: () -> Unit,
    launchCalibration: (String) -> Unit
) {
    // Calls made through this holder reach whichever launchCalibration the caller passed most
    // recently, even after recompositions.
    val currentLaunchCalibration by rememberUpdatedState(launchCalibration)
    // Starts as null, so only the top bar is drawn until the view model's flow emits its first
    // state.
    val screenState = viewModel.viewState.collectAsState(initial = null)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background)
    ) {
        // The title falls back to the whisper string resource when there is no state yet, or when
        // the state has no name.
        Cloud9TopAppBar(
            title = {
                val title = getScreenState(screenState)?.name ?: StringSource.fromResource(R.string.whisper)
                Text(title.modify(StringSource.Modification.CAPITALIZE_BLOCK).resolve())
            },
            navigationIcon = {},
            backgroundColor = Color.Transparent
        )
        // The caller's modifier goes to this body rather than the outer column, and weight(1f)
        // makes the body fill the height left below the top bar.
        getScreenState(screenState)?.let { state ->
            ManageHeadphonesStateScreen(
                modifier = modifier.weight(1f),
                state = state,
                exitScreen = exitScreen,
                forget = viewModel::forget,
                launchCalibration = { currentLaunchCalibration(headphonesMac) }
            )
        }
    }
}

@Composable
fun ManageHeadphonesStateScreen(
    modifier: Modifier = Modifier,
    state: ManageHeadphonesViewModel.ViewState,
    exitScreen: () -> Unit,
    forget: () -> Unit,
    launchCalibration: () -> Unit
) {
    // A null message gives null snackbar data, which is passed on to build the snackbar host
    // state.
    val snackbarData = state.message?.toSnackbarData()
    // Smooth hop to next screen if they successfully forget their headphones
    LaunchedEffect(state.forgotten) { if (state.forgotten) {
        // Keying the effect on forgotten restarts it whenever the flag changes. If the flag turns
        // false again within the 1.5 second delay, the coroutine is cancelled and exitScreen is
        // never called.
        delay(1.5.toDuration(DurationUnit.SECONDS))
        exitScreen()
    } }
    val snackBarHostState: Cloud9SnackbarHostState = snackbarData.rememberSnackbarHostStateFromMetadata()
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Loading Dialog
        if (state.forgetting) {
            // The dialog is drawn in addition to the content rather than replacing it, for as long
            // as forgetting stays true.
            LoadingDialog(title = StringSource.fromResource(R.string.forgetting))
        }
        ContentContainer(ContainerOptions(false)) {
            // Passing null for calibrate removes the calibrate row entirely when showCalibration
            // is false.
            ScreenContent(
                status = state.statusMessage,
                forget = forget,
                calibrate = if (state.showCalibration) launchCalibration else null,
                battery = state.batteryLevel,
                warning = state.tooltip,
                forgetText = state.forgetPrompt
            )
        }
        // Aligned to the bottom centre of the Box with 16dp of padding, so snackbars appear over
        // the content near the action button.
        Cloud9SnackbarHost(
            hostState = snackBarHostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 16.dp)
        )
        // Emitted last in the Box, so any confirmation prompt is drawn above every other element.
        state.prompt?.let { ConfirmationAlert(it) }
    }
}

@Composable
private fun ScreenContent(
    status: StringSource,
    forget: () -> Unit,
    calibrate: (() -> Unit)?,
    battery: StringSource?,
    warning: StringSource?,
    forgetText: StringSource
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        StatusSection(status)
        // Each optional section is skipped when its value is null, but present sections always
        // keep the order battery, calibrate, warning.
        battery?.run { BatterySection(this) }
        calibrate?.run { CalibrateButton(this) }
        warning?.run { WarningSection(this) }
        // The weighted spacer takes all spare height, which pins the action button to the bottom
        // of the column.
        Spacer(modifier = Modifier.weight(1f))
        ActionButton(forgetText, forget)
    }
}

@Composable
private fun StatusSection(status: StringSource) {
    DetailListItem(
        title = StringSource.fromResource(R.string.status).modify(
            StringSource.Modification.CAPITALIZE_BLOCK
        ),
        value = status,
        onClick = null
    )
    Divider(thickness = 1.dp, color = AppTheme.colors.divider)
}

@Composable
private fun BatterySection(binding: StringSource) {
    DetailListItem(
        title = StringSource.fromResource(R.string.battery).modify(
            StringSource.Modification.CAPITALIZE_BLOCK
        ),
        value = binding,
        onClick = null
    )
    Divider(thickness = 1.dp, color = AppTheme.colors.divider)
}

@Composable
private fun CalibrateButton(calibrate: () -> Unit) {
    // value and icon are null, so the row shows only the capitalised calibrate title and calls
    // calibrate when clicked.
    ClickableListItem(title = StringSource.fromResource(R.string.calibrate).modify(
        StringSource.Modification.CAPITALIZE_BLOCK
    ), value = null, icon = null, onClick = calibrate)
    Divider(thickness = 1.dp, color = AppTheme.colors.divider)
}

@Composable
private fun WarningSection(message: StringSource) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        AnimatedInlineNotification(
            text = message,
            enabled = false
        )
    }
}

@Composable
private fun ActionButton(text: StringSource, action: () -> Unit) {
    // The button always calls the latest action passed in, even if the caller supplies a new
    // lambda on a later recomposition.
    val currentAction by rememberUpdatedState(action)
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        TextActionButton(text = text.modify(StringSource.Modification.CAPITALIZE_WORDS), onClick = currentAction)
    }
}
