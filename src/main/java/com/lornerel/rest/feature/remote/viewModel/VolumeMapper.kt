/*
 * Maps a nightlight device state to its volume, unchanged.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.rest.domain.device.NightlightDevice

internal val volumeMapper: (NightlightDevice.State) -> Int = { it.volume }
