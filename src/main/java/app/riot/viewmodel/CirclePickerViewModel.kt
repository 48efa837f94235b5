/*
 * Backs a color picker by combining the color library with the device's currently playing color id
 * into circle items, marking the selected one. Clicking a circle plays its color, except for the
 * no-color id, which publishes an RGB selection prompt through a state flow.
 */
package app.riot.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.RGBColor
import app.content.playback.PlayColor
import app.content.usecase.GetRiotColorLibraryWithNoColor
import app.device.settings.ColorSelectionPrompt
import app.di4.StopRule
import co.vallenor.util.extensions.flowFromBlock
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.resolvedHatchId
import com.lornerel.rest.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

class CirclePickerViewModel internal constructor(
    private val getRiotColorLibraryWithNoColor: GetRiotColorLibraryWithNoColor,
    private val playColor: PlayColor,
    deviceStateEmitter: DeviceState
) : ViewModel(), CirclePickerContract {

    /**
     * Always emits false, so this picker never reports playback.
     */
    override val isPlaying: Flow<Boolean> = flowOf(false)

    private val colors = flowFromBlock {
        getRiotColorLibraryWithNoColor()
    }

    override val title: StringSource = StringSource.resource(R.string.select_a_color)

    private val mutablePicker = MutableStateFlow<ColorSelectionPrompt?>(null)
    override val picker: StateFlow<ColorSelectionPrompt?> = mutablePicker.asStateFlow()

    /**
     * Yields null when there is no color state or content, so no item is selected then.
     */
    private val playingId = deviceStateEmitter.combinedState.mapLatest {
        it.colorState?.colorContent?.contentId
    }

    /**
     * combine emits only after both flows have produced a value, then again on each new playing id
     * or library list.
     */
    override val items = playingId.combine(colors) { selectedId, colorList ->
        colorList.map { color ->
            val imageUrl = if (color.id == ColorItem.SPECIAL_ID)
                ImageSource2.fromResource(R.drawable.ic_no_content_outline)
            else
                ImageSource2.fromSource(color.imageUrl)

            CircleItem(
                id = color.id,
                title = null,
                imageUrl = imageUrl,
                isSelected = color.id == selectedId
            )
        }
    }

    override fun clickCircle(id: ContentId) {
        // The no-color entry opens the RGB prompt instead of playing content.
        if (id == ColorItem.NO_COLOR_ID) {
            showColorPicker()
        } else {
            viewModelScope.launch {
                // Runs in viewModelScope, so playback is cancelled if the view model is cleared.
                playColor.play(id.resolvedHatchId(), allowStop = StopRule.NoStopRule)
            }
        }
    }

    private fun showColorPicker() {
        // Setting the value shows the prompt, and both callbacks reset it to null, so the prompt
        // closes before any playback starts.
        mutablePicker.value = ColorSelectionPrompt(
            title = StringSource.resource(R.string.select_color),
            submitButtonText = StringSource.resource(R.string.set_color),
            onCancel = {
                mutablePicker.value = null
            },
            onColorUpdate = { _, color ->
                mutablePicker.value = null
                viewModelScope.launch {
                    // The channel fractions pass straight through, and white is fixed at zero.
                    playColor.playRgb(
                        RGBColor(
                            redFraction = color.red,
                            greenFraction = color.green,
                            blueFraction = color.blue,
                        ),
                        white = 0,
                        allowStop = StopRule.NoStopRule
                    )
                }
            }
        )
    }
}
