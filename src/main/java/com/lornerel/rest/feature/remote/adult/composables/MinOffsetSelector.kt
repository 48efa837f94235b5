package com.lornerel.rest.feature.remote.adult.composables

import androidx.compose.foundation.lazy.LazyListItemInfo

/**
 * Picks the minimum offset of an item: its start when overlapping the first key is allowed,
 * otherwise its end.
 */
internal class MinOffsetSelector(
    private val allowOverlapFirstKey: Boolean,
) : Function1<LazyListItemInfo, Float> {
    /**
     * With offset 100 and size 40 this returns 100 when overlap is allowed and 140 otherwise, so
     * the item's whole extent must pass before it counts.
     */
    override fun invoke(info: LazyListItemInfo): Float {
        return if (allowOverlapFirstKey) {
            info.offset.toFloat()
        } else {
            (info.offset + info.size).toFloat()
        }
    }
}
