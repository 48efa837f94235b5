/*
 * Reads the device id and product, and asks the prompt tracker whether that product is eligible
 * for the survey.
 */
package nps2

import androidx.lifecycle.ViewModel
import app.routine4.IoTDevice
import co.vallenor.rest.domain.Product
import promotion.ReviewPromptTracker

class NpsViewModel(
    private val iotDeviceInfo: IoTDevice,
    private val npsSurveyManagement: ReviewPromptTracker
) : ViewModel() {
    fun shouldShowSurvey(): Boolean = npsSurveyManagement.isEligible(getProduct())
    fun getDeviceId() = iotDeviceInfo.macAddress
    /**
     * Throws if the device has no product, and so does shouldShowSurvey.
     */
    fun getProduct(): Product = iotDeviceInfo.product!!
}
