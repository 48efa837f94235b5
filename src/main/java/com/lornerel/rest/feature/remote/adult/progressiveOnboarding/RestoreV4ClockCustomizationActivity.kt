/*
 * Shows a clock-customization onboarding step for one device taken from the launching intent. As
 * in the alarm-toggle step, the device is read lazily from the extras and turned into a device
 * scope. ClockSettingsViewModel is resolved from that scope. Either screen action records the
 * restore and finishes the activity. The customize action also launches SettingsActivity, with a
 * clock-settings URI built from the app host and the device's product id.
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
import app.onboarding3.RestoreV4CustomizeClockScreen
import app.onboarding4.ClockSettingsViewModel
import app.platform.enableEdgeToEdge
import app.extensions.orEmpty
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.settings.SettingsActivity
import domain.mapping.toParcelable
import app.routine4.IoTDevice
import com.lornerel.rest.base.extensions.scopedViewModel

class RestoreV4ClockCustomizationActivity : ScopedActivity() {

    /**
     * Typed as the parcelable model itself because openSettings reads product.id and macAddress
     * from it.
     */
    override val deviceRepository: IoTDeviceParcelable by lazy {
        val extras = intent?.extras.orEmpty()
        // The typed getParcelable overload is only available from API 33.
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            extras.getParcelable(KEY_DEVICE, IoTDeviceParcelable::class.java)
        } else {
            extras.getParcelable<IoTDeviceParcelable>(KEY_DEVICE)
        }
        requireNotNull(parcelable) { "missing intent extra with key: $KEY_DEVICE" }
    }

    override val deviceComponent: IoTDeviceScope by lazy { deviceRepository.toIoTDeviceScope() }

    /**
     * The first access resolves deviceComponent and then deviceRepository in turn, so a missing
     * extra surfaces here too.
     */
    private val viewModel: ClockSettingsViewModel by scopedViewModel(scope = { deviceComponent })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.enableEdgeToEdge()
        setContent {
            appRoot(scope = { deviceComponent.scope }) {
                // Both actions record the restore and finish; only customizing also opens
                // settings, with settings started before finish.
                RestoreV4CustomizeClockScreen(
                    onClose = {
                        viewModel.restoreCustomizeClock()
                        finish()
                    },
                    navigateToClockSettings = {
                        viewModel.restoreCustomizeClock()
                        openSettings()
                        finish()
                    }
                )
            }
        }
    }

    /**
     * The settings screen is opened straight to the device's own settings, found by its MAC
     * address, at the built clock URI. This must run before finish, since it starts from this
     * activity's context.
     */
    private fun openSettings() {
        // The host comes from a string resource, so the URI follows whatever that resource holds
        // in each build.
        val host = getString(R.string.app_host)
        val speakerPlayUri = viewModel.buildClockSettingsUri(host, deviceRepository.product.id)
        startActivity(
            SettingsActivity.buildIntent(
                context = this,
                macAddress = deviceRepository.macAddress,
                launchDeviceSettings = true,
                uri = speakerPlayUri
            )
        )
    }

    companion object {
        private const val KEY_DEVICE: String =
            "RestoreV4ClockCustomizationActivity.extra.iot.device"

        /**
         * The extra key matches the one deviceRepository reads and differs from the alarm-toggle
         * activity's key.
         */
        fun createIntent(context: Context, device: IoTDevice): Intent {
            val intent = Intent(context, RestoreV4ClockCustomizationActivity::class.java)
            val extras = bundleOf(KEY_DEVICE to device.toParcelable())
            intent.putExtras(extras)
            return intent
        }
    }
}
