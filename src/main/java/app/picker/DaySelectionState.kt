/*
 * Holds one day's selection flag and whether a dot shows beneath it.
 */
package app.picker

data class DaySelectionState (val enabled: Boolean, val hasDot: Boolean = false)
