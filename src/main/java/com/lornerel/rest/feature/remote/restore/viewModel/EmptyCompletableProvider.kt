package com.lornerel.rest.feature.remote.restore.viewModel

import device.state.NightlightDeviceState
import io.reactivex.b_2
import io.reactivex.f_2

/**
 * Ignores the device state; every call returns b_2.i().
 */
private val EmptyCompletableProvider: (NightlightDeviceState) -> f_2 = { _ : NightlightDeviceState -> b_2.i() }
