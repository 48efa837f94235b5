package co.vallenor.rest.domain.device.state

/**
 * fetchValue suspends, so it must be called from a coroutine. Both the value and a fetch are null
 * while the device reports no data version.
 */
interface ValueStore: kotlinx.coroutines.flow.StateFlow<String?> {
    suspend fun fetchValue(): String?
}
