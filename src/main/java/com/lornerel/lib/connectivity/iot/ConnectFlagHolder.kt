package com.lornerel.lib.connectivity.iot

import kotlinx.coroutines.awaitCancellation

// Keeps connectionFlag set until the calling coroutine is cancelled.
internal suspend fun IoTDeviceManagerImpl<*>.holdConnecting() {
    try {
        connectionFlag.value = true
        awaitCancellation()
    } finally {
        // Also runs on cancellation, so the flag clears when the holding job ends.
        connectionFlag.value = false
    }
}
