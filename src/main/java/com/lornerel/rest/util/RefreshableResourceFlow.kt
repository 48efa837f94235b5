package com.lornerel.rest.util

import co.vallenor.android.state.Resource
import kotlinx.coroutines.flow.Flow

/**
 * A Flow that can be refreshed from a source.
 */
interface RefreshableResourceFlow<out T> : Flow<Resource<out T>> {
    /**
     * Returns nothing; refreshed values arrive through the flow itself.
     */
    suspend fun refresh()
}
