/*
 * Suspend predicate over each received Json that turns true on the first of nine listed IoT
 * states, the opposite sense of ListenForIoTConnection3.
 */
package com.lornerel.lib.connectivity.ble

import co.vallenor.rest.domain.device.connectivity.IotStatus

import com.lornerel.lib.protocol.ble.Json

internal class ListenForShadowReconnectionFirstStatus2 : suspend (@ParameterName(name = "json") Json) -> Boolean {
    // True once the IoT status is one of the listed states, false otherwise (including no status).
    override suspend operator fun invoke(json: Json): Boolean =
        when (json.getIotStatus()?.getStatus()) {
            // A status of SHADOW_RECONNECTED gives true here and also true in
            // ListenForIoTConnection3, since that file leaves it out of its list.
            IotStatus.Status.SHADOW_DELTA_REGISTER_PASS,
            IotStatus.Status.SHADOW_GOT_DELTA,
            IotStatus.Status.SHADOW_RECONNECTED,
            IotStatus.Status.TIME_FETCH_FAIL,
            IotStatus.Status.CERTS_FAIL,
            IotStatus.Status.SHADOW_INIT_FAIL,
            IotStatus.Status.SHADOW_CONNECT_FAIL,
            IotStatus.Status.SHADOW_RECONNECT_SET_FAIL,
            IotStatus.Status.SHADOW_DELTA_REGISTER_FAIL -> true
            else -> false
        }
}
