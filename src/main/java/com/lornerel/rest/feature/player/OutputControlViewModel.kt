/*
 * Builds the state of an audio output picker sheet by combining a visibility flag with the
 * headphones state from the device emitter. Each known headphone becomes a selectable item or a
 * status item, and the lamp action is either the current output or the first list entry. Picking
 * an item starts the destination change on the app scope and hides the sheet at once. A failed
 * change is reported as an app error message. The UI opens or closes the sheet through
 * setSheetVisible, which re-emits the combined state.
 */
package com.lornerel.rest.feature.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.state.AppMessage
import co.vallenor.rest.domain.device.state.AppStateEmitter
import co.vallenor.rest.domain.device.state.AudioOutputDestination
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.HeadphonesState
import co.vallenor.rest.usecase.device.SelectAudioOutputDestination
import com.lornerel.rest.R
import com.lornerel.rest.feature.belrivel.OutputControlState
import com.lornerel.rest.feature.belrivel.OutputItem
import com.lornerel.rest.feature.belrivel.OutputItem.ActionOutputItem
import com.lornerel.rest.feature.belrivel.OutputItem.StatusOutputItem
import app.common.DefaultCoroutineScope
import common.roundedPercent
import icons.iconFor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import units.toPercentage

class OutputControlViewModel(
    deviceStateEmitter: DeviceStateEmitter,
    private val hbProduct: HBProduct,
    private val appScope: DefaultCoroutineScope,
    private val selectAudioOutputDestination: SelectAudioOutputDestination,
    private val appStateEmitter: AppStateEmitter,
) : ViewModel() {
    /**
     * Only this flag and headphonesState are combined, so either one changing rebuilds the whole
     * state.
     */
    private val sheetVisible = MutableStateFlow(false)

    val state: StateFlow<OutputControlState> =
        combine(sheetVisible, deviceStateEmitter.headphonesState) { visible, headphonesState ->
            val outputItems = buildOutputItems(headphonesState)
            // Only the connected, selected headphone produces an ActionOutputItem, so this is that
            // headphone, and only while audio goes over Bluetooth. If it is connected but
            // outputOverBluetooth is false, this is null and the lamp counts as current.
            val currentOutput = outputItems
                .filterIsInstance<ActionOutputItem>()
                .firstOrNull()
                ?.takeIf { headphonesState?.outputOverBluetooth == true }
            // Rebuilt on every emission. Its title reads combinedState.value at that moment, so a
            // change to the name alone does not re-emit this state.
            val lampAction =
                ActionOutputItem(
                    title =
                        StringSource.literal(deviceStateEmitter.combinedState.value.name),
                    icon =
                        ImageSource.fromResource(
                            iconFor(hbProduct),
                            StringSource.literal(hbProduct.officialName),
                        ),
                ) {
                    updateOutputDestination(AudioOutputDestination.LAMP)
                }
            // When headphones are the active output, the lamp is offered first and the active item is left out
            val listOutputItems =
                currentOutput?.let { current -> listOf(lampAction) + outputItems.filterNot { it == current } }
                    ?: outputItems
            // With no active headphone the lamp is current and is not repeated in the list, which
            // then holds only headphone items.
            OutputControlState(
                isSheetVisible = visible,
                currentOutput = currentOutput ?: lampAction,
                outputItems = listOutputItems,
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.d(),
            initialValue = OutputControlState(),
        )

    fun setSheetVisible(visible: Boolean = true) {
        sheetVisible.value = visible
    }

    private fun updateOutputDestination(destination: AudioOutputDestination) {
        // Runs on appScope, not viewModelScope, so the call's lifetime is not tied to this view
        // model.
        appScope.launch {
            val didUpdate = selectAudioOutputDestination(destination)
            if (!didUpdate) {
                appStateEmitter.errorMessage(AppMessage.OutputUpdateFailed)
            }
        }
        // Set right away, before the coroutine has a result, so the sheet closes whether or not
        // the change succeeds.
        sheetVisible.value = false
    }

    /**
     * Returns an empty list when headphonesState or its knownDevices is null.
     */
    private fun buildOutputItems(headphonesState: HeadphonesState?): List<OutputItem> {
        return headphonesState
            ?.let { audioState ->
                audioState.knownDevices
                    ?.map { headphoneInfo ->
                        if (audioState.connectionState == HeadphonesState.ConnectionState.CONNECTED &&
                            headphoneInfo.macAddress == audioState.selectedHeadphone?.macAddress
                        ) {
                            // The subtitle shows the battery as a rounded percentage, while value
                            // keeps the raw battery reading.
                            ActionOutputItem(
                                title = StringSource.literal(headphoneInfo.name),
                                icon = ImageSource.fromResource(R.drawable.ic_settings_whisper),
                                subtitle =
                                    StringSource.resource(
                                        R.string.percentage_display,
                                        audioState.battery.toPercentage().roundedPercent(),
                                    ),
                                value = audioState.battery,
                            ) {
                                updateOutputDestination(AudioOutputDestination.BT_AUDIO)
                            }
                        } else {
                            // CONNECTING shows "connecting". Every other state shows
                            // "disconnected", including a CONNECTED state for a device that is not
                            // the selected one. For example, with two known devices and one
                            // selected and connected, this gives one action item and one
                            // "disconnected" item.
                            StatusOutputItem(
                                title = StringSource.literal(headphoneInfo.name),
                                icon = ImageSource.fromResource(R.drawable.ic_settings_whisper),
                                status =
                                    StringSource.resource(
                                        if (audioState.connectionState == HeadphonesState.ConnectionState.CONNECTING) {
                                            R.string.connecting
                                        } else {
                                            R.string.disconnected
                                        },
                                    ),
                            )
                        }
                    }
            } ?: emptyList()
    }
}
