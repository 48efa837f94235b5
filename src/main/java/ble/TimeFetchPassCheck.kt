/*
 * Predicate that is true only for TIME_FETCH_PASS; a missing status gives false.
 */
package ble

import com.lornerel.lib.protocol.ble.Json
import app.device3.FlowResultCheck.FlowEventCode

object TimeFetchPassCheck : suspend (Json) -> Boolean {
    override suspend fun invoke(value: Json): Boolean =
        value.iotStatus?.statusType == FlowEventCode.TIME_FETCH_PASS
}
