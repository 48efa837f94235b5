/*
 * Holds a pager position together with a flag marking internal scrolls.
 */
package pager

data class PagerScrollEvent(val position: Int, val isInternalScroll: Boolean)
