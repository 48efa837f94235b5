/*
 * Pairs one content item with its list of series items.
 */
package com.lornerel.lib.domain.entity.content

data class ContentItemWithSeries(val contentItem: ContentItem,
                                 val series: List<ContentSeriesItem>)
