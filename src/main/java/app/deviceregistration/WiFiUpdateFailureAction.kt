/*
 * Reports a failed wifi update by posting its error to the registration view model's error events.
 */
package app.deviceregistration

import kotlinx.coroutines.CoroutineScope

class WiFiUpdateFailureAction(
    private val viewModel: DeviceRegistrationViewModel,
    private val error: Throwable
) {

  operator fun invoke(scope: CoroutineScope) {
    viewModel.errorEvents.postValue(error)
  }
}
