package com.lornerel.rest.feature.remote.restore.viewModel

import device.state.NightlightDeviceState
import io.reactivex.Completable
import io.reactivex.CompletableSource

/**
 * Ignores the device state; every call returns Completable.complete().
 */
private val EmptyCompletableProvider: (NightlightDeviceState) -> CompletableSource = { _ : NightlightDeviceState -> Completable.complete() }
