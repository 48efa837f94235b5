/*
 * Returns true whenever the device is playing any trigger type other than NONE.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import device.state.NightlightDeviceState
import app.trigger.TriggerType

private val IsStatusSetPredicate = { deviceState: NightlightDeviceState -> deviceState.playing != TriggerType.NONE }
