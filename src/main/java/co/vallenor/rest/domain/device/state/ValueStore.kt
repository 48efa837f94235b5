package co.vallenor.rest.domain.device.state

/**
 * fetchValue suspends, so it must be called from a coroutine.
 */
interface ValueStore: e40.m0_2<String> {
    suspend fun fetchValue(): String
}
