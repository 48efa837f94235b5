/*
 * Posts the captured throwable to the view model's error events.
 */
package app.deviceregistration

internal class RecoveryErrorPoster(
    private val viewModel: DeviceRegistrationViewModel,
    private val e: Throwable
) {
    suspend operator fun invoke() {
        viewModel.errorEvents.setValue(e)
    }
}
