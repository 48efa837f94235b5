/*
 * Refreshes subscriber info when created and, on request, reprovisions the device using the
 * current premium flag. The outcome is written into state, and reprovisionResultFlow passes it on
 * to observers. The reprovisioning runs at most once per instance, and clearSleepQuizPending
 * clears the RIOT_SLEEP_QUIZ screen flag.
 */
package veltaza

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.events.ClearPendingEvent
import app.di4.DeviceProvisioningUseCase
import app.routine4.IoTDevice
import co.vallenor.rest.domain.model.ScreenFlag
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import paywall2.GetSubscriberInfo

class VeltaZaViewModel(application: Application,
                              private val iotDeviceInfo: IoTDevice,
                              private val subscriberUseCase: GetSubscriberInfo,
                              private val deviceProvisioningUseCase: DeviceProvisioningUseCase,
                              private val clearPendingEvent: ClearPendingEvent
) : AndroidViewModel(application) {
    private val device = iotDeviceInfo.product

    private val mutableState = MutableStateFlow(VeltaZaViewState())
    val state: StateFlow<VeltaZaViewState> get() = mutableState

    init {
        viewModelScope.launch {
            subscriberUseCase.refresh()
        }
    }

    /**
     * This is set on the first request and never cleared, so the result stays in state after the
     * job ends.
     */
    private var reprovisionJob: Job? = null

    private fun reprovisionV2() {
        // One reprovisioning per instance: a recreated view that asks again keeps waiting on it.
        if (reprovisionJob != null) return
        // launch returns the Job at once, so a second call made before the coroutine runs already
        // sees it as non-null.
        reprovisionJob = viewModelScope.launch {
            // first() suspends until the premium flow emits, then uses that single value.
            val isPremium = subscriberUseCase.hasPremiumFlow.first()
            val result = deviceProvisioningUseCase.reprovisionV2(isPremium)

            // The whole state is replaced, because withReprovisionResult builds a new state from
            // the result alone.
            mutableState.value = state.value.withReprovisionResult(result)
        }
    }

    /**
     * filterNotNull skips the initial null, and distinctUntilChanged drops equal results. A new
     * collector still gets the current result, because this flow is derived from a StateFlow.
     */
    val reprovisionResultFlow = state.mapLatest {
        it.reprovisionResult
    }.filterNotNull().distinctUntilChanged()

    fun reprovision() {
        reprovisionV2()
    }

    fun clearSleepQuizPending() {
        // The use case is called as a function with the sleep quiz flag.
        clearPendingEvent(ScreenFlag.RIOT_SLEEP_QUIZ)
    }
}
