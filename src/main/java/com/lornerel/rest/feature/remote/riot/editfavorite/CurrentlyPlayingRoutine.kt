package com.lornerel.rest.feature.remote.riot.editfavorite

import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.domain.device.NightlightDevice

/**
 * Null unless playing is ROUTINE, even when a obvaLor is set.
 */
suspend fun NightlightDevice.State.currentlyPlayingRoutine(): ObvaLor? =
    if (playing == Playing.ROUTINE) {
        obvaLor
    } else {
        null
    }
