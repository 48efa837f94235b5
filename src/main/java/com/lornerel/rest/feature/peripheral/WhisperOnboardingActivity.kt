/*
 * An activity runs a four-step onboarding for a Whisper peripheral inside a Compose navigation
 * graph: a calibration prompt, an optional calibration flow, a sunrise education screen, then a
 * power education screen. Its launch intent, built by createIntent, carries the device parcelable,
 * the Whisper's MAC and name, and a flag, all read lazily from extras. The device parcelable backs
 * deviceRepository and, through toIoTDeviceScope, deviceComponent, whose scope is handed to the UI
 * root. When the last screen completes, the activity finishes, first opening home plus the
 * device's remote screen if the flag was set.
 */
package com.lornerel.rest.feature.peripheral

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.TaskStackBuilder
import androidx.core.os.bundleOf
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.composables.navigation.viewModelComposable
import app.composables2.appRoot
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.extensions.requiredStringExtra
import app.extensions.orEmpty
import app.extensions.requiredBooleanExtra
import app.iot.ScopedActivity
import feature.peripheral.CalibrateWhisperFlow
import feature.peripheral.OnboardCalibrationPrompt
import feature.peripheral.PowerEducationScreen
import feature.peripheral.SunriseEducationScreen
import app.routine4.IoTDevice
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.feature.remote.IoTDeviceIntentFactory
import domain.mapping.toParcelable
import org.koin.android.ext.android.inject

class WhisperOnboardingActivity : ScopedActivity() {
    /**
     * Resolved once, on first access; requireNotNull throws IllegalArgumentException when the
     * Device extra is absent.
     */
    private val iotDeviceHolder: IoTDeviceParcelable by lazy {
        // API 33 added the class-typed getParcelable overload; older releases only offer the
        // deprecated untyped one.
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            intent?.extras.orEmpty().getParcelable("Device", IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent?.extras.orEmpty().getParcelable<IoTDeviceParcelable>("Device")
        }
        requireNotNull(parcelable) { "missing intent extra with key: Device" }
    }
    override val deviceRepository: IoTDeviceParcelable get() = iotDeviceHolder

    /**
     * Created lazily from the device on first use, so every later read of deviceComponent returns
     * this same instance.
     */
    private val stateHolder: IoTDeviceScope by lazy {
        deviceRepository.toIoTDeviceScope()
    }
    override val deviceComponent: IoTDeviceScope get() = stateHolder

    /**
     * These three extra keys must match the ones written in createIntent.
     */
    private val whisperMac: String by requiredStringExtra("WhisperMac")

    private val whisperName: String by requiredStringExtra("WhisperName")

    private val openLampWhenDone: Boolean by requiredBooleanExtra("OpenLampWhenDone")

    private val intentFactory: IoTDeviceIntentFactory by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Passing a lambda defers reading deviceComponent until appRoot asks for the scope.
            appRoot(scope = { deviceComponent.scope }) {
                val navController = rememberNavController()
                NavHost(navController, startDestination = "/prompt-for-calibrate") {
                    viewModelComposable(
                        "/prompt-for-calibrate",
                    ) {
                        // goToCalibration leads into the calibration flow, while the trailing
                        // lambda skips it and goes straight to sunrise education.
                        OnboardCalibrationPrompt(
                            whisperMac,
                            goToCalibration = {
                                navController.navigate("/perform-calibration")
                            },
                        ) {
                            navController.navigate("/sunrise-education")
                        }
                    }
                    viewModelComposable(
                        "/perform-calibration",
                    ) {
                        // Once calibration completes it joins the skip path at /sunrise-education,
                        // so both routes reach the same education screens.
                        CalibrateWhisperFlow(
                            whisperMac,
                            whisperName,
                        ) {
                            navController.navigate("/sunrise-education")
                        }
                    }
                    viewModelComposable("/sunrise-education") {
                        SunriseEducationScreen {
                            navController.navigate("/power-education")
                        }
                    }
                    viewModelComposable("/power-education") {
                        val context: Context = LocalContext.current
                        PowerEducationScreen {
                            // When the flag is false only finish runs, revealing whatever activity
                            // lay beneath this one.
                            if (openLampWhenDone) {
                                // Open the device's remote screen on top of the home screen
                                TaskStackBuilder.create(context).run {
                                    addNextIntent(HomeActivity.makeIntent(context))
                                    addNextIntent(
                                        intentFactory.createRemoteIntent(
                                            context,
                                            deviceRepository,
                                        ),
                                    )
                                    startActivities()
                                }
                            }
                            // Runs in both branches, so the onboarding never stays behind the
                            // screens it launched.
                            finish()
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The openLampHomeAtEnd argument is stored under the OpenLampWhenDone key; for example,
         * passing true makes the final screen open home and the remote.
         */
        fun createIntent(
            context: Context,
            iotDevice: IoTDevice,
            whisperName: String,
            whisperMac: String,
            openLampHomeAtEnd: Boolean,
        ): Intent =
            Intent(context, WhisperOnboardingActivity::class.java)
                .putExtras(
                    bundleOf(
                        "Device" to iotDevice.toParcelable(),
                        "WhisperMac" to whisperMac,
                        "WhisperName" to whisperName,
                        "OpenLampWhenDone" to openLampHomeAtEnd,
                    ),
                )
    }
}
