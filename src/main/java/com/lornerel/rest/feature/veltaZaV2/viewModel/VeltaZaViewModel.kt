/*
 * Holds the screen state for reprovisioning one IoT device. On creation it starts loading
 * subscriber info. reprovision() reads the premium status, passes it to the provisioning use case,
 * and copies the returned result into the view state. reprovisionResultFlow is built from that
 * state.
 */
package com.lornerel.rest.feature.veltaZaV2.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.usecase.DeviceProvisioningUseCase
import co.vallenor.rest.usecase.events.ClearPendingEvent
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import app.util.kotlin.OperationResult
import com.lornerel.rest.util.launchSafely
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.H
import kotlinx.coroutines.flow.I
import kotlinx.coroutines.flow.U
import kotlinx.coroutines.flow.z

class VeltaZaViewModel constructor(
    application: Application,
    private val iotDeviceInfo : IoTDevice,
    private val subscriberUseCase: GetSubscriberInfo,
    private val deviceProvisioningUseCase: DeviceProvisioningUseCase,
    private val clearPendingEvent: ClearPendingEvent,
) : AndroidViewModel(application) {

    private val hbProduct: HBProduct = iotDeviceInfo.hbProduct

    private val mutableViewState = MutableStateFlow(VeltaZaViewState())
    /**
     * Exposed read-only; only this class assigns new states, through mutableViewState.
     */
    var viewState: StateFlow<VeltaZaViewState> = mutableViewState
        private set

    /**
     * Built from viewState's reprovisionResult field, so its values come from the states that
     * startReprovision writes.
     */
    val reprovisionResultFlow: Flow<OperationResult<*>> = viewState.U {
        it.reprovisionResult
    }.H().z()

    init {
        // Deliberately ignoring the return value here
        viewModelScope.launchSafely {
            subscriberUseCase.loadSubscriberInfo()
        }

    }

    fun reprovision() {
        startReprovision()
    }

    private fun startReprovision() {
        viewModelScope.launchSafely {

            // The premium status is read only once, before reprovisioning starts.
            val isPremiumUser: Boolean = subscriberUseCase.hasPremiumFlow.I()

            // The premium flag is the only input passed. Whatever the use case returns, success or
            // failure, is stored whole in the view state.
            val result = deviceProvisioningUseCase.reprovisionV2( isPremiumUser)
            // Assigning a new copy lets collectors see the change, since a StateFlow emits only
            // when the value differs.
            mutableViewState.value = viewState.value.copy(result)
        }
    }
}
