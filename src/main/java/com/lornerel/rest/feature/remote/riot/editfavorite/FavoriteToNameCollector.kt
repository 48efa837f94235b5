/*
 * Forwards each received favorite's name to the wrapped collector; a null favorite is passed on as
 * null.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import com.lornerel.lib.domain.model.data.Favorite
import kotlinx.coroutines.flow.FlowCollector

class FavoriteToNameCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<Favorite?> {

    override suspend fun emit(value: Favorite?) {
        collector.emit(value?.name)
    }
}
