/*
 * Builds error text on each call, naming the step recorded in the failed result.
 */
package app.deviceregistration

import app.util.kotlin.OperationResult
import device.state.NightlightDeviceState

internal class RegistrationFailureMessage(
    private val failure: OperationResult.Error<NightlightDeviceState>
) : () -> String {
    override fun invoke(): String = "Error registering device! (Failed Step: ${failure.step})"
}
