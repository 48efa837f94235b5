/*
 * Looks up the nightlight for an optional MAC address once, at construction, and keeps it in a
 * public field that a failed lookup sets back to null; the subscription is tied to
 * viewModelDisposable.
 */
package com.lornerel.rest.feature.remote.widget

import com.lornerel.lib.arch.HBViewModel
import com.lornerel.rest.domain.entity.Nightlight
import com.lornerel.rest.domain.repository.NightlightRepository

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class BLEUnpluggedErrorViewModel(private val macAddress: String?, private val nightlightRepository: NightlightRepository) : HBViewModel() {

    var nightLight: Nightlight? = null

    init {
        // A null address skips the lookup entirely, leaving nightLight null.
        macAddress?.let { setNightlight(it) }
    }

    private fun setNightlight(macAddress: String) {
        nightlightRepository.getNightlightBy(macAddress)
            .subscribeBy(
                onSuccess = { nightLight = it },
                onError = { nightLight = null }
            ).addTo(viewModelDisposable)
    }
}
