package com.lornerel.rest.feature.belrivel

import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.PausedState
import co.vallenor.rest.domain.model.PausedSound

/**
 * True for every PausedState except Unsupported.
 */
internal val DeviceStateEmitter.CombinedState.hasStoppedSound: Boolean
    get() = pausedState != PausedState.Unsupported

internal val PausedSound?.hasPausedSound: Boolean
    get() = this != null
