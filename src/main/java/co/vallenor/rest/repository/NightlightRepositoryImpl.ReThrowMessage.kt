package co.vallenor.rest.repository

/**
 * Message supplier used when re-throwing the last fetch error.
 */
internal object ReThrowMessage : () -> String {
    /**
     * Logged by FetchIotDevicesCollector just before it rethrows a stored fetch error.
     */
    override fun invoke(): String = "Re-throwing last fetch error"
}
