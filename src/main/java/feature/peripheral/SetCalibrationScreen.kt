/*
 * Runs a calibration step for one device, using a view model whose state flow decides what the
 * scaffold shows. While pending, it shows an adjustable prompt; while loading, a saving animation;
 * on failure or lost connection, an alert; on success, it hands off to the caller. In the pending
 * branch, preview collection restarts each time the preview token changes, and the play-again
 * button increments that token. The slider sends the view model both live drag values and the
 * final released value, with a flag telling them apart. onNext receives true only from the
 * succeeded branch and false from both alerts' retry buttons.
 */
package feature.peripheral

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.common.fractionToPercent
import app.composables.button.PillButton
import app.composables2.Cloud9ScreenScaffold
import app.image.LazyImage
import app.peripheral.calibration.SetCalibrationViewModel
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.paragraphSmall
import app.theme.title
import app.ui.button.Cloud9Button
import app.ui.dialog.ConfirmationAlert
import app.ui5.StringSource
import app.ui5.withModification
import app.ui5.ImageSource
import cloud9.slider.cloud9SliderColors
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import prompt.ConfirmationPrompt

/**
 * The default view model comes from Koin, built with Params from the mac and name, and callers may
 * pass their own instead.
 */
@Composable
internal fun SetCalibrationScreen(
    whisperMac: String,
    whisperName: String,
    viewModel: SetCalibrationViewModel =
        koinViewModel { parametersOf(SetCalibrationViewModel.Params(whisperMac, whisperName)) },
    onNext: (Boolean) -> Unit,
) {
    // Because the initial value is null, nothing is drawn until the view model's flow first emits.
    val state by viewModel.state.collectAsState(initial = null)

    Cloud9ScreenScaffold {
        when (val viewState = state) {
            is SetCalibrationViewModel.ViewState.Pending -> {
                // Keying on previewToken means a recomposition with the same token leaves the
                // effect running, while a new token cancels it and calls collectPreview again.
                LaunchedEffect(viewState.previewToken) {
                    viewModel.collectPreview()
                }
                UpdatePrompt(
                    fraction = viewState.calibrationFraction,
                    previewing = viewState.previewing,
                    onPlayAgain = viewModel::incrementPreviewToken,
                    onFractionChange = viewModel::updateCalibrationFraction,
                    onSave = viewModel::markCompleted
                )
            }

            SetCalibrationViewModel.ViewState.Loading -> {
                Saving()
            }

            // The effect is keyed on the state object, so onNext(true) runs once on entering
            // Succeeded rather than on every recomposition.
            SetCalibrationViewModel.ViewState.Succeeded -> {
                LaunchedEffect(viewState) {
                    onNext(true)
                }
            }

            SetCalibrationViewModel.ViewState.Failed -> {
                // Dismissing the failure alert reports false, leaving the decision about what
                // comes next to the caller.
                FailedScreen(onRetry = { onNext(false) })
            }

            is SetCalibrationViewModel.ViewState.ConnectionLost -> {
                // The view model is passed down so the alert's confirm button can call
                // markCompleted directly.
                ErrorScreen(viewState, viewModel, onRetry = { onNext(false) })
            }

            null -> {}

            else -> {}
        }
    }
}

/**
 * This is a ColumnScope extension so the animation box below can use weight inside the caller's
 * column.
 */
@Composable
private fun ColumnScope.UpdatePrompt(
    fraction: Float,
    previewing: Boolean,
    onPlayAgain: () -> Unit = {},
    onFractionChange: (Float, Boolean) -> Unit,
    onSave: () -> Unit
) {
    Text(
        text = stringResource(R.string.find_the_sweet_spot),
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.title
    )
    Text(
        text = stringResource(R.string.set_calibration_instructions),
        modifier = Modifier.fillMaxWidth(),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.paragraphSmall
    )

    // weight(1f) gives the animation all leftover height, which pushes the slider and button to
    // the bottom.
    Box(
        modifier = Modifier
            .weight(1f)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        ListeningStateAndAnimation(previewing, onPlayAgain)
    }

    CalibrationSlider(
        value = fraction,
        onValueChange = onFractionChange
    )

    Cloud9Button(
        onClick = onSave,
        text = StringSource.fromResource(R.string.that_sounds_great)
            .withModification(StringSource.CaseModification.CAPITALIZE_BLOCK),
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 14.dp, bottom = 16.dp)
    )
}

/**
 * The slider range is 0 to 2, and the callback's Boolean is false during a drag and true when the
 * drag finishes.
 */
@Composable
private fun CalibrationSlider(
    value: Float,
    onValueChange: (Float, Boolean) -> Unit
) {
    // This local copy lets the thumb follow the finger immediately, and keying it on value resets
    // it whenever the incoming value changes.
    var sliderValue by remember(value) { mutableStateOf(value) }
    // The Slider's lambdas read this holder, so they always invoke the most recent callback even
    // if the caller passes a new lambda.
    val currentOnValueChange by rememberUpdatedState(onValueChange)
    Row {
        Text(
            text = stringResource(R.string.volume),
            modifier = Modifier.weight(1f),
            style = Cloud9Theme.typography.paragraphSmall
        )
        // The label is fractionToPercent with a 200 maximum, then divided by 2, computed from the
        // local value so it updates during a drag.
        Text(
            text = stringResource(
                R.string.percentage_display,
                fractionToPercent(sliderValue, maxPercentage = 200) / 2
            ),
            style = Cloud9Theme.typography.paragraphSmall
        )
    }
    // Every drag step sends false, and the release sends the last local value once with true.
    Slider(
        value = sliderValue,
        onValueChange = {
            sliderValue = it
            currentOnValueChange(sliderValue, false)
        },
        modifier = Modifier.fillMaxWidth(),
        valueRange = 0f..2f,
        onValueChangeFinished = {
            currentOnValueChange(sliderValue, true)
        },
        colors = cloud9SliderColors()
    )
}

@Composable
private fun ListeningStateAndAnimation(
    playing: Boolean,
    onPlayAgain: () -> Unit
) {
    LazyImage(
        source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.whisper_onboarding_update_prompt)),
        contentDescription = null,
        modifier = Modifier.fillMaxWidth()
    )
    // The play-again button is shown only while no preview is playing, and it fades in and out as
    // that flag changes.
    AnimatedVisibility(visible = !playing) {
        PillButton(
            label = stringResource(R.string.play_again),
            contentColor = Color.White,
            backgroundColor = BrandPalette.blueDeep,
            onClick = onPlayAgain
        )
    }
}

/**
 * Shows a title, a description, and a saving animation in the remaining height, and FailedScreen
 * reuses it as the backdrop behind its alert.
 */
@Composable
private fun ColumnScope.Saving() {
    Text(
        text = stringResource(R.string.calibrating_whisper),
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.title
    )
    Text(
        text = stringResource(R.string.calibrating_whisper_description),
        modifier = Modifier.fillMaxWidth(),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.paragraphSmall
    )
    Box(
        modifier = Modifier
            .weight(1f)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        LazyImage(
            source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.whisper_onboarding_saving_calibration)),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

@Composable
private fun ColumnScope.FailedScreen(onRetry: () -> Unit) {
    // This keeps the alert's action pointed at the latest onRetry without rebuilding the prompt.
    val currentOnRetry by rememberUpdatedState(onRetry)
    Saving()
    ConfirmationAlert(
        ConfirmationPrompt(
            message = StringSource.fromResource(R.string.unable_to_save_calibration_due_to_technical_issues),
            title = StringSource.fromResource(R.string.oops),
            buttons = listOf(
                ConfirmationPrompt.ButtonConfig(
                    text = StringSource.fromResource(R.string.try_again_later)
                        .withModification(StringSource.CaseModification.CAPITALIZE_BLOCK),
                    type = ConfirmationPrompt.ButtonType.PRIMARY,
                    action = { currentOnRetry() }
                )
            )
        )
    )
}

@Composable
private fun ColumnScope.ErrorScreen(
    state: SetCalibrationViewModel.ViewState.ConnectionLost,
    viewModel: SetCalibrationViewModel,
    onRetry: () -> Unit
) {
    val currentOnRetry by rememberUpdatedState(onRetry)
    // The prompt is redrawn with the last fraction. Its slider and save callbacks do nothing, so
    // any movement stays local and never reaches the view model. Because previewing is false,
    // play-again stays visible but uses the default no-op.
    UpdatePrompt(
        fraction = state.calibrationFraction,
        previewing = false,
        onFractionChange = { _, _ -> },
        onSave = { }
    )
    // Yes saves the last calibration through markCompleted, the same call as the save button,
    // while the secondary button reports false through onNext.
    ConfirmationAlert(
        ConfirmationPrompt(
            message = StringSource.fromResource(R.string.lost_connection_to_whsiper_save_last_calibration),
            title = StringSource.fromResource(R.string.oops),
            buttons = listOf(
                ConfirmationPrompt.ButtonConfig(
                    text = StringSource.fromResource(R.string.yes),
                    type = ConfirmationPrompt.ButtonType.PRIMARY,
                    action = { viewModel.markCompleted() }
                ),
                ConfirmationPrompt.ButtonConfig(
                    text = StringSource.fromResource(R.string.no_ill_try_again_later),
                    type = ConfirmationPrompt.ButtonType.SECONDARY_DARK,
                    action = { currentOnRetry() }
                )
            )
        )
    )
}
