package app.ui5

/**
 * Consuming hands the event back to its owner. No consumed state is kept here.
 */
class ConsumableEvent<T : Any>(
    val event: T,
    private val consumed: (ConsumableEvent<T>) -> Unit
) {
    /** Consumes the event by invoking the consumed callback with this event */
    fun consume() = consumed(this)
}
