/*
 * Lets the user name a freshly registered device, then sends them to the next screen based on how
 * the rename went. newIntent packs a MAC address and an auto-submit flag into extras, and the
 * device scope and view model are derived from that address on first use. onCreate either submits
 * at once behind a loading indicator or shows the editable rename form. A lifecycle-bound
 * collector watches the view model's state and, once a result appears, opens a follow-up activity
 * or a whole back stack and finishes this one.
 */
package com.lornerel.rest.feature.deviceRegistration

import app.analytics.ScreenSourceId
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.core.app.TaskStackBuilder
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.composables2.appRoot
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ScreenFlag
import com.lornerel.rest.base.RHBActivity
import app.deviceregistration.RenameDeviceViewModel
import com.lornerel.rest.feature.firmware.FirmwareUpgradeActivity
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.feature.personalization.PersonalizationActivity
import com.lornerel.rest.feature.remote.IoTDeviceIntentFactory
import app.indicator.LoadingIndicator
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import app.di2.getIoTDeviceScope
import app.extensions.requiredBooleanExtra
import app.extensions.requiredStringExtra
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import deviceRegistration.composables.RenameDeviceScreen
import app.theme.Cloud9Theme
import com.lornerel.rest.base.extensions.scopedViewModel

class RenameDeviceActivity : RHBActivity() {
    /**
     * Read from the launching intent under the same key newIntent writes; deviceScope and the view
     * model both depend on it.
     */
    private val macAddress: String by requiredStringExtra("RenameDeviceFragment.arg.mac_address")

    private val autoSubmitValue: Boolean by requiredBooleanExtra("RenameDeviceFragment.arg.auto_submit")

    /**
     * Lazy so the scope is built on first access, once the intent extras are available, and is
     * reused for the rest of this activity instance.
     */
    private val deviceScope by lazy { getIoTDeviceScope(macAddress) }

    // The view model is resolved lazily from the device scope
    private val viewModel: RenameDeviceViewModel by scopedViewModel(scope = { deviceScope })

    private val ioTDeviceIntentFactory: IoTDeviceIntentFactory by inject()

    companion object {
        // autoSubmit defaults to false, so callers that omit it get the editable rename screen.
        fun newIntent(
            context: Context,
            macAddress: String,
            autoSubmit: Boolean = false,
        ): Intent {
            return Intent(context, RenameDeviceActivity::class.java).apply {
                putExtras(
                    bundleOf(
                        "RenameDeviceFragment.arg.mac_address" to macAddress,
                        "RenameDeviceFragment.arg.auto_submit" to autoSubmit,
                    ),
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            appRoot {
                CompositionLocalProvider(LocalContentColor provides Cloud9Theme.colors.onBackground) {
                    // autoSubmitValue comes from the intent and does not change while the activity
                    // lives, so recomposition never switches between these branches.
                    if (autoSubmitValue) {
                        // The key never changes, so submission runs once when this branch first
                        // enters composition instead of on every recomposition.
                        LaunchedEffect(autoSubmitValue) {
                            viewModel.onSubmitDeviceNameClicked()
                        }
                        LoadingIndicator(Modifier.fillMaxSize())
                    } else {
                        // The UI reads uiState, while navigation below follows a separate state
                        // flow.
                        val state = viewModel.uiState.collectAsState()
                        RenameDeviceScreen(
                            state.value,
                            viewModel::setDeviceName,
                            viewModel::onSubmitDeviceNameClicked,
                        )
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and starts again on return,
            // so no navigation is started while the activity is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collectLatest(::viewStateObserver)
            }
        }
    }

    private fun viewStateObserver(viewState: RenameDeviceViewModel.State) {
        // Every non-null result leaves this screen: it either builds a stack or starts one
        // activity and finishes.
        when (val result = viewState.result) {
            is RenameDeviceViewModel.RenameResult.Success ->
                buildAndStartStack(result.pendingEvents)

            // On error the user lands on home, with no device-specific screen.
            RenameDeviceViewModel.RenameResult.Error -> {
                startActivity(
                    HomeActivity.makeIntent(this),
                )
                finish()
            }

            RenameDeviceViewModel.RenameResult.DeviceIsOffline -> {
                startActivity(
                    ioTDeviceIntentFactory.createOfflineDeviceIntent(
                        this,
                        viewModel.ioTDevice,
                    ),
                )
                finish()
            }

            RenameDeviceViewModel.RenameResult.FWUpgradeNeeded -> {
                startActivity(
                    FirmwareUpgradeActivity.createIntent(this, viewModel.ioTDevice),
                )
                finish()
            }

            // No result yet: the name has not been submitted.
            null -> Unit
        }
    }

    /**
     * The parameter holds the pending screen flags from the success result. Intents are added in
     * order: home, remote, optional onboarding, optional personalization.
     */
    private fun buildAndStartStack(deviceScopes: List<ScreenFlag>) {
        // Runs in lifecycleScope, so the work is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            val taskStackBuilder = TaskStackBuilder.create(this@RenameDeviceActivity)

            // always add home activity
            taskStackBuilder.addNextIntent(
                HomeActivity.makeIntent(
                    this@RenameDeviceActivity,
                ),
            )

            // always add remote activity
            taskStackBuilder.addNextIntent(ioTDeviceIntentFactory.createRemoteIntentByMacAddress(this@RenameDeviceActivity, macAddress))

            // Add onboarding based on the device's pending events
            if (deviceScopes.any {
                    // Only these four flags pull in onboarding; for example, pendingEvents of
                    // [RIOT_SLEEP_QUIZ] adds it, while an empty list skips it.
                    it == ScreenFlag.RESTORE_SLEEP_STEP_QUIZ ||
                        it == ScreenFlag.RESTORE_UNWIND_STEP_QUIZ ||
                        it == ScreenFlag.REST_MINI_HW_ONBOARDING ||
                        it == ScreenFlag.RIOT_SLEEP_QUIZ
                }
            ) {
                // The factory appends its intents to this same builder. The premium flag is a
                // snapshot of the current state.
                ioTDeviceIntentFactory.addOnboardingIntentByProduct(
                    this@RenameDeviceActivity,
                    viewModel.ioTDevice,
                    viewModel.state.value.isHatchPremiumMember,
                    ScreenSourceId.Registration,
                    taskStackBuilder,
                )
            }

            // Add the Personalization Activity for a Rest Mini
            if (viewModel.ioTDevice.product == Product.REST_MINI) {
                // A Rest Mini without an iot device throws here, so no stack is started and this
                // activity is not finished.
                val iotDevice = viewModel.ioTDevice

                taskStackBuilder.addNextIntent(
                    PersonalizationActivity.newIntent(
                        this@RenameDeviceActivity,
                        iotDevice,
                    ),
                )
            }
            // The last intent added ends up in front, with the earlier ones beneath it in the
            // order added, so Back walks down toward home.
            taskStackBuilder.startActivities()
            // Finishing keeps the rename screen out of the back stack the user returns through.
            finish()
        }
    }

    /**
     * Turns off the up arrow in the base activity's app bar for this screen.
     */
    override val displayHomeAsUpEnabled: Boolean = false
}
