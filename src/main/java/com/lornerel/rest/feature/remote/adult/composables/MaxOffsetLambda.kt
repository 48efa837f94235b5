package com.lornerel.rest.feature.remote.adult.composables

import androidx.compose.foundation.lazy.LazyListItemInfo

internal class MaxOffsetLambda(
    private val allowOverlapLastKey: Boolean
) : (LazyListItemInfo) -> Float {
    // With overlap allowed, the bound is the item's end rather than its start
    override fun invoke(info: LazyListItemInfo): Float {
        // For an item at offset 100 with size 40, this gives 100 without overlap and 140 with it.
        return if (!allowOverlapLastKey) {
            info.offset.toFloat()
        } else {
            (info.offset + info.size).toFloat()
        }
    }
}
