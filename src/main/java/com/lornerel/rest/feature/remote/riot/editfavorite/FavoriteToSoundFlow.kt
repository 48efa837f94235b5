/*
 * Each collect call collects the source anew through FavoriteToSoundCollector, so collectors
 * receive first-step sounds in the same order the favorites arrive.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import com.lornerel.lib.domain.model.data.Favorite
import com.lornerel.lib.domain.model.data.Sound
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FavoriteToSoundFlow(
    private val source: Flow<Favorite?>
) : Flow<Sound?> {

    override suspend fun collect(collector: FlowCollector<Sound?>) {
        source.collect(FavoriteToSoundCollector(collector))
    }
}
