/*
 * Shows an alarm-toggle onboarding step for one device that is passed in the launching intent.
 * createIntent stores the device as a parcelable extra, and deviceRepository reads it back on
 * first use. deviceComponent builds a device scope from that device, and both the view model and
 * the composable tree resolve against it. When the screen closes, the step is recorded as restored
 * before the activity finishes.
 */
package com.lornerel.rest.feature.remote.adult.progressiveOnboarding

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.os.bundleOf
import app.composables2.appRoot
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.iot.ScopedActivity
import app.onboarding3.alarmToggleScreen
import app.onboarding4.AlarmToggleOnboardingViewModel
import app.platform.enableEdgeToEdge
import app.extensions.orEmpty
import app.routine4.IoTDevice
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import domain.mapping.toParcelable
import com.lornerel.rest.base.extensions.scopedViewModel

class RestoreV4AlarmToggleActivity : ScopedActivity() {

    /**
     * The extra is read lazily, so this only runs once something touches the device, which is
     * after the activity has its intent.
     */
    override val deviceRepository: IoTDevice by lazy {
        val extras = intent?.extras.orEmpty()
        // The typed getParcelable overload is only available from API 33.
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            extras.getParcelable(KEY_DEVICE, IoTDeviceParcelable::class.java)
        } else {
            extras.getParcelable<IoTDeviceParcelable>(KEY_DEVICE)
        }
        // A missing or unreadable extra throws IllegalArgumentException on first access, so this
        // screen cannot be opened without createIntent.
        requireNotNull(parcelable) { "missing intent extra with key: $KEY_DEVICE" }
    }

    /**
     * Reading this forces deviceRepository first, so it fails the same way when the extra is
     * absent.
     */
    override val deviceComponent: IoTDeviceScope by lazy { deviceRepository.toIoTDeviceScope() }

    private val viewModel: AlarmToggleOnboardingViewModel by scopedViewModel(scope = { deviceComponent })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.enableEdgeToEdge()
        setContent {
            // Child composables resolve against the same device scope as viewModel, so both see the
            // same device. Closing the step, by its close icon or its button, records it as done.
            appRoot(scope = { deviceComponent.scope }) {
                alarmToggleScreen(onClose = {
                    viewModel.restoreAlarmToggleOnboarding()
                    finish()
                })
            }
        }
    }

    companion object {
        private const val KEY_DEVICE: String = "RestoreV4AlarmToggleActivity.extra.iot.device"

        /**
         * The device is stored under the same KEY_DEVICE that deviceRepository reads, which keeps
         * the writer and the reader in step.
         */
        fun createIntent(context: Context, device: IoTDevice): Intent {
            val intent = Intent(context, RestoreV4AlarmToggleActivity::class.java)
            val extras = bundleOf(KEY_DEVICE to device.toParcelable())
            intent.putExtras(extras)
            return intent
        }
    }
}
