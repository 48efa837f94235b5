/*
 * Hands a non-null log to handleLog, then returns the topic, the reported update and the log,
 * which may be null, unchanged as a triple.
 */
package com.lornerel.lib.connectivity.iot

import com.lornerel.lib.domain.protocol.shadow.LogMqtt
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate

internal suspend fun IoTDeviceManagerImpl<*>.mirrorLog(
    log: LogMqtt?,
    topic: String,
    reported: ShadowUpdate,
): Triple<String, ShadowUpdate, LogMqtt?> {
    if (log != null) handleLog(log)
    return Triple(topic, reported, log)
}
