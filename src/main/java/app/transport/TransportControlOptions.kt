/*
 * Picks the middle button and enabled flags; by default STOP shows and everything is disabled.
 */
package app.transport

data class TransportControlOptions(
    val mainAction: TransportButton = TransportButton.STOP,
    val backNextEnabled: Boolean = false,
    val mainActionEnabled: Boolean = false
)
