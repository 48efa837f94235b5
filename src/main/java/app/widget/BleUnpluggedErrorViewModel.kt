/*
 * Looks up the device for a MAC address once, when the view model is built, and stores it in
 * nightlight. If the address is null, or the lookup fails without a real cancellation, the field
 * stays null.
 */
package app.widget

import androidx.lifecycle.viewModelScope
import app.api.DeviceRepository
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.viewmodel.DisposableViewModel
import co.vallenor.rest.domain.model.ContentItem2
import kotlinx.coroutines.launch

class BleUnpluggedErrorViewModel(
    private val macAddress: String?,
    private val nightlightRepository: DeviceRepository,
) : DisposableViewModel() {
    /**
     * Set from a coroutine, so it reads null until the lookup finishes, and nothing is notified
     * when it changes.
     */
    var nightlight: ContentItem2? = null

    init {
        macAddress?.let {
            requestNightlight(it)
        }
    }

    private fun requestNightlight(macAddress: String) {
        viewModelScope.launch {
            val result = runCatching { nightlightRepository.getDeviceByMac(macAddress) }.normalizeFailure()
            // Real cancellations are rethrown; any other failure leaves the nightlight null.
            result.exceptionOrNull()?.takeIf { it.isRealCancellation() }?.let { throw it }
            nightlight = result.getOrNull()
        }
    }
}
