/*
 * Looks up the nightlight for the given MAC address once, at construction, and keeps it in a
 * public field. The subscription is added to viewModelDisposable, so it is disposed along with the
 * view model.
 */
package com.lornerel.rest.feature.remote

import com.lornerel.lib.arch.HBViewModel
import com.lornerel.rest.domain.entity.Nightlight
import com.lornerel.rest.domain.repository.NightlightRepository
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class BLEGenericErrorViewModel(macAddress: String?,
                               private val nightlightRepository: NightlightRepository
): HBViewModel() {

    /**
     * Stays null while the lookup is pending, when no MAC address was given, or after the lookup
     * fails.
     */
    var nightLight: Nightlight? = null

    init {
        macAddress?.let { setNightlight(it) }
    }

    private fun setNightlight(macAddress: String) {
        nightlightRepository
                .getNightlightBy(macAddress)
                .subscribeBy(
                        onError = { nightLight = null },
                        onSuccess = { nightLight = it })
                .addTo(viewModelDisposable)
    }
}
