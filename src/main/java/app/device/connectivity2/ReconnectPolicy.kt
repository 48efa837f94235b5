package app.device.connectivity2

import app.api.AppPreferences
import com.lornerel.rest.connectivity.BackgroundConnectionDelegate

class ReconnectPolicy(
    private val configRepository: AppPreferences,
    private val delegate: BackgroundConnectionDelegate,
) {
    /**
     * Any positive userId counts as pending; zero or below does not.
     */
    private fun hasPendingConfig() = configRepository.userId > 0

    /**
     * The delegate is not consulted while a config is pending.
     */
    val shouldReconnect: Boolean
        get() = hasPendingConfig() || delegate.keepConnectedInBackground
}
