/*
 * Suspend predicate over each received Json, keyed only on its IoT status, that stays true until
 * one of eight listed pass, delta or failure states arrives.
 */
package com.lornerel.lib.connectivity.ble

import co.vallenor.rest.domain.device.connectivity.IotStatus

import com.lornerel.lib.protocol.ble.Json

internal class ListenForIoTConnection3 : suspend (@ParameterName(name = "json") Json) -> Boolean {
    // False once the IoT status is one of the listed states, true otherwise (including no status).
    override suspend operator fun invoke(json: Json): Boolean =
        when (json.getIotStatus()?.getStatus()) {
            // SHADOW_RECONNECTED is missing here, so it still gives true;
            // ListenForShadowReconnectionFirstStatus2 lists the same eight states plus that one.
            IotStatus.Status.SHADOW_DELTA_REGISTER_PASS,
            IotStatus.Status.SHADOW_GOT_DELTA,
            IotStatus.Status.TIME_FETCH_FAIL,
            IotStatus.Status.CERTS_FAIL,
            IotStatus.Status.SHADOW_INIT_FAIL,
            IotStatus.Status.SHADOW_CONNECT_FAIL,
            IotStatus.Status.SHADOW_RECONNECT_SET_FAIL,
            IotStatus.Status.SHADOW_DELTA_REGISTER_FAIL -> false
            else -> true
        }
}
