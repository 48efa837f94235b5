/*
 * Wraps abstract storage operations with Timber logging, so that a subclass only supplies the
 * protected internal* queries and inserts, plus getContentSeries. Each public method delegates to
 * one of these and adds logging around it. RxJava results (Maybe, Completable) are also switched
 * to subscribe on Schedulers.io(). Suspend methods log the failure and rethrow it. findContentBy
 * also connects and orders the series of the item it loads.
 */
package com.lornerel.lib.domain.dao

import com.lornerel.lib.domain.entity.content.ContentCache
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.ContentItemWithSeries
import co.vallenor.rest.data.db.model.Tag

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

import timber.log.Timber

/**
 * Groups data access operations on content data
 */
abstract class ContentDAO {

    /**
     * doOnSubscribe logs before the IO-scheduled query starts. doOnSuccess fires only when a cache
     * row is found; an empty Maybe completes without the "Found" log.
     */
    fun queryContentCacheBy(product: String): Maybe<ContentCache> {
        return internalQueryContentCacheBy(product)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { Timber.d("Found content cache for: $product!") }
            .doOnError { throwable -> Timber.e(throwable, "Error looking for content cache!") }
            .doOnSubscribe { Timber.d("Looking content cache for: $product") }
    }

    suspend fun findContentItemsBy(ids: LongArray): List<ContentItem> {

        return try {
            val msg = "Find contentItemsBy $ids"
            Timber.d("Starting: $msg")
            val result = internalQueryContentItemsBy(ids)
            Timber.d("Success: $msg")
            result
        } catch (e: Throwable) {
            // Coroutine cancellation surfaces as this CancellationException type. It is logged at
            // debug level rather than as an error, and it is still rethrown so cancellation
            // propagates to the caller.
            if(e !is CancellationException) {
                Timber.e(e, "Error: Find contentItemsBy $ids")
            } else {
                Timber.d("Cancelled: Find contentItemsBy $ids")
            }
            throw e
        }
    }

    /**
     * onStart logs before the upstream query is collected. onEach logs the ids of every emitted
     * list. Because catch sits after onEach, it handles failures from both. It logs the error and
     * then lets the flow complete normally, so collectors receive no exception and no further
     * lists.
     */
    fun findContentItemsByWithUpdates(ids: LongArray): Flow<List<ContentItem>> {
        return internalQueryContentItemsByWithUpdates(ids)
            .onEach { items -> Timber.d("Loaded content items: ${items.map { it.id }}!") }
            .catch { throwable -> Timber.e(throwable, "Error looking for content items!") }
            .onStart { Timber.d("Looking for content Ids: $ids") }
    }

    suspend fun findContentBy(id: Long): ContentItem? {

        Timber.d("Looking for content Id: $id")

        return try {
            val contentItemWithSeries = getContentSeries(id)
            // A non-null result goes through the first run block and returns the linked item. A
            // null result falls to the elvis run block, which returns null.
            contentItemWithSeries?.run {
                Timber.d("Found content with Id: ${contentItem.id}")
                // Link each series item back to its parent and keep them in ordinal order
                contentItem.series = series.map {
                    // Each series element is mutated in place to point at its parent. Then
                    // sortedBy orders the elements by ordinal, and it is stable for equal
                    // ordinals. For example, ordinals 3, 1, 2 end up stored as 1, 2, 3.
                    it.also { it.parentContentItem = contentItem }
                }
                .sortedBy { it.ordinal }
                contentItem
            } ?: run {
                Timber.d("Content item not found in local database!")
                null
            }
        } catch (e: Throwable) {
            Timber.e(e, "Exception thrown looking for content item!")
            throw e
        }
    }

    /**
     * findContentBy relies on this returning null when no item has the given id.
     */
    abstract suspend fun getContentSeries(contentId: Long): ContentItemWithSeries?

    protected abstract suspend fun internalQueryContentItemsBy(ids: LongArray): List<ContentItem>

    protected abstract fun internalQueryContentBy(type: String): Single<List<ContentItem>>

    protected abstract suspend fun internalFindContentItemsByType(type: String): List<ContentItem>

    /**
     * The insert is deferred until subscription. Like the other Completables here, it then runs on
     * the IO scheduler and logs start, completion or error.
     */
    fun insertContentCache(contentCache: ContentCache): Completable {

        return internalInsertContentCache(contentCache)
            .subscribeOn(Schedulers.io())
            .doOnComplete { Timber.d("Content cache inserted!") }
            .doOnSubscribe { Timber.d("Inserting content cache...") }
            .doOnError { throwable -> Timber.e(throwable, "Error inserting content cache!") }
    }

    /**
     * The whole list is handed to internalInsertContentList in one call. Any failure is logged
     * with the list context and rethrown unchanged.
     */
    suspend fun insertContent(contentItems: List<ContentItem>) {

        try {
            Timber.d("Inserting ${contentItems.size} content items...")
            internalInsertContentList(contentItems)
            Timber.d("Content list inserted!")
        } catch (e: Throwable) {
            Timber.e(e, "Exception thrown inserting content list!")
            throw e
        }
    }

    /**
     * tags.size is read when the Completable is subscribed, not when this method is called.
     */
    fun insertTags(tags: List<Tag>): Completable {

        return internalInsertTagsList(tags)
            .subscribeOn(Schedulers.io())
            .doOnComplete { Timber.d("Tag list inserted!") }
            .doOnSubscribe { Timber.d("Inserting ${tags.size} tags...") }
            .doOnError { throwable -> Timber.e(throwable, "Error inserting Tag list!") }
    }

    suspend fun insertContentItem(contentItem: ContentItem) {

        try {
            Timber.d("Inserting Content item with Id: ${contentItem.id}...")
            internalInsertEntity(contentItem)
            Timber.d("Content item inserted!")
        } catch (e: Throwable) {
            Timber.e(e, "Error inserting Content item!")
            throw e
        }
    }

    protected abstract fun internalQueryContentCacheBy(product: String): Maybe<ContentCache>

    protected abstract suspend fun internalInsertEntity(contentItem: ContentItem)

    protected abstract fun internalInsertContentCache(contentCache: ContentCache): Completable

    protected abstract fun internalInsertTagsList(tags: List<Tag>): Completable

    protected abstract suspend fun internalInsertContentList(contentItems: List<ContentItem>)

    protected abstract fun internalQueryContentItemsByWithUpdates(ids: LongArray): Flow<List<ContentItem>>

    suspend fun findContentItemsByType(type: String): List<ContentItem> {

        return try {
            Timber.d("Finding contentItems by type ($type)")
            val contentItems = internalFindContentItemsByType(type)
            Timber.d("Found contentItems (${contentItems.size}) by type ($type)")
            contentItems
        } catch (e: Exception) {
            Timber.e(e, "Error getting contentItems by type ($type)")
            throw e
        }
    }
}
