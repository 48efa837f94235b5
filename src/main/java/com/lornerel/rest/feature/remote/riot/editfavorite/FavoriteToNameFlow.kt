/*
 * Each collect call collects the source anew, routing every favorite through
 * FavoriteToNameCollector so the caller receives its name or null.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import com.lornerel.lib.domain.model.data.Favorite
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FavoriteToNameFlow(
    private val source: Flow<Favorite?>
) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(FavoriteToNameCollector(collector))
    }
}
