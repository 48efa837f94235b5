/*
 * Hosts a device-scoped onboarding screen that shows one of two Compose navigation graphs, picked
 * from the user's premium status and a feature gate. createIntent writes the device and mode
 * extras, and the lazy properties read them back. Reading either extra throws if it is absent. In
 * onCreate, a coroutine collects the premium flow into premiumState, and nothing is drawn until
 * the first value arrives. The alarm time picker is a bottom sheet whose result returns through
 * the listener registered in onStart and goes into the view model. Both graphs exit by starting
 * AdultRemoteActivity.
 */
package com.lornerel.rest.feature.remote.adult.onboardingV4

import org.koin.compose.LocalKoinScope
import intents.IntentFactory
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.composables2.appRoot
import app.core.hourMinuteToDate
import app.core.millisToHourMinute
import paywall2.GetSubscriberInfo
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import domain.mapping.toParcelable
import app.feature.FeatureGateChecker
import app.iot.ScopedActivity
import app.navigation.NavRoute
import app.platform.enableEdgeToEdge
import app.routine4.IoTDevice
import sheets.TimePickerBottomSheet
import di.LocalKoinScopeProvider
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.remote.adult.AdultRemoteActivity
import kotlinx.coroutines.launch
import onboarding.nav.OnboardingNavHost
import onboarding4.RestoreV4OnboardingNavViewModel
import onboarding4.RestoreAlarmSetupViewModel
import org.koin.android.ext.android.inject
import lorvinia.LorviNiaNavGraph

class RestoreV4OnboardingActivity : ScopedActivity() {

    /**
     * On API 33 and up the typed getSerializable is used, and the deprecated untyped call below
     * that. A missing extra or a value of the wrong type throws on first access, which happens
     * only when the non-premium graph composes.
     */
    private val mode: RestoreV4OnboardingNavViewModel.ItemAction by lazy {
        intent?.extras?.run {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                    getSerializable(KEY_MODE, RestoreV4OnboardingNavViewModel.ItemAction::class.java)
                else -> @Suppress("DEPRECATION") getSerializable(KEY_MODE)
            }
        } as? RestoreV4OnboardingNavViewModel.ItemAction
            ?: throw IllegalArgumentException("missing intent extra with: $KEY_MODE")
    }

    /**
     * Keys other than the alarm-time key are ignored. The sheet returns epoch millis, and these
     * are turned into hour and minute. If the sheet's key is absent, Bundle.getLong yields 0.
     */
    private val fragmentResultListener = { requestKey: String, bundle: Bundle ->
        when (requestKey) {
            FRAGMENT_RESULT_ALARM_TIME -> {
                val selectedTime =
                    bundle.getLong("TimePickerBottomSheet.request_key_selected_time").millisToHourMinute()
                viewModel.setSelectedTime(selectedTime)
            }
        }
    }

    /**
     * Derived from ioTDevice, so the first use of deviceComponent forces the device extra to be
     * parsed.
     */
    private val injector: IoTDeviceScope by lazy {
        ioTDevice.toIoTDeviceScope()
    }

    private val ioTDevice: IoTDeviceParcelable by lazy {
        intent?.extras?.run {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                    getParcelable(KEY_IOT_DEVICE, IoTDeviceParcelable::class.java)

                else -> @Suppress("DEPRECATION") getParcelable<Parcelable>(KEY_IOT_DEVICE)
            }
        } as? IoTDeviceParcelable
            ?: throw IllegalArgumentException("missing intent extra with key: $KEY_IOT_DEVICE")
    }

    /**
     * The lambda defers scope lookup until the view model is first used, so the device scope is
     * built lazily and not during construction.
     */
    private val viewModel: RestoreAlarmSetupViewModel by scopedViewModel(scope = { deviceComponent })

    private val featureFlags: FeatureGateChecker by inject()

    private val getSubscriberInfo: GetSubscriberInfo by inject()

    // Stays null until the premium state has been emitted
    private val premiumState = mutableStateOf<Boolean?>(null)

    override val deviceRepository: IoTDeviceParcelable get() = ioTDevice

    override val deviceComponent: IoTDeviceScope get() = injector

    @OptIn(ExperimentalFoundationApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The coroutine runs in lifecycleScope, so collection stops when the activity is
        // destroyed. The gate is checked again on every emission. For example, with the gate off
        // and hasPremium true, the result is false and the standard onboarding graph is shown.
        lifecycleScope.launch {
            getSubscriberInfo
                .hasPremiumFlow
                .collect { hasPremium ->
                    premiumState.value =
                        featureFlags.isEnabled(FeatureGateChecker.FeatureGate.AndroidLorviNiaRollout) && hasPremium
                }
        }
        window.enableEdgeToEdge()
        setContent {
            appRoot {
                // Composables below resolve Koin dependencies from the device scope, both directly
                // and through the provider lambda. Passing null for the overscroll configuration
                // turns off overscroll effects.
                CompositionLocalProvider(
                    LocalKoinScopeProvider provides { deviceComponent.scope },
                    LocalKoinScope provides deviceComponent.scope,
                    LocalOverscrollConfiguration provides null,
                ) {
                    OnboardingContent()
                }
            }
        }
        // The screen stays awake while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStart() {
        super.onStart()
        // This call runs on every start. A listener registered again for the same key replaces the
        // earlier one, and results are delivered only while this activity is at least started.
        supportFragmentManager.setFragmentResultListener(
            FRAGMENT_RESULT_ALARM_TIME,
            this, fragmentResultListener
        )
    }

    @Composable
    private fun OnboardingContent() {
        // While premiumState is still null, the else branch renders nothing.
        when (premiumState.value) {
            // The premium graph always exits to the remote with the Bedtime route.
            true -> LorviNiaNavGraph(closeAction = {
                openRemoteWithMode(NavRoute.Bedtime)
            })

            // Here the nav host chooses the exit route, which may be null.
            false -> OnboardingNavHost(
                mode = mode,
                alarmSetupViewModel = viewModel,
                showTimePicker = ::showAlarmTimePicker,
                closeAction = ::openRemoteWithMode
            )

            else -> Unit
        }
    }

    private fun openRemoteWithMode(route: NavRoute?) {
        // CLEAR_TOP clears activities above an existing AdultRemoteActivity in the task. setFlags
        // replaces any flags the factory had set on the intent. A null route leaves the start
        // screen to the remote's graph.
        startActivity(
            AdultRemoteActivity
                .createIntent(this, deviceRepository, defaultRoute = route)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        )
    }

    /**
     * The sheet opens preset to the view model's current time and uses the same request key the
     * listener matches.
     */
    private fun showAlarmTimePicker() {
        TimePickerBottomSheet.show(
            fragmentManager = supportFragmentManager,
            title = getString(R.string.alarm),
            requestKey = FRAGMENT_RESULT_ALARM_TIME,
            selectedTime = viewModel.viewState.value.selectedTime.hourMinuteToDate(),
        )
    }

    companion object IntentFactory {

        private const val KEY_IOT_DEVICE = "AdultV4OnboardingActivity.extra.iot_device"
        private const val KEY_MODE = "AdultV4OnboardingActivity.extra.mode"
        private const val FRAGMENT_RESULT_ALARM_TIME = "AdultV4OnboardingActivity.alarm_time_request_key"

        /**
         * The mode defaults to ALL. bundleOf stores the mode as a Serializable and the device as
         * its parcelable form, which matches the getSerializable and getParcelable reads above.
         */
        fun createIntent(
            context: Context,
            ioTDevice: IoTDevice,
            mode: RestoreV4OnboardingNavViewModel.ItemAction = RestoreV4OnboardingNavViewModel.ItemAction.ALL
        ): Intent {
            return Intent(context, RestoreV4OnboardingActivity::class.java).apply {
                putExtras(
                    bundleOf(
                        KEY_IOT_DEVICE to ioTDevice.toParcelable(),
                        KEY_MODE to mode,
                    )
                )
            }
        }
    }
}
