package co.vallenor.rest.domain.device.state

/**
 * fetchValue suspends, so it must be called from a coroutine.
 */
interface ValueStore: kotlinx.coroutines.flow.StateFlow<String> {
    suspend fun fetchValue(): String
}
