/*
 * Wraps Room's generated content and tag queries and inserts with debug and error logging. The
 * suspend wrappers run each call inside runCatching, log a failure, then rethrow it through
 * getOrThrow, so callers still get the original exception. findContentBy rebuilds the content item
 * from its related series. Observing by ids returns a Flow that logs each emission. Tag inserts
 * stay an RxJava Completable and do nothing until subscribed.
 */
package co.vallenor.rest.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import relation.ContentWithSeries
import co.vallenor.rest.data.db.model.Tag
import co.vallenor.rest.data.db.util.ContentItemsLookupMessage
import co.vallenor.rest.data.model.ContentItem
import io.reactivex.Completable
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import logging.AppLogger
import io.reactivex.schedulers.Schedulers

@Dao
abstract class ContentDAO {

    suspend fun findContentBy(id: Long): ContentItem? {
        AppLogger.d("Looking for content Id: $id")

        // runCatching also catches cancellation, but getOrThrow rethrows it after logging, so
        // coroutine cancellation still propagates.
        return runCatching {
            queryContentWithSeries(id)?.let { result ->
                AppLogger.d("Found content with Id: ${result.item.id}")

                val item = result.item
                // Each series entry gets a back-link to its parent item and is sorted ascending by
                // ordinal, so ordinals 3, 1, 2 are stored as 1, 2, 3.
                item.series = result.series.map { seriesItem ->
                    seriesItem.parentContentItem = item
                    seriesItem
                }.sortedWith(compareBy { it.ordinal })

                item
            } ?: run {
                AppLogger.d("Content item not found in local database!")
                null
            }
        }.onFailure { e -> AppLogger.e(e) { "Exception thrown looking for content item ($id)!" } }.getOrThrow()
    }

    suspend fun findContentItemsBy(ids: LongArray): List<ContentItem> {
        val message = "Find contentItemsBy $ids"

        return runCatching {
            AppLogger.d("Starting: $message")
            queryContentItemsByIds(ids)
        }.onFailure { cause ->
            if (cause !is CancellationException) {
                AppLogger.e(cause) { ContentItemsLookupMessage(message).invoke() }
            } else {
                AppLogger.d("Cancelled: $message")
            }
        }.onSuccess {
            AppLogger.d("Success: $message")
        }.getOrThrow()
    }

    suspend fun findContentItemsByType(type: String): List<ContentItem> {
        return runCatching {
            AppLogger.d("Finding contentItems by type ($type)")

            val items = queryContentItemsByType(type)
            AppLogger.d("Found contentItems (${items.size}) by type ($type)")
            items
        }.onFailure { e ->
            AppLogger.e(e) { "Error getting contentItems by type ($type)" }
        }.getOrThrow()
    }


    /**
     * onStart logs before the query starts. catch logs only upstream failures and then completes
     * the flow without emitting anything more, so collectors see no exception.
     */
    fun findContentItemsByWithUpdates(ids: List<Long>): Flow<List<ContentItem>> {
        return observeContentItemsByIds(ids)
            .onEach { items -> AppLogger.d("Loaded content items: ${items.map { it.id }}!") }
            .catch { e -> AppLogger.e(e) { "Error looking for content items!" } }
            .onStart { AppLogger.d("Looking for content Ids: $ids") }
    }

    suspend fun insertContent(contentItems: List<ContentItem>) {
        runCatching {
            AppLogger.d("Inserting ${contentItems.size} content items...")
            storeContentList(contentItems)
            AppLogger.d("Content list inserted!")
        }.onFailure { e ->
            AppLogger.e(e) { "Exception thrown inserting content list!" }
        }.getOrThrow()
    }

    suspend fun insertContentItem(contentItem: ContentItem) {
        runCatching {
            AppLogger.d("Inserting Content item with Id: ${contentItem.id}...")
            storeContentItem(contentItem)
            AppLogger.d("Content item inserted!")
        }.onFailure { e ->
            AppLogger.e(e) { "Error inserting Content item!" }
        }.getOrThrow()
    }

    fun insertTags(tags: List<Tag>): Completable {
        // subscribeOn moves the insert onto the io scheduler, so it does not run on the
        // subscriber's thread. doOnSubscribe logs when the subscription starts, which is before
        // the insert runs.
        return storeTags(tags)
            .subscribeOn(Schedulers.io())
            .doOnComplete { AppLogger.d("Tag list inserted!") }
            .doOnSubscribe { AppLogger.d("Inserting ${tags.size} tags...") }
            .doOnError { e -> AppLogger.e(e) { "Error inserting Tag list!" } }
    }

    @Query("SELECT * FROM content where ID in (:ids)")
    protected abstract suspend fun queryContentItemsByIds(ids: LongArray): List<ContentItem>

    @Transaction
    @Query("SELECT * FROM content WHERE type = :type")
    protected abstract suspend fun queryContentItemsByType(type: String) : List<ContentItem>

    /**
     * Returns null when no row has this id. The content row and its series are read in one
     * transaction, so they match each other.
     */
    @Transaction
    @Query("SELECT * FROM content WHERE id = :contentId")
    abstract suspend fun queryContentWithSeries(contentId: Long): ContentWithSeries?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract suspend fun storeContentItem(contentItem: ContentItem)

    /**
     * With REPLACE, a row that clashes on its key is removed and the new row is written in its
     * place, so repeated inserts overwrite instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract suspend fun storeContentList(contentItems: List<ContentItem>)


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun storeTags(tags: List<Tag>): Completable

    /**
     * Room emits a new list each time the content table changes, for as long as the flow is
     * collected.
     */
    @Query("SELECT * FROM content where ID in (:ids)")
    protected abstract fun observeContentItemsByIds(ids: List<Long>): Flow<List<ContentItem>>
}
