/*
 * Maps a nightlight device state to its brightness, unchanged.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.rest.domain.device.NightlightDevice

internal val brightnessMapper: (NightlightDevice.State) -> Int = { it.brightness }
