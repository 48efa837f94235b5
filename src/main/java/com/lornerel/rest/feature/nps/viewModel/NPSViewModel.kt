/*
 * Wraps one device's info for the prompt flow and passes survey checks and showing counts to the
 * shared use case.
 */
package com.lornerel.rest.feature.nps.viewModel

import androidx.lifecycle.ViewModel

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.isRiot
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.feature.nps.usecase.NPSSurveyManagementUseCase

class NPSViewModel(
    val iotDeviceInfo: IoTDevice,
    private val npsSurveyManagementUseCase: NPSSurveyManagementUseCase
) : ViewModel() {

    fun getMacAddress() = iotDeviceInfo.macAddress

    fun getProduct(): HBProduct = iotDeviceInfo.hbProduct

    fun shouldShowNPS(): Boolean {
        // Non-Riot devices never trigger the prompt, and the use case is not consulted for them.
        return if (getProduct().isRiot) npsSurveyManagementUseCase.shouldShowNPS() else false
    }

    fun onNPSDialogShown() = npsSurveyManagementUseCase.onNPSDialogShown()

}
