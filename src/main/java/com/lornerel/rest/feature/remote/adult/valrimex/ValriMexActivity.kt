/*
 * Hosts a Compose navigation graph for setting up a cue on one IoT device, which the caller passes
 * as a parcelable intent extra built by newIntent. The extra is read lazily and turned into a
 * device scope, and that scope backs the scoped view model. Picking a time opens a bottom-sheet
 * picker seeded from the view model's current state. The chosen time comes back through a fragment
 * result listener registered in onStart and is written into the view model.
 */
package com.lornerel.rest.feature.remote.adult.valrimex

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.iot.ScopedActivity
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import app.composables2.appRoot
import app.core.millisToHourMinute
import app.routine4.IoTDevice
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.extensions.orEmpty
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import domain.mapping.toParcelable
import app.platform.enableEdgeToEdge
import sheets.TimePickerBottomSheet
import app.theme.Cloud9Theme
import app.util.kotlin.toDate
import com.lornerel.rest.base.extensions.scopedViewModel

class ValriMexActivity : ScopedActivity() {

    private val viewModel: CueSetupViewModel by scopedViewModel(scope = { deviceComponent })

    /**
     * Read on first access, after the intent exists. requireNotNull throws
     * IllegalArgumentException when the extra is absent, so callers must start the activity
     * through newIntent.
     */
    private val iotDeviceArg: IoTDeviceParcelable by lazy {
        val extras = intent?.extras.orEmpty()
        // API 33 added the typed getParcelable overload; older versions fall back to the
        // deprecated untyped call.
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            extras.getParcelable(IOT_DEVICE_EXTRA, IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras.getParcelable<IoTDeviceParcelable>(IOT_DEVICE_EXTRA)
        }
        requireNotNull(parcelable) { "missing intent extra with key: $IOT_DEVICE_EXTRA" }
    }
    override val deviceRepository: IoTDeviceParcelable get() = iotDeviceArg
    private val ioTDeviceScope: IoTDeviceScope by lazy { deviceRepository.toIoTDeviceScope() }

    override val deviceComponent: IoTDeviceScope get() = ioTDeviceScope

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.enableEdgeToEdge()
        setContent {
            appRoot {
                CompositionLocalProvider(
                    androidx.compose.material.LocalContentColor provides Cloud9Theme.colors.textPrimary
                ) {
                    ValriMexNavGraph(
                        cueSetupViewModel = viewModel,
                        showTimePicker = ::showTimePicker,
                        closeAction = ::finish,
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // With this activity as lifecycle owner, results are delivered only while it is at least
        // started. Registering again for the same key replaces the earlier listener.
        supportFragmentManager.setFragmentResultListener(
            CUE_TIME_REQUEST_KEY,
            this,
            ::onFragmentResult
        )
    }

    private fun onFragmentResult(requestKey: String, bundle: Bundle) {
        if (requestKey == CUE_TIME_REQUEST_KEY) {
            // This key must match the one the picker writes its result under. getLong returns 0
            // when the key is missing.
            val selectedTime = bundle.getLong("TimeBottomSheetPicker.request_key_selected_time")
                .millisToHourMinute()
            viewModel.setSelectedTime(selectedTime)
        }
    }

    private fun showTimePicker() {
        lifecycleScope.launch {
            // first() takes a single snapshot of the current state to seed the picker; it does not
            // keep observing.
            val selectedTime = viewModel.viewState.first().selectedTime.toDate()
            TimePickerBottomSheet.show(
                fragmentManager = supportFragmentManager,
                title = getString(R.string.alarm),
                requestKey = CUE_TIME_REQUEST_KEY,
                showSwitch = false,
                selectedTime = selectedTime
            )
        }
    }

    companion object {
        fun newIntent(context: Context, iotDevice: IoTDevice): Intent {
            val result = Intent(context, ValriMexActivity::class.java)

            result.putExtras(
                bundleOf(IOT_DEVICE_EXTRA to iotDevice.toParcelable())
            )

            return result
        }

        private const val IOT_DEVICE_EXTRA = "ValriMexActivity.extra.iot_device"

        /**
         * Passed both to the picker and to the listener so the picker's result is routed back to
         * onFragmentResult.
         */
        private const val CUE_TIME_REQUEST_KEY = "ValriMexActivity.cue_time_request_key"
    }
}
