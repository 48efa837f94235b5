/*
 * Predicate on a device Json report that decides, from the IoT status code alone, whether the IoT
 * link counts as connected.
 */
package ble

import com.lornerel.lib.protocol.ble.Json
import app.device3.FlowResultCheck.FlowEventCode

object IotConnectedCheck : suspend (Json) -> Boolean {
    // true when there is no status or the status is none of these
    override suspend fun invoke(value: Json): Boolean = value.iotStatus?.statusType?.let {
        // For example, TIME_FETCH_FAIL gives false and TIME_FETCH_PASS gives true;
        // SHADOW_RECONNECTED is absent here, so it also gives true.
        it !in setOf(
            FlowEventCode.SHADOW_DELTA_REGISTER_PASS,
            FlowEventCode.SHADOW_GOT_DELTA,
            FlowEventCode.TIME_FETCH_FAIL,
            FlowEventCode.CERTS_FAIL,
            FlowEventCode.SHADOW_INIT_FAIL,
            FlowEventCode.SHADOW_CONNECT_FAIL,
            FlowEventCode.SHADOW_RECONNECT_SET_FAIL,
            FlowEventCode.SHADOW_DELTA_REGISTER_FAIL
        )
    } ?: true
}
