package app.registration

import com.lornerel.rest.feature.deviceRegistration.viewModel.DeviceRegistrationViewModel

/**
 * Keeps the app-wide device registration view model that the application binds at start-up.
 */
object RegistrationBinder {
    var viewModel: DeviceRegistrationViewModel? = null
        private set

    fun bind(viewModel: DeviceRegistrationViewModel) {
        this.viewModel = viewModel
    }
}
