/*
 * Builds the default reminder for a device that has none stored: a random UUID id, the RESTORE
 * product, 22:00, disabled, and every day set except Friday and Saturday.
 */
@file:JvmName("AlreViaViewModelKt")

package com.lornerel.rest.feature.reminders.viewModel

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.AlreVia
import com.lornerel.lib.util.Days
import java.util.UUID

private const val DEFAULT_REMINDER_HOUR = 22

internal fun defaultNewEntry(deviceMacAddress: String): AlreVia {
    return AlreVia(
        id = UUID.randomUUID().toString(),
        macAddress = deviceMacAddress,
        product = HBProduct.RESTORE,
        days = defaultDays(),
        hour = DEFAULT_REMINDER_HOUR,
        minute = 0,
        enabled = false
    )
}

private fun defaultDays(): Byte {
    return Days().apply {
        setAllTrue()
        friday = false
        saturday = false
    }.toByte()
}
