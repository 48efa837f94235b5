package com.lornerel.rest.feature.remote.riot.editfavorite

import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Favorite

import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that transforms [Favorite]s into [Color]s before emitting them to [collector].
 */
internal class FavoriteToColorCollector(
    private val collector: FlowCollector<Color?>
) : FlowCollector<Favorite?> {
    override suspend fun emit(value: Favorite?) {
        // Only the first step's color is forwarded; null favorite, null steps or empty steps emit
        // null.
        collector.emit(value?.steps?.firstOrNull()?.color)
    }
}
