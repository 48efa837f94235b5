/*
 * Play record for one content item on one device; playedCount starts at 1.
 */
package co.vallenor.rest.data.db.model

import java.util.Date

data class PlayHistoryItemEntry(

        val contentId : Long,

        val macAddress: String,

        val lastPlayed: Date,

        val playedCount: Int = 1
)
