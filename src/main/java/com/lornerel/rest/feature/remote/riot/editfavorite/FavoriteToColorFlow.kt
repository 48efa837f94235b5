package com.lornerel.rest.feature.remote.riot.editfavorite

import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Favorite

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] that transforms the wrapped [source]'s [Favorite]s to [Color]s.
 *
 * @see [FavoriteToColorCollector]
 */
internal class FavoriteToColorFlow(
    private val source: Flow<Favorite?>
) : Flow<Color?> {
    override suspend fun collect(collector: FlowCollector<Color?>) {
        // Every collect call collects source anew; nothing is shared or cached between collectors.
        source.collect(FavoriteToColorCollector(collector))
    }
}
