/*
 * Pairs a notification's state with a location of any caller-chosen type L.
 */
package tooltip2

data class InlineNotificationStep<L>(val location: L, val state: InlineNotificationState) {}
