/*
 * Stores the items of a content series and replaces a whole series at once.
 */
package com.lornerel.lib.domain.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.lornerel.lib.domain.entity.content.ContentSeriesItem

@Dao
abstract class ContentSeriesDAO {

    @Query("DELETE FROM ContentSeriesItem WHERE contentSeriesId = :contentId")
    abstract suspend fun removeContentSeries(contentId: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertContentSeriesItem(items: List<ContentSeriesItem>)

    @Query("""SELECT * FROM ContentSeriesItem WHERE cmsId = :id""")
    abstract suspend fun loadEpisode(id: Long): ContentSeriesItem

    /**
     * Runs the delete and the insert in one transaction, so readers never see a half-replaced
     * series and a failed insert rolls back the delete. An empty list leaves the series with no
     * items.
     */
    @Transaction
    open suspend fun updateSeries(contentId: Long, series: List<ContentSeriesItem>) {
        removeContentSeries(contentId)
        insertContentSeriesItem(series)
    }

}
