/*
 * Emits the sound of each favorite's first step, or null when the favorite or its steps are null,
 * the steps are empty, or that sound is null.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import com.lornerel.lib.domain.model.data.Favorite
import com.lornerel.lib.domain.model.data.Sound
import kotlinx.coroutines.flow.FlowCollector

class FavoriteToSoundCollector(
    private val collector: FlowCollector<Sound?>
) : FlowCollector<Favorite?> {

    override suspend fun emit(value: Favorite?) {
        collector.emit(value?.steps?.firstOrNull()?.sound)
    }
}
