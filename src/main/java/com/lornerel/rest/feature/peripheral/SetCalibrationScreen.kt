/*
 * Shows the calibration flow for one peripheral by collecting the view model's state and drawing a
 * different screen for each state: an editor with a slider and a replay button, a saving
 * animation, or an alert over one of these. Edits go back to the view model through method
 * references, so any change shows up only once a new state is emitted. Slider drags report an
 * unsaved fraction, and lifting the finger reports the same fraction with the saved flag set. The
 * caller hears the outcome only through onNext: true once Success is reached, and false when the
 * user leaves the failure or lost-connection alert.
 */
package com.lornerel.rest.feature.peripheral

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.runtime.collectAsState
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.modified

import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import com.lornerel.rest.composables.dialog.ConfirmationAlert
import com.lornerel.rest.composables.image.LazyImage
import app.composables2.Cloud9ScreenScaffold
import com.lornerel.rest.composables.cloud9.slider.sliderColors
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.feature.peripheral.viewModel.SetCalibrationViewModel
import com.lornerel.rest.feature.peripheral.viewModel.SetCalibrationViewModel.CalibrationState.ConnectionLost
import com.lornerel.rest.feature.peripheral.viewModel.SetCalibrationViewModel.CalibrationState.Failure
import com.lornerel.rest.feature.peripheral.viewModel.SetCalibrationViewModel.CalibrationState.Loading
import com.lornerel.rest.feature.peripheral.viewModel.SetCalibrationViewModel.CalibrationState.Pending
import com.lornerel.rest.feature.peripheral.viewModel.SetCalibrationViewModel.CalibrationState.Success

import com.lornerel.rest.composables.cloud9.button.Cloud9Button
import pill.PillButton
import theme.AppColors
import theme.AppTheme
import theme.bodyLarge
import theme.h5
import util.getPercentage

/**
 * Screen to access volume calibration.
 */
@Composable
fun SetCalibrationScreen(
    whisperMac: String,
    whisperName: String,
    vm: SetCalibrationViewModel = koinViewModel { createViewModelArgs(whisperMac, whisperName) },
    onNext: (success: Boolean) -> Unit
) {
    // The initial value is null, so the first composition draws nothing in the scaffold until the
    // view model emits its first state.
    val state = vm.state.collectAsState(initial = null).value

    // The scaffold's content receiver is passed on as the columnScope, which lets the helpers
    // below use weight() to size their animation boxes.
    Cloud9ScreenScaffold {
        when(state) {
            is Pending -> {

                // Keyed on previewToken only, so refreshPreview runs when Pending is entered and
                // again each time the token changes; changes to the fraction or the preview flag
                // alone do not restart it.
                LaunchedEffect(state.previewToken) {
                    vm.refreshPreview()
                }

                showSweetSpotScreen(
                    columnScope = this,
                    calibrationFraction = state.calibrationFraction,
                    isPlaying = state.isPreviewing,
                    onRestart = vm::restartPreview,
                    onUpdate = vm::updateCalibrationFraction,
                    onSave = vm::saveCalibration
                )
            }

            Loading -> {
                showSavingScreen(this)
            }

            Success -> {
                // Keyed on the Success object, so onNext(true) fires once while this state stays
                // current and is not repeated on recomposition; nothing is drawn here.
                LaunchedEffect(state) {
                    onNext(true)
                }
            }

            Failure -> {
                // The prompt's only button ends the flow by calling onNext(false).
                showSaveFailedPrompt(columnScope = this) { onNext(false) }
            }

            is ConnectionLost -> {
                // The view model is passed in so the alert's confirm button can call
                // saveCalibration directly.
                showLostConnectionState(
                    columnScope = this,
                    state = state,
                    model = vm,
                    onDismiss = {
                        onNext(false)
                    }
                )
            }

            // Only seen before the first emission, because of the null initial value above.
            null -> {}
        }
    }
}

private fun createViewModelArgs(whisperMac: String, whisperName: String) : ParametersHolder {
    // Both values go to Koin wrapped in a single Params object, which the view model receives as
    // its creation parameter.
    return parametersOf(SetCalibrationViewModel.Params(whisperMac, whisperName))
}

/**
 * Lays out the editor as title, description, a weighted animation box that takes the leftover
 * height, the slider, and the save button. The same layout is reused, with no-op callbacks, behind
 * the lost-connection alert.
 */
@Composable
private fun showSweetSpotScreen(
    columnScope: ColumnScope,
    calibrationFraction: Float,
    isPlaying: Boolean,
    onRestart: () -> Unit = {},
    onUpdate: (fraction: Float, saved: Boolean) -> Unit,
    onSave: () -> Unit
) {
    with (columnScope) {

        // Title
        Text(
            text = stringResource(R.string.find_the_sweet_spot),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            textAlign = TextAlign.Center,
            style = AppTheme.current.h5
        )

        // Description
        Text(
            text = stringResource(R.string.set_calibration_instructions),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = AppTheme.current.bodyLarge
        )

        // Animation
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            // The replay button is hidden while a preview is playing, so a restart can only be
            // asked for once playback has stopped.
            showPlayAgainScreen(isCalibrating = isPlaying, onPlayAgain = onRestart)
        }

        // The state's fraction seeds the slider; a new value from the view model resets the
        // slider's local position.
        showVolumeSlider(initialValue = calibrationFraction, onChangeListener = onUpdate)

        // Action
        Cloud9Button(
            text = StringSource.fromResource(R.string.that_sounds_great)
                .modified(StringSource.Modification.CAPITALIZE_BLOCK),
            onClick = onSave,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 14.dp, bottom = 16.dp)
        )
    }
}

/**
 * Holds the slider position locally so dragging stays smooth without waiting for a round trip
 * through the view model. The local value leads while the user drags and is overwritten when
 * initialValue changes.
 */
@Composable
private fun showVolumeSlider(initialValue: Float, onChangeListener: (fraction: Float, saved: Boolean) -> Unit) {

    /**
     * Local slider position, reset whenever [initialValue] changes
     */
    val localVolumePosition = remember(initialValue) { mutableStateOf(initialValue) }

    // The setVolume and saveSelection closures read the latest listener through this, so a new
    // lambda from the caller is used without resetting the local position.
    val callback by rememberUpdatedState(newValue = onChangeListener)

    var localVolumePosition2 by localVolumePosition

    // Trigger a volume change
    fun setVolume(newValue: Float) {
        // Stores the value before reporting it, so the label and the slider show the new position
        // in the same frame.
        localVolumePosition2 = newValue
        // Sent with saved = false on every drag step.
        callback(localVolumePosition2, false)
    }

    // Trigger a volume save
    fun saveSelection() {
        // Sends the last dragged position again, this time with saved = true, once the drag ends.
        callback(localVolumePosition2, true)
    }

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.volume),
            modifier = Modifier.weight(1f),
            style = AppTheme.current.bodyLarge
        )
        // Get the value in the range of 0-100 and convert it to a nice string to display
        val sliderValue = localVolumePosition2.getPercentage(max = 200).div(2)
        Text(
            text = stringResource(R.string.percentage_display, sliderValue),
            style = AppTheme.current.bodyLarge
        )
    }
    // onValueChange fires on every movement and onValueChangeFinished once at the end of a
    // gesture, which gives the unsaved-then-saved pair of calls.
    Slider(
        value = localVolumePosition2,
        onValueChange = { fraction -> setVolume(fraction) },
        modifier = Modifier.fillMaxWidth(),
        valueRange = 0.0f..2.0f,
        onValueChangeFinished = { saveSelection() },
        colors = sliderColors()
    )
}

/**
 * Draws the saving screen behind the alert so the background stays the same as in the Loading
 * state just before it.
 */
@Composable
private fun showSaveFailedPrompt(
    columnScope: ColumnScope,
    onRetry: () -> Unit
) {
    // Lets the alert button, built once inside the config, call the latest onRetry the caller
    // passed.
    val currentOnRetry by rememberUpdatedState(onRetry)

    showSavingScreen(columnScope)

    ConfirmationAlert(
        PromptConfig(
            message = StringSource.fromResource(R.string.unable_to_save_calibration_due_to_technical_issues),
            title = StringSource.fromResource(R.string.oops),
            listOf(
                PromptConfig.ButtonConfig(
                    Prompt.ButtonType.PRIMARY,
                    StringSource.fromResource(R.string.try_again_later)
                        .modified(StringSource.Modification.CAPITALIZE_BLOCK)
                ) { currentOnRetry() }
            )
        )
    )
}

/**
 * Shared by the Loading and Failure states; the weighted box gives the animation all the height
 * left below the two texts.
 */
@Composable
private fun showSavingScreen(columnScope: ColumnScope) {
    with(columnScope) {

        // Title
        Text(
            text = stringResource(R.string.calibrating_whisper),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            textAlign = TextAlign.Center,
            style = AppTheme.current.h5
        )

        // Description
        Text(
            text = stringResource(R.string.calibrating_whisper_description),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = AppTheme.current.bodyLarge
        )

        // Animation
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            LazyImage(
                source = IconResource.fromLottie(
                    LottieCompositionSpec.RawRes(R.raw.whisper_onboarding_saving_calibration)
                ),
                contentDescription = null,
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * Overlays the replay button on the prompt animation inside the caller's centered Box.
 */
@Composable
private fun showPlayAgainScreen(
    isCalibrating: Boolean,
    onPlayAgain: () -> Unit
) {
    LazyImage(
        source = IconResource.fromLottie(
            LottieCompositionSpec.RawRes(R.raw.whisper_onboarding_update_prompt)
        ),
        contentDescription = null,
        modifier = Modifier.fillMaxSize()
    )

    /**
     * Only show the play again button when not actively playing
     */
    AnimatedVisibility(visible = !isCalibrating) {
        // Shown only when isCalibrating is false; a tap calls onPlayAgain.
        PillButton(
            text = stringResource(R.string.play_again),
            icon = CalibrationIcons.Replay.icon(),
            contentColor = Color.White,
            backgroundColor = AppColors.accent,
            onClick = onPlayAgain
        )
    }
}

/**
 * Freezes the editor at the fraction held in the ConnectionLost state and asks whether to save it.
 * Yes calls saveCalibration on the model, and No ends the flow through onDismiss.
 */
@Composable
private fun showLostConnectionState(
    columnScope: ColumnScope,
    state: ConnectionLost,
    model: SetCalibrationViewModel,
    onDismiss: () -> Unit
) {
    val currentOnDismiss by rememberUpdatedState(onDismiss)

    with(columnScope) {
        // isPlaying = false shows the replay button, but the default onRestart does nothing. The
        // slider still moves locally, yet its no-op listener sends nothing to the view model.
        showSweetSpotScreen(this, state.calibrationFraction, isPlaying = false, onUpdate = { _, _ -> }, onSave = {})

        ConfirmationAlert(
            PromptConfig(
                message = StringSource.fromResource(R.string.lost_connection_to_whsiper_save_last_calibration),
                title = StringSource.fromResource(R.string.oops),
                listOf(
                    PromptConfig.ButtonConfig(
                        Prompt.ButtonType.PRIMARY,
                        StringSource.fromResource(R.string.yes)
                    ) { model.saveCalibration() },
                    PromptConfig.ButtonConfig(
                        Prompt.ButtonType.SECONDARY_DARK,
                        StringSource.fromResource(R.string.no_ill_try_again_later)
                    ) { currentOnDismiss() }
                )
            )
        )
    }
}
