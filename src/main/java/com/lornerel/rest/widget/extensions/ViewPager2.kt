/*
 * Adds ViewPager2 helpers that move one page or check for the last page, each returning false when
 * there is no adapter.
 */
package com.lornerel.rest.widget.extensions

import androidx.viewpager2.widget.ViewPager2

fun ViewPager2.moveNext(): Boolean {
    val currentPosition = currentItem
    val dataSize = adapter?.itemCount

    // False only without an adapter or once the position reaches the last page (itemCount - 1).
    return if (dataSize == null || currentPosition >= dataSize - 1)
        false
    else {
        // The one-argument setCurrentItem scrolls smoothly.
        setCurrentItem(currentPosition + 1)
        true
    }
}

fun ViewPager2.moveBack(): Boolean {
    val currentPosition = currentItem
    val dataSize = adapter?.itemCount

    // Going back needs only the lower bound.
    return if (dataSize == null || currentPosition <= 0)
        false
    else {
        setCurrentItem(currentPosition - 1)
        true
    }
}

fun ViewPager2.isInLastPage(): Boolean {
    val currentPosition = currentItem
    val dataSize = adapter?.itemCount

    // An empty adapter gives dataSize - 1 = -1, which position 0 does not equal; with 5 pages only
    // position 4 returns true.
    return dataSize != null && currentPosition == dataSize - 1
}
