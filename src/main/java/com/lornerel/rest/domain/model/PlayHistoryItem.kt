/*
 * Pairs a content item with a MAC address, a last-played time and a play count that defaults to
 * zero.
 */
package com.lornerel.rest.domain.model

import com.lornerel.lib.domain.entity.content.ContentItem
import java.util.Date

data class PlayHistoryItem(val contentItem: ContentItem,
                           val macAddress: String,
                           val lastPlayed: Date,
                           val playedCount: Int = 0)
