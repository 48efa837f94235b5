package app.ui5

/**
 * Consuming hands the event back to its owner. No consumed state is kept here.
 */
class ConsumableEvent<T : Any>(
    val event: T,
    private val onConsumed: ConsumableEvent<T>.() -> Unit = {},
) {
    /** The event, under the name screens read it by. */
    val content: T get() = event

    /** Consumes the event by invoking the consumed callback with this event */
    fun consume() = onConsumed(this)

    /** Same as [consume]. */
    fun markHandled() = consume()
}
