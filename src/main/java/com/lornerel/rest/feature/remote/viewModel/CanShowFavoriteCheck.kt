/*
 * Decides from the first emitted device state whether the favourite option may show.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.lib.domain.model.data.Program
import com.lornerel.lib.domain.protocol.shadow.Playing
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

internal suspend fun FullPlayerViewModel.canShowFavoriteCheck(): Boolean {
    return when (deviceStateFlow.first().playing) {
        // Only a Program routine qualifies; an empty routine flow gives null, hence false.
        Playing.ROUTINE -> currentlyPlayingRoutineFlow.firstOrNull() is Program
        Playing.REMOTE -> true
        else -> false
    }
}
