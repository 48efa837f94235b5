package com.lornerel.lib.connectivity.ble

import co.vallenor.rest.domain.device.connectivity.IotStatus

import com.lornerel.lib.protocol.ble.Json

/**
 * A null iotStatus yields false rather than throwing.
 */
internal fun isTimeFetchPass(json: Json): Boolean = json.iotStatus?.status == IotStatus.Status.TIME_FETCH_PASS
