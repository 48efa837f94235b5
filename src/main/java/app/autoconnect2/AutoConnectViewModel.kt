package app.autoconnect2

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.api.FirmwareRequirementChecker
import app.autoconnect.AutoConnectResult
import app.autoconnect.AutoConnectState
import app.di.AppSettings
import app.flow.timeout.rethrowIfError
import app.logging.Logger
import app.viewmodel.DisposableViewModel
import autoconnect.AutoConnectHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.milliseconds

/**
 * Published actions will be on the main thread, the caller can expect all actions to be published on the main thread
 */
class AutoConnectViewModel(
    private val appConfigRepository: FirmwareRequirementChecker,
    private val configRepository: AppSettings,
    private val autoConnectHelper: AutoConnectHelper,
): DisposableViewModel() {

    /**
     * Failures other than those rethrownIfError rethrows fall back to an empty result, so a failed
     * version check never blocks the connection attempt.
     */
    private suspend fun doAppVersionCheck(): AutoConnectResult {
        return Result.runCatching {
            // Any requirement other than NOT_REQUIRED counts as needing an upgrade.
            val isAppUpgradeRequired = appConfigRepository.checkRequirement(null) != FirmwareRequirementChecker.Requirement.NOT_REQUIRED

            // the upgrade prompt is only due once the stored time is more than a day old
            val promptDueTime = configRepository.appUpgradeDismissedAt.milliseconds + 1.days
            val promptDueMillis = promptDueTime.inWholeMilliseconds

            // The prompt needs both conditions: the day-long wait has passed and an upgrade is
            // required.
            if (System.currentTimeMillis() > promptDueMillis && isAppUpgradeRequired) {
                Logger.info("Current app version is older than required version")
                AutoConnectResult(state = AutoConnectState.SHOW_APP_UPGRADE_PROMPT)
            } else {
                Logger.info("No application upgrade needed")
                AutoConnectResult()
            }
        }.rethrowIfError().getOrDefault(AutoConnectResult())
    }

    suspend fun checkAutoConnect(macAddress: String?): AutoConnectResult {
        // With auto-connect turned off no connection is tried and the flow goes straight home.
        return if (configRepository.isAutoConnectEnabled){
            autoConnectHelper.attemptToConnect(macAddress)
        } else {
            AutoConnectResult(state = AutoConnectState.GO_TO_HOME)
        }
    }

    val autoConnectResult: LiveData<AutoConnectResult>
        get() = autoConnectHelper.getStatusLiveData()

    fun isUserLoggedIn(): Boolean {
        // A stored sign-in token is what marks a session; a null or empty one counts as none.
        return configRepository.authToken?.isNotEmpty()?: false
    }

    fun retryAutoConnectFlow(macAddress: String?) {
        viewModelScope.launch {
            Result.runCatching { checkAutoConnect(macAddress) }.rethrowIfError().also { result ->
                withContext(Dispatchers.Main) {
                    // Runs on Main to keep the class promise that all actions are published on the
                    // main thread.
                    autoConnectHelper.getStatusLiveData().value = (
                        result.exceptionOrNull()?.let {
                            AutoConnectResult(
                                exception = it,
                                state = AutoConnectState.ERROR
                            )
                        } ?: result.getOrNull()
                    )
                }
            }
        }
    }

    /**
     * Starts the auto connect flow. Checks the app version requirement.
     * If app version required we do not attempt bluetooth connection.
     * Depending on the result, we call the ui thread to go to the next screen.
     */
    fun startAutoConnectFlow(macAddress: String?) {
        viewModelScope.launch {
            // We will determine if we should check if we need to upgrade
            Result.runCatching {
                // Only an upgrade-prompt result stops the flow here, carrying the address along;
                // any other result falls through to the connection attempt.
                doAppVersionCheck().takeIf {
                    it.state == AutoConnectState.SHOW_APP_UPGRADE_PROMPT
                }?.let { result ->
                    result.copy(macAddressToConnect = macAddress)
                } ?: checkAutoConnect(macAddress)
            }.rethrowIfError()
                .getOrElse { throwable ->
                    AutoConnectResult(exception = throwable, state = AutoConnectState.ERROR)
                }.also { result ->
                    withContext(Dispatchers.Main) {
                        autoConnectHelper.getStatusLiveData().value = result
                    }
                }
        }
    }
}
