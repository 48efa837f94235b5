/*
 * Runs a two-step whisper calibration flow in Compose: a prompt screen, then the calibration
 * screen. The device comes from the parcelable "Device" extra and is turned into a device scope
 * that the composition root reads. The MAC and name come from the required string extras. Callers
 * should build the intent with createIntent so all three extras are present. Skipping from the
 * prompt or leaving the flow finishes the activity.
 */
package com.lornerel.rest.feature.peripheral

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.os.bundleOf
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.composables.navigation.viewModelComposable
import app.composables2.appRoot
import app.di2.toIoTDeviceScope
import app.extensions.orEmpty
import app.extensions.requiredStringExtra
import app.iot.ScopedActivity
import app.routine4.IoTDevice
import feature.peripheral.CalibrateWhisperFlow
import feature.peripheral.OnboardCalibrationPrompt
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import domain.mapping.toParcelable

class CalibrateWhisperActivity : ScopedActivity() {

    override val deviceRepository: IoTDevice by lazy {
        val extras = intent?.extras.orEmpty()
        // API 33 added the class-typed getParcelable overload, and older versions fall back to the
        // untyped call.
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            extras.getParcelable("Device", IoTDeviceParcelable::class.java)
        } else {
            extras.getParcelable<IoTDeviceParcelable>("Device")
        }
        // Throws IllegalArgumentException on first access when the Device extra is absent, for
        // example when deviceComponent is first read.
        requireNotNull(parcelable) { "missing intent extra with key: Device" }
    }

    /**
     * Built from deviceRepository on first access, so the Device extra is parsed only when the
     * scope is first needed.
     */
    override val deviceComponent by lazy {
        deviceRepository
            .toIoTDeviceScope()
    }

    private val whisperMac by requiredStringExtra(key = "WhisperMac")
    private val whisperName by requiredStringExtra(key = "WhisperName")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // The scope is passed as a lambda, so deviceComponent, and with it the Device extra,
            // is evaluated only when appRoot invokes it.
            appRoot(scope = { deviceComponent.scope }) {
                val navController = rememberNavController()

                // The prompt route is the start destination, so the prompt is always shown first.
                NavHost(navController, "/prompt-for-calibrate") {
                    viewModelComposable(route = "/prompt-for-calibrate") {
                        // Going to calibration pushes a new destination, so Back from calibration
                        // returns to this prompt. Skipping closes the whole activity.
                        OnboardCalibrationPrompt(
                            whisperMac = whisperMac,
                            goToCalibration = { navController.navigate(route = "/perform-calibration") },
                            skipCalibration = { this@CalibrateWhisperActivity.finish() }
                        )
                    }
                    viewModelComposable(route = "/perform-calibration") {
                        // The flow's exit callback finishes the activity, so leaving it closes
                        // both screens at once.
                        CalibrateWhisperFlow(
                            whisperMac = whisperMac,
                            whisperName = whisperName,
                            exit = { finish() }
                        )
                    }
                }
            }
        }
    }

    /**
     * Being a named companion, createIntent can still be called as
     * CalibrateWhisperActivity.createIntent.
     */
    companion object IntentBuilder {
        fun createIntent(
            context: Context, ioTDevice: IoTDevice, whisperMac: String, whisperName: String
        ): Intent {
            // Builds an explicit intent for this activity. The device is converted to its
            // parcelable form before it goes into the extras.
            return Intent(context, CalibrateWhisperActivity::class.java).apply {
                // Keys must match the ones read by deviceRepository, whisperMac and whisperName above.
                putExtras(
                    bundleOf(
                        "Device" to ioTDevice.toParcelable(),
                        "WhisperMac" to whisperMac,
                        "WhisperName" to whisperName
                    )
                )
            }
        }
    }
}
