/*
 * Keeps the carousel's items, placeholders and content cards alike, in order in a StableList.
 */
package com.lornerel.rest.feature.thirdGenPlayer.model

import androidx.compose.runtime.Immutable
import collections.StableList

@Immutable
data class RecentlyListenedCarousel(
    val items: StableList<CarouselItem>
)
