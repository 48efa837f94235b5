/*
 * Gives the upsell content id only when the device is off; an on or missing state yields null.
 */
package com.lornerel.rest.feature.belrivel

import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateEmitter

internal fun DeviceStateEmitter.CombinedState.upsellContentId() = when (val state = playingState) {
    is DeviceState.DeviceStateOff -> state.details.content.contentId
    is DeviceState.DeviceStateOn -> null
    null -> null
}
