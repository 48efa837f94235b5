/*
 * Returns true when the manager's current references value passes isNotNullOrEmpty.
 */
package com.lornerel.lib.connectivity.iot

import co.vallenor.android.utils.isNotNullOrEmpty
import com.lornerel.lib.domain.protocol.shadow.Log

fun <S> IoTDeviceManagerImpl<S>.hasPendingLogs(list: List<Log>): Boolean = references.get().isNotNullOrEmpty()
