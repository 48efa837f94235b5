/*
 * Describes an IoT connection status drawn from named stages, several of them PASS and FAIL pairs
 * for time fetch, certificates and shadow setup. Implementers decide which stages count as success
 * or as failure through two separate checks.
 */
package co.vallenor.rest.domain.device.connectivity

interface IotStatus {
    enum class Status {
        TIME_FETCH_START,
        TIME_FETCH_PASS,
        TIME_FETCH_FAIL,
        CERTS_GOT_CERTS,
        CERTS_FAIL,
        SHADOW_INIT_PASS,
        SHADOW_INIT_FAIL,
        SHADOW_CONNECT_PASS,
        SHADOW_CONNECT_FAIL,
        SHADOW_RECONNECT_SET_PASS,
        SHADOW_RECONNECT_SET_FAIL,
        SHADOW_DELTA_REGISTER_PASS,
        SHADOW_DELTA_REGISTER_FAIL,
        SHADOW_RECONNECTING,
        SHADOW_RECONNECTED,
        SHADOW_DISCONNECTED,
        SHADOW_UPDATE,
        SHADOW_GOT_DELTA,
        UNKNOWN
    }

    fun isSuccess(): Boolean

    fun isFailure(): Boolean
}
