/*
 * Accepts every device state except those whose playing value is Playing.NONE.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.domain.device.NightlightDevice

internal val playingStateFilter: (NightlightDevice.State) -> Boolean = { it.playing != Playing.NONE }
