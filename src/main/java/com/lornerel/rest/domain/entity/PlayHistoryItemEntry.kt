/*
 * Play record per content item and device, counting one play unless given.
 */
package com.lornerel.rest.domain.entity

import java.util.Date

data class PlayHistoryItemEntry(
    val contentId: Long,
    val macAddress: String,
    val lastPlayed: Date,
    val playedCount: Int = 1
)
