package co.vallenor.rest.repository

/**
 * Returns the same withLock timeout text as TimeoutMessageProvider, but from a separate object.
 */
internal object TimeoutMessageProviderAlt : () -> String {
    override fun invoke(): String = "Timeout hit during withLock call"
}
