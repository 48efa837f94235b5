/*
 * Predicate that is true once the IoT status reports one of the listed shadow, time or certificate
 * outcomes, whether pass or fail.
 */
package ble

import com.lornerel.lib.protocol.ble.Json
import app.device3.FlowResultCheck.FlowEventCode

object ShadowReconnectCheck : suspend (Json) -> Boolean {
    /**
     * A missing status is never in the set, so it gives false; SHADOW_RECONNECTED counts here.
     */
    override suspend fun invoke(value: Json): Boolean = value.iotStatus?.statusType in setOf(
        FlowEventCode.SHADOW_DELTA_REGISTER_PASS,
        FlowEventCode.SHADOW_GOT_DELTA,
        FlowEventCode.SHADOW_RECONNECTED,
        FlowEventCode.TIME_FETCH_FAIL,
        FlowEventCode.CERTS_FAIL,
        FlowEventCode.SHADOW_INIT_FAIL,
        FlowEventCode.SHADOW_CONNECT_FAIL,
        FlowEventCode.SHADOW_RECONNECT_SET_FAIL,
        FlowEventCode.SHADOW_DELTA_REGISTER_FAIL
    )
}
