/*
 * True only when the Json's IoT status type equals TIME_FETCH_PASS; a missing iotStatus gives
 * false.
 */
package com.lornerel.lib.connectivity.ble

import app.device3.FlowResultCheck

import com.lornerel.lib.protocol.ble.Json

internal fun isTimeFetchPass(json: Json): Boolean = json.iotStatus?.statusType == FlowResultCheck.FlowEventCode.TIME_FETCH_PASS
