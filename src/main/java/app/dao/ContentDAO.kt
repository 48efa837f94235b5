/*
 * Wraps abstract storage operations for content items and tags with logging, leaving the actual
 * queries and writes to subclasses. Each suspend method calls its protected counterpart inside
 * runCatching, logs on success or failure, then calls getOrThrow, so callers still receive any
 * exception. The Flow and Completable methods attach logging operators to the stream instead.
 * findContentBy also links each series item back to its parent content item and orders the series
 * by ordinal.
 */
package app.dao

import co.vallenor.rest.data.db.model.Tag
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.data.model.ContentSeriesItem
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import app.logging.LoggerHolder
import relation.ContentWithSeries

abstract class ContentDao {
    abstract suspend fun findContentItem(contentId: Long): ContentWithSeries?

    suspend fun findContentBy(id: Long): ContentItem? {
        LoggerHolder.log("Looking for content Id: $id")
        // A missing row is not a failure: the block yields null, and only a thrown exception is
        // logged and rethrown.
        return runCatching {
            var contentItem: ContentItem? = null
            findContentItem(id)?.also {
                LoggerHolder.log("Found content with Id: ${it.contentItem.id}")
                // onEach hands back the same list after setting each back-reference. sortedWith
                // then builds a new list ordered by ordinal, so ordinals 3, 1, 2 are stored as 1,
                // 2, 3.
                contentItem = it.contentItem.apply {
                    // each series item points back to its parent content item
                    setSeries(it.series.onEach { item ->
                        item.contentItem = this
                    }.sortedWith(SeriesOrderComparator()))
                }
            } ?: run { LoggerHolder.log("Content item not found in local database!") }
            // Still null here when findContentItem returned null.
            contentItem
        }.onFailure {
            LoggerHolder.logDebug(it) { "Exception thrown looking for content item ($id)!" }
        }.getOrThrow()
    }

    protected abstract suspend fun queryContentItemsByType(type: String): List<ContentItem>
    /**
     * The success log reports the result size, for example "Found contentItems (0)" when nothing
     * matches the type.
     */
    suspend fun findContentItemsByType(type: String): List<ContentItem> = runCatching {
        LoggerHolder.log("Finding contentItems by type ($type)")
        queryContentItemsByType(type)
    }.onSuccess {
        LoggerHolder.log("Found contentItems (${it.size}) by type ($type)")
    }.onFailure {
        LoggerHolder.logDebug(it) { "Error getting contentItems by type ($type)" }
    }.getOrThrow()

    protected abstract fun queryContentItemsByIds(ids: List<Long>): Flow<List<ContentItem>>
    /**
     * catch only sees errors from the query flow and from onEach above it. After logging, it lets
     * the flow complete without rethrowing, so collectors see a normal end. onStart logs once, on
     * each new collection, before the query runs.
     */
    fun findContentItemsByWithUpdates(ids: List<Long>): Flow<List<ContentItem>> = queryContentItemsByIds(ids)
        .onEach {
            LoggerHolder.log("Loaded content items: ${it.map(ContentItem::id)}!")
        }
        .catch {
            LoggerHolder.logDebug(it) { "Error looking for content items!" }
        }
        .onStart {
            LoggerHolder.log("Looking for content Ids: $ids")
        }

    protected abstract suspend fun saveContentItems(contentItems: List<ContentItem>)
    suspend fun insertContent(contentItems: List<ContentItem>) = runCatching {
        LoggerHolder.log("Inserting ${contentItems.size} content items...")
        saveContentItems(contentItems)
    }.onSuccess {
        LoggerHolder.log("Content list inserted!")
    }.onFailure {
        LoggerHolder.logDebug(it) { "Exception thrown inserting content list!" }
    }.getOrThrow()

    protected abstract suspend fun saveContentItem(contentItem: ContentItem)
    suspend fun insertContentItem(contentItem: ContentItem) = runCatching {
        LoggerHolder.log("Inserting Content item with Id: ${contentItem.id}...")
        saveContentItem(contentItem)
    }.onSuccess {
        LoggerHolder.log("Content item inserted!")
    }.onFailure {
        LoggerHolder.logDebug(it) { "Error inserting Content item!" }
    }.getOrThrow()

    protected abstract fun saveTags(tags: List<Tag>): Completable
    /**
     * Nothing runs until subscribed. subscribeOn moves the save onto the io scheduler, and errors
     * are logged but still reach the subscriber.
     */
    fun insertTagList(tags: List<Tag>): Completable = saveTags(tags)
        .subscribeOn(Schedulers.io())
        .doOnComplete { logTagsInserted() }
        .doOnSubscribe { LoggerHolder.log("Inserting ${tags.size} tags...") }
        .doOnError { LoggerHolder.logDebug(it) { "Error inserting Tag list!" } }

    private fun logTagsInserted() {
        LoggerHolder.log("Tag list inserted!")
    }

    /**
     * Sorts series items in ascending ordinal order.
     */
    class SeriesOrderComparator: Comparator<ContentSeriesItem> {
        override fun compare(o1: ContentSeriesItem, o2: ContentSeriesItem): Int {
            return compareValues(o1.ordinal, o2.ordinal)
        }

    }
}
