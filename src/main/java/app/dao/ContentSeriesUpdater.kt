/*
 * Replaces a content item's series by first deleting its stored series items, then saving the
 * given list.
 */
package app.dao

import co.vallenor.rest.data.model.ContentSeriesItem

abstract class ContentSeriesUpdater {
    open suspend fun updateSeries(contentId: Long, series: List<ContentSeriesItem>) {
        deleteSeriesFor(contentId)
        saveSeriesItems(series)
    }

    abstract suspend fun saveSeriesItems(items: List<ContentSeriesItem>)

    abstract suspend fun findSeriesItem(id: Long): ContentSeriesItem?

    abstract suspend fun deleteSeriesFor(contentId: Long)
}
