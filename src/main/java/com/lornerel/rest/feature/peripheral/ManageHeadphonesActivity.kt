package com.lornerel.rest.feature.peripheral

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.os.bundleOf
import app.composables2.appRoot
import app.di2.toIoTDeviceScope
import app.extensions.orEmpty
import app.extensions.requiredStringExtra
import app.iot.ScopedActivity
import app.routine4.IoTDevice
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import domain.mapping.toParcelable
import feature.peripheral.ManageHeadphonesScreen

/**
 * Hosts the headphones management UI ([ManageHeadphonesScreen]) in a standalone Activity.
 */
class ManageHeadphonesActivity : ScopedActivity() {

    private val macAddressArg by requiredStringExtra(key = ARG_HEADPHONES_MAC_ADDRESS)

    private val nameArg by requiredStringExtra(key = ARG_HEADPHONES_NAME)

    /**
     * Read lazily, so the intent is only consulted once the device is first used. A missing extra
     * throws with the key in the message rather than yielding null.
     */
    override val deviceRepository: IoTDevice by lazy {
        val key = ARG_IOT_DEVICE
        requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.extras.orEmpty().getParcelable(
                    key,
                    IoTDeviceParcelable::class.java,
                )
            } else {
                @Suppress("DEPRECATION")
                intent?.extras.orEmpty().getParcelable<IoTDeviceParcelable>(key)
            },
        ) { "missing intent extra with key: $key" }
    }

    /**
     * Held in a lazy so every read, including the appRoot scope provider, returns the same device
     * scope.
     */
    override val deviceComponent by lazy {
        deviceRepository.toIoTDeviceScope()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            appRoot(scope = { deviceComponent.scope }) {
                // Calibration opens as a new Activity on top, and this screen stays until exitScreen
                // calls finish().
                ManageHeadphonesScreen(
                    headphonesMac = macAddressArg,
                    exitScreen = { finish() },
                    launchCalibration = {
                        startActivity(
                            CalibrateWhisperActivity.createIntent(
                                this,
                                deviceRepository,
                                macAddressArg,
                                nameArg,
                            ),
                        )
                    },
                )
            }
        }
    }

    companion object {
        /**
         * These keys are shared by createIntent and the readers above. Renaming one side leaves
         * the extra unfound, and the device lookup then throws.
         */
        private const val ARG_IOT_DEVICE = "ManageHeadphonesFragment.arg.iot_device"
        private const val ARG_HEADPHONES_MAC_ADDRESS =
            "ManageHeadphonesFragment.arg.headphones_mac_address"
        private const val ARG_HEADPHONES_NAME = "ManageHeadphonesFragment.arg.headphones_name"

        fun newIntent(
            context: Context,
            ioTDevice: IoTDevice,
            headphonesMac: String,
            headphonesName: String,
        ): Intent = Intent(context, ManageHeadphonesActivity::class.java).apply {
            putExtras(
                bundleOf(
                    ARG_IOT_DEVICE to ioTDevice.toParcelable(),
                    ARG_HEADPHONES_MAC_ADDRESS to headphonesMac,
                    ARG_HEADPHONES_NAME to headphonesName,
                ),
            )
        }
    }
}
