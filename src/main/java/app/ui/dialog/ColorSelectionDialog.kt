/*
 * Shows a color-picker action sheet for a ColorSelectionPrompt, visible while a prompt is present.
 * The latest prompt feeds a flow that drops nulls, so the sheet body keeps rendering the last
 * prompt after it is cleared. Picked colors go into a per-prompt state that the submit button
 * returns through onColorUpdate, while dismissal calls onCancel.
 */
package app.ui.dialog

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.common.RGBColor
import app.device.settings.ColorSelectionPrompt
import app.display.rgbToComposeColor
import app.prompt.layout.promptContentColumn
import app.ui4.ActionSheet
import app.ui4.DialogButton
import colorpicker.magnifier.ColorPicker
import colorpicker.magnifier.ColorValue
import colorpicker.magnifier.MagnifierMode
import kotlinx.coroutines.flow.filterNotNull

@Composable
fun ColorSelectionDialog(selection: ColorSelectionPrompt?) {
    // Use rememberUpdatedState(selection) to capture the latest value of selection rather than the first value passed in.
    val latestSelection = rememberUpdatedState(selection)

    // Created once; snapshotFlow re-reads latestSelection.value whenever it changes, and
    // filterNotNull skips cleared (null) values.
    val selectionFlow = remember {
        snapshotFlow { latestSelection.value }.filterNotNull()
    }
    // Null until the first prompt arrives, then only ever holds a non-null prompt.
    val selectionState = selectionFlow.collectAsState(null)

    // Reads the prompt at dismissal time, so dismissing after it is cleared does nothing.
    val onDismiss = remember(latestSelection) {
        {
            latestSelection.value?.let { selection -> selection.onCancel(selection) }
            // Makes the lambda return Unit whatever onCancel returns.
            Unit
        }
    }

    // Visibility follows the live prompt, while the content uses selectionState, which still holds
    // the last prompt once visibility turns false.
    ActionSheet(
        onDismiss = onDismiss,
        visible = latestSelection.value != null,
        content = {
            selectionState.value?.let { selection ->
                val colorState = remember(selection) {
                    // Keyed on the prompt: a new prompt resets the color to its currentRGBColor,
                    // or to Color.Unspecified when that is null.
                    mutableStateOf(
                        selection.currentRGBColor?.let(::rgbToComposeColor)
                            ?: Color.Unspecified
                    )
                }
                // The submit button reads colorState at click time, so it sends the last picked
                // color.
                promptContentColumn(
                    image = null,
                    title = selection.title,
                    positiveButton = DialogButton.PositiveButton(
                        text = selection.submitButtonText,
                        onClick = { selection.onColorUpdate(selection, colorState.value) },
                    ),
                ) {
                    val onColorUpdate: (ColorValue) -> Unit = remember(colorState) {
                        { updatedColor -> colorState.value = updatedColor.color }
                    }

                    ColorPicker(
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth()
                            .aspectRatio(1f),
                        magnifierMode = MagnifierMode.NONE,
                        color = ColorValue.fromColor(color = colorState.value),
                        showAlphaGradient = false,
                        onColorUpdate = onColorUpdate,
                    )
                }
            }
        },
    )
}
