/*
 * Tracks at most one pending favorite add or remove per favorite item, keyed by mutation id.
 * Adding an operation first evicts any earlier entry for the same item, and callers later remove
 * entries by mutation id. Lists come back newest first by timestamp, optionally filtered by
 * favorite type.
 */
package com.lornerel.rest.client.favoriteContent.data

import com.lornerel.rest.client.favoriteContent.model.FavoriteType
import favoritemodel.ColorMapper

class PendingOperationsManager {
    data class PendingOperation(
        val mutationId: String,
        val favoriteItem: ColorMapper,
        val operation: Operation,
        val timestamp: Long = System.currentTimeMillis()
    ) {
        enum class Operation { ADD, REMOVE }
    }

    private val pendingOperations = mutableMapOf<String, PendingOperation>()

    fun add(operation: PendingOperation) {
        // A second toggle of the same item replaces the earlier pending entry instead of piling up
        // beside it.
        removeByFavoriteItem(operation.favoriteItem)
        pendingOperations[operation.mutationId] = operation
    }

    private fun removeByFavoriteItem(favoriteItem: ColorMapper) {
        // Matches are collected into a list first, because removing from the map while iterating
        // its values view would throw.
        val toRemove = pendingOperations.values.filter { it.favoriteItem == favoriteItem }
        toRemove.forEach { pendingOperations.remove(it.mutationId) }
    }

    // Newest first
    fun getSortedOperations(): List<PendingOperation> =
        pendingOperations.values.sortedByDescending { it.timestamp }

    fun getOperationsByType(favoriteType: FavoriteType): List<PendingOperation> =
        pendingOperations.values.filter { it.favoriteItem.favoriteType() == favoriteType }
            .sortedByDescending { it.timestamp }

    /**
     * Returns null if the id is unknown or was already evicted by a newer operation.
     */
    fun remove(mutationId: String): PendingOperation? =
        pendingOperations.remove(mutationId)
}
