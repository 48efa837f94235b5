/*
 * Provides a flow of the indicator for the current audio output, where null hides it. The flow
 * emits only null unless the product supports output selection and the debug option is enabled.
 * flatMapLatest switches to a new inner flow whenever that option emits. Inside, each combined
 * device state maps to null when there is no headphones state or no known devices. Otherwise it
 * maps to an indicator with the headphone name and battery when connected over Bluetooth, or the
 * product name and icon otherwise.
 */
package com.lornerel.rest.feature.player.util

import androidx.compose.ui.graphics.Color
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.HeadphonesState
import co.vallenor.rest.domain.repository.DebugOptionsRepository
import co.vallenor.rest.domain.supportsOutputSelection
import com.lornerel.rest.R
import com.lornerel.rest.feature.belrivel.OutputIndicatorState
import common.roundedPercent
import icons.iconFor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import units.toPercentage

class GetOutputIndicatorStateFlow(
    debugOptionsRepository: DebugOptionsRepository,
    hbProduct: HBProduct,
    deviceStateEmitter: DeviceStateEmitter,
) {
    val outputIndicatorState: Flow<OutputIndicatorState?> =
        debugOptionsRepository
            .outputSelectionEnabled()
            .flatMapLatest { enabled ->
                if (hbProduct.supportsOutputSelection() && enabled) {
                    // mapLatest cancels an unfinished mapping when a newer state arrives. Product
                    // support is checked again each time the option emits.
                    deviceStateEmitter.combinedState
                        .mapLatest { state ->
                            val headphonesState = state.headphonesState ?: return@mapLatest null
                            // A null or empty device list hides the indicator even though a
                            // headphones state exists.
                            if (headphonesState.knownDevices.isNullOrEmpty()) return@mapLatest null
                            // Non-null only when the headphone is both connected and carrying
                            // audio. Connected but playing through the lamp falls back to the
                            // product title and icon.
                            val connectedState =
                                headphonesState.takeIf {
                                    it.connectionState == HeadphonesState.ConnectionState.CONNECTED &&
                                        it.outputOverBluetooth
                                }
                            OutputIndicatorState(
                                trailing =
                                    ImageSource.fromTintedResource(
                                        R.drawable.ic_output_selection,
                                        StringSource.resource(R.string.change_audio_output),
                                        Color.k(),
                                    ),
                                title =
                                    if (connectedState != null) {
                                        // The elvis falls back to the product name whenever joined
                                        // yields null.
                                        StringSource.joined(
                                            StringSource.optional(connectedState.selectedHeadphone?.name),
                                            " - Battery ".let(StringSource::literal),
                                            StringSource.resource(
                                                R.string.percentage_display,
                                                connectedState.battery.toPercentage().roundedPercent(),
                                            ),
                                        ) ?: StringSource.literal(hbProduct.officialName)
                                    } else {
                                        StringSource.literal(hbProduct.officialName)
                                    },
                                icon =
                                    ImageSource.fromResource(
                                        if (connectedState != null) {
                                            // The headphone icon pairs with the headphone title,
                                            // and the product icon pairs with the product name in
                                            // every other case.
                                            R.drawable.ic_settings_whisper
                                        } else {
                                            iconFor(hbProduct)
                                        },
                                    ),
                            )
                        }
                } else {
                    // Emits a single null and completes. The next option change switches to a
                    // fresh inner flow.
                    flowOf(null)
                }
            }
}
