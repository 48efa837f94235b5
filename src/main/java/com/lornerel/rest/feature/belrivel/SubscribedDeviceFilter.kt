/*
 * Suspending predicate that passes a payments device state only when its isSubscribed flag is
 * true.
 */
package com.lornerel.rest.feature.belrivel

import co.vallenor.rest.domain.InAppPaymentsManager

class SubscribedDeviceFilter : suspend (InAppPaymentsManager.DeviceState) -> Boolean {
    override suspend fun invoke(state: InAppPaymentsManager.DeviceState): Boolean {
        return state.isSubscribed
    }
}
