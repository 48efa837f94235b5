/*
 * Closed set of two clock display modes, Standard and Alternate.
 */
package clockdisplay

sealed class ClockDisplayMode {
    object Standard : ClockDisplayMode()
    object Alternate : ClockDisplayMode()
}
