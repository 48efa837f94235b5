/*
 * Sets the captured throwable as the view model's error events value.
 */
package app.deviceregistration

internal class RegistrationErrorPoster(
    private val viewModel: DeviceRegistrationViewModel,
    private val e: Throwable
) {
    suspend operator fun invoke() {
        viewModel.errorEvents.setValue(e)
    }
}
