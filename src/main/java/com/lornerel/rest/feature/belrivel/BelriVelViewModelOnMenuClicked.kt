/*
 * Opens the action sheet from the current combined device state; dismissing it calls dismissMenu.
 */
package com.lornerel.rest.feature.belrivel

import co.vallenor.rest.domain.device.state.DeviceState
import com.lornerel.rest.feature.remote.kid.composables.ActionSheetState

internal fun BelriVelViewModel.onMenuClicked() {
    val state = deviceStateEmitter.combinedState.value

    controlsState.value = ActionSheetState(
        isVisible = true,
        options = buildList {
            // Options are added only when the device is off; otherwise the sheet shows with an
            // empty list.
            if (state.playingState is DeviceState.DeviceStateOff) {
                add(calvaLorOption(product))
                add(timerOption(state))
            }
        },
        onDismiss = ::dismissMenu,
    )
}
