/*
 * Keeps a confirmed list of favorite items and lays locally queued add and remove operations over
 * it, so a toggle shows at once while network work runs one message at a time. toggleFavorite
 * records a pending operation, nudges the favorites flow and, through the debouncer, queues a
 * Request on the channel. The coroutine launched at construction first loads favorites from the
 * data source, then reads the channel in order. A Request calls the data source with retries and
 * posts a Response back onto the same channel. A Response drops the pending operation and, on
 * success, folds the item into the confirmed list.
 */
package com.lornerel.rest.client.favoriteContent.data

import app.common.ContextCoroutineScope
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import com.lornerel.rest.client.favoriteContent.data.PendingOperationsManager.PendingOperation
import com.lornerel.rest.client.favoriteContent.model.FavoriteType
import repository.FavoriteContentRepository
import model.FavoriteItem
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger

class FavoriteContentRepositoryImpl(
    private val dataSource: LightContent,
    private val deviceCoroutineScope: ContextCoroutineScope,
) : FavoriteContentRepository {

    /**
     * Read by toggleFavorite, by the favorites flow and by the message loop; it is not a flow, so
     * changes to it reach subscribers only through syncTrigger.
     */
    private val pendingOperations = PendingOperationsManager()
    private val favoritesMerger = FavoritesMerger()
    private val toggleDebouncer = ToggleDebouncer(deviceCoroutineScope)
    /**
     * incrementAndGet gives distinct ids to concurrent callers; the first toggle gets "1".
     */
    private val mutationCounter = AtomicLong(0)

    private data class RepositoryState(
        val confirmedFavorites: List<FavoriteItem>,
    )

    private val state = MutableStateFlow(RepositoryState(emptyList()))
    /**
     * Carries no data and only forces the combine below to recompute; the extra buffer lets
     * tryEmit return without suspending while room remains.
     */
    private val syncTrigger = MutableSharedFlow<Unit>(extraBufferCapacity = 64)
    /**
     * Requests and responses share one queue, so a single coroutine handles them strictly in
     * arrival order.
     */
    private val messageChannel = Channel<ToggleMessage>(100)

    init{
        // Messages sent before the first sync finishes wait in the channel. Cancellation is
        // rethrown; any other error is logged and ends the loop, after which no further messages
        // are handled.
        deviceCoroutineScope.launch {
            runCatching {
                handleSync()
                for (message in messageChannel) {
                    when (message) {
                        is ToggleMessage.Request -> handleToggleFavorite(message)
                        is ToggleMessage.Response -> handleResponse(message)
                    }
                }
            }.normalizeFailure()
                .onFailure { error ->
                    if (error.isCancellation) throw error
                }
                .onFailure { error ->
                    AppLogger.error(error) { "Fatal error in favorite content repository message processor" }
                }
        }
    }

    /**
     * onStart lets the first state produce a value without waiting for a trigger; Eagerly starts
     * collecting at construction, with an empty map until then.
     */
    override val favorites: StateFlow<Map<FavoriteType, List<ContentId.ContentfulContentId>>> =
        state.combine(syncTrigger.onStart { emit(Unit) }) { state, _ ->
            favoritesMerger.groupByType(state.confirmedFavorites, pendingOperations)
        }.map { grouped ->
            grouped.mapValues { it.value.map { item -> item.contentId } }
        }.stateIn(
            deviceCoroutineScope, SharingStarted.Eagerly, emptyMap()
        )

    private fun applyOperation(
        confirmed: List<FavoriteItem>,
        item: FavoriteItem,
        operation: PendingOperation.Operation,
    ): List<FavoriteItem> {
        // Works on a copy, so the list passed in is never changed.
        return confirmed.toMutableList()
            .also { list ->
                when (operation) {
                    // Removing first keeps the item unique and moves it to the front: [A, B] with
                    // ADD B gives [B, A].
                    PendingOperation.Operation.ADD -> {
                        list.remove(item)
                        list.add(0, item)
                    }
                    // Removes the first equal element; an absent item leaves the list unchanged.
                    PendingOperation.Operation.REMOVE -> list.remove(item)
                }
            }
    }

    private suspend fun handleResponse(message: ToggleMessage.Response) {
        // A response whose id is no longer pending is ignored.
        val resolvedOp = pendingOperations.remove(message.mutationId)
            ?: return

        val response = message.result

        // Both a failed call and a success without an item land here; the pending operation is
        // already gone, so the recompute shows the confirmed state and undoes the optimistic
        // toggle.
        if (response.isSuccess && response.item != null) {
            // State is only written from the message loop, so reading value before update does not
            // race with another writer shown here.
            val updatedList = applyOperation(state.value.confirmedFavorites, response.item, resolvedOp.operation)
            state.update { it.copy(confirmedFavorites = updatedList) }
        } else {
            AppLogger.error { "Failed to handle favorite toggle network response" }
            syncTrigger.tryEmit(Unit)
        }
    }

    private suspend fun handleSync() {
        // First attempt plus up to MAX_RETRIES retries, waiting between them
        var attempt = 0
        var resultFavorites: Result<List<FavoriteItem>>
        do {
            resultFavorites = runCatching {
                dataSource.fetchFavorites()
            }.normalizeFailure()
            resultFavorites.onFailure { error ->
                if (error.isCancellation) throw error
            }
            // Waits only when another attempt follows: with MAX_RETRIES = 3 there are four
            // attempts and up to three 500 ms waits.
            if (attempt < MAX_RETRIES) {
                resultFavorites.onFailure { error ->
                    AppLogger.warn(error) { "Favorite sync failed, retrying" }
                    delay(RETRY_DELAY_MS)
                }
            }
            attempt++
        } while (resultFavorites.isFailure && attempt <= MAX_RETRIES)

        // When every attempt fails, the confirmed list is replaced with an empty list.
        resultFavorites.recover { error ->
            AppLogger.error(error) { "Failed to sync favorites after retries" }
            emptyList()
        }.map { confirmed ->
            state.update { it.copy(confirmedFavorites = confirmed) }
        }.onFailure { error ->
            AppLogger.error(error) { "Failed to update state after sync" }
        }
    }


    private suspend fun handleToggleFavorite(request: ToggleMessage.Request) {
        // First attempt plus up to MAX_RETRIES retries, waiting between them
        var attempt = 0
        var result: Result<ToggleResult>
        do {
            result = runCatching {
                dataSource.toggleFavorite(
                    item = request.item,
                    isFavorite = request.isFavorite,
                    mutationId = request.mutationId
                )
            }.normalizeFailure()
            result.onFailure { error ->
                if (error.isCancellation) throw error
            }
            if (attempt < MAX_RETRIES) {
                result.onFailure { error ->
                    AppLogger.warn(error) { "Favorite toggle failed, retrying" }
                    delay(RETRY_DELAY_MS)
                }
            }
            attempt++
        } while (result.isFailure && attempt <= MAX_RETRIES)

        // A final failure still becomes a Response with isSuccess false, so handleResponse clears
        // the pending operation.
        result.recover { error ->
            AppLogger.error(error) { "Failed to toggle favorite" }
            ToggleResult(
                mutationId = request.mutationId,
                isSuccess = false,
            )
        }.onSuccess { response ->
            messageChannel.send(
                ToggleMessage.Response(
                    mutationId = request.mutationId,
                    result = response,
                )
            )
        }.onFailure { error ->
            AppLogger.error(error) { "Failed to send response to queue toggling favorite" }
        }
    }

    override fun toggleFavorite(
        favoriteType: FavoriteType,
        contentId: ContentId.ContentfulContentId,
    ) {

        val item = FavoriteItem(favoriteType, contentId)

        // Judged on the merged view, so a quick second toggle sees the first one's pending ADD and
        // queues a REMOVE.
        val currentMerged = favoritesMerger.applyPendingOperations(state.value.confirmedFavorites, pendingOperations)
        val wasFavorite = currentMerged.contains(item)
        val mutationId = mutationCounter.incrementAndGet().toString()

        val operation = PendingOperation(
            mutationId = mutationId,
            item = item,
            operation = if (wasFavorite) PendingOperation.Operation.REMOVE else PendingOperation.Operation.ADD,
        )
        // Recorded before the debounced send, so the UI reflects the toggle whatever the debouncer
        // does with the send.
        pendingOperations.add(operation)

        // Makes favorites recompute at once with the new pending operation.
        syncTrigger.tryEmit(Unit)

        val newFavoriteState = !wasFavorite
        // The send lives in the block handed to the debouncer, keyed by the item.
        toggleDebouncer.debounceToggle(item) {

            messageChannel.send(
                ToggleMessage.Request(
                    mutationId = mutationId,
                    item = item,
                    isFavorite = newFavoriteState,
                ),
            )
        }
    }

    /**
     * True when the id appears under any favorite type.
     */
    override fun isFavorited(contentId: ContentId.ContentfulContentId): Flow<Boolean> {
        return favorites.map { favorites -> favorites.any { it.value.contains(contentId) } }
    }

    private companion object {
        /**
         * One first attempt plus these retries, so at most four calls per sync or toggle.
         */
        const val MAX_RETRIES = 3
        const val RETRY_DELAY_MS = 500L
    }
}
