/*
 * Passes through the device state's sleepSceneEnabled flag unchanged.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.rest.domain.device.NightlightDevice

internal fun sleepSceneEnabled(deviceState: NightlightDevice.State) =
    deviceState.sleepSceneEnabled
