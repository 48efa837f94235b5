package app.deviceregistration

import app.ui5.StringSource
import app.wifi.state.WiFiCredentialsState
import com.lornerel.rest.R

/**
 * Turns the Wi-Fi credentials view model's state into what the credentials screen shows. The
 * network name field is shown only when no network was picked beforehand; a picked network's
 * name is the title.
 */
internal object UiStateMapper {

    fun map(state: WiFiCredentialsViewModel.ViewState): WiFiCredentialsState {
        val manualEntry = state.mode == WiFiCredentialsViewModel.NetworkMode.ManualNetworkEntry
        return WiFiCredentialsState(
            title = if (manualEntry) {
                StringSource.resource(R.string.join_other_network)
            } else {
                StringSource.literal(state.networkName)
            },
            subtitle = StringSource.resource(R.string.wifi_info),
            networkNameLabel = StringSource.resource(R.string.choose_wifi_network),
            networkNamePlaceholder = StringSource.empty(),
            networkName = state.networkName,
            networkNameError = if (state.hasNetworkNameError) {
                StringSource.resource(R.string.choose_wifi_network)
            } else {
                null
            },
            password = state.password,
            passwordError = if (state.hasPasswordError) {
                StringSource.resource(R.string.error_invalid_password)
            } else {
                null
            },
            passwordLabel = StringSource.resource(R.string.password_top_label),
            passwordPlaceholder = StringSource.resource(R.string.your_password),
            sending = state.sending,
            showNetworkNameInput = manualEntry,
        )
    }
}
