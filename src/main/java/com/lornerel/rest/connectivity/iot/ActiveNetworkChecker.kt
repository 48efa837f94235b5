/*
 * Suspend predicate that reports whether the application context has a connected active network,
 * ignoring its list argument.
 */
package com.lornerel.rest.connectivity.iot

import com.lornerel.rest.util.isActiveNetworkConnected

internal class ActiveNetworkChecker(
    private val manager: IoTDeviceManager<*, *>
) : suspend (List<Any?>) -> Boolean {
    override suspend operator fun invoke(p1: List<Any?>) =
        manager.applicationRepository.applicationContext.isActiveNetworkConnected()
}
