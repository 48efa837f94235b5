/*
 * Replaces a content's series items by deleting the series stored for that content id, then
 * inserting the new list; subclasses supply the storage.
 */
package co.vallenor.rest.data.db.dao

import co.vallenor.rest.data.model.ContentSeriesItem

abstract class ContentSeriesDAO {

    abstract suspend fun insertItems(items: List<ContentSeriesItem>)

    abstract suspend fun deleteSeries(contentId: Long)

    open suspend fun updateSeries(contentId: Long, series: List<ContentSeriesItem>) {
        deleteSeries(contentId)
        insertItems(series)
    }

    abstract suspend fun getItemById(id: Long): ContentSeriesItem?
}
