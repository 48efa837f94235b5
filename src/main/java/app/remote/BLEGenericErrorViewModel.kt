/*
 * Looks up, once at construction, the device stored for a MAC address and keeps it in nightlight.
 * The lookup runs in viewModelScope, so nightlight stays null until it finishes, when no address
 * is given, or when the lookup fails.
 */
package app.remote

import androidx.lifecycle.viewModelScope
import app.api.DeviceRepository
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.viewmodel.DisposableViewModel
import co.vallenor.rest.domain.model.ContentItem2
import kotlinx.coroutines.launch

/**
 * View model that checks if the user already has a nightlight for the given MAC address.
 */
class BLEGenericErrorViewModel(
    private val macAddress: String?,
    private val nightlightRepository: DeviceRepository
) : DisposableViewModel() {

    var nightlight: ContentItem2? = null
    init {
        macAddress?.let { loadNightlight(it) }
    }

    private fun loadNightlight(macAddress: String) {
        viewModelScope.launch {
            val nightlightOrError = runCatching { nightlightRepository.getDeviceByMac(macAddress) }
                .rethrowIfError()
            // Cancellation failures are rethrown so the coroutine ends as cancelled instead of
            // recording a null result.
            if (nightlightOrError.exceptionOrNull()?.isRealCancellation() == true) throw nightlightOrError.exceptionOrNull()!!

            nightlight = nightlightOrError.getOrNull()
        }
    }
}
