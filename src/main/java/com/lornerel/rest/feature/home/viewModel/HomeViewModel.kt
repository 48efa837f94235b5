package com.lornerel.rest.feature.home.viewModel

import com.lornerel.rest.domain.entity.Nightlight

import timber.log.Timber

internal fun List<Nightlight>.hasBLERests(): Boolean {
    if (any { it.hardware.isEmpty() }) {
        // a device without a hardware version is treated as a BLE rest
        Timber.w("Paired device without HW version!")
        return true
    }

    // Versions starting with "0." or "2." count here: "2.1" is true and "3.0" is false.
    return any { it.hardware.startsWith("0.") || it.hardware.startsWith("2.") }
}
