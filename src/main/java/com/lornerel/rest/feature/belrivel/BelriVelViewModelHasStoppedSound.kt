/*
 * Derives two flags: whether a combined device state supports a paused state, and whether a paused
 * sound exists.
 */
package com.lornerel.rest.feature.belrivel

import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.getPausedState
import co.vallenor.rest.domain.device.state.PausedState
import co.vallenor.rest.domain.model.PausedSound

internal val DeviceState.CombinedState.hasStoppedSound: Boolean
    get() = getPausedState() != PausedState.Unsupported

internal val PausedSound?.hasPausedSound: Boolean
    get() = this != null
