package co.vallenor.rest.repository

/**
 * Supplies a fixed message text for a timeout during a withLock call.
 */
internal object TimeoutMessageProvider : () -> String {
    override fun invoke(): String = "Timeout hit during withLock call"
}
