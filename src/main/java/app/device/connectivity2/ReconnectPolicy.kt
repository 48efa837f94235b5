package app.device.connectivity2

import app.api.AppPreferences
import com.lornerel.rest.connectivity.BackgroundConnectionDelegate

class ReconnectPolicy(
    private val configRepository: AppPreferences,
    private val delegate: BackgroundConnectionDelegate,
) {
    /**
     * Any positive userId counts as a logged-in member; zero or below does not.
     */
    private fun isMemberLoggedIn() = configRepository.userId > 0

    /**
     * The delegate is not consulted while a member is logged in.
     */
    val shouldReconnect: Boolean
        get() = isMemberLoggedIn() || delegate.keepConnectedInBackground
}
