package com.lornerel.rest.feature.peripheral

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.os.bundleOf
import com.lornerel.lib.di.DeviceScope
import com.lornerel.rest.base.domain.model.IoTDeviceParcelable
import com.lornerel.rest.base.extensions.orEmpty
import com.lornerel.rest.base.extensions.readStringExtra
import com.lornerel.rest.connectivity.iot.BaseIoTDeviceActivity
import com.lornerel.lib.domain.model.iot.IoTDevice
import feature.peripheral.ManageHeadphonesScreen
import parcel.asIoTDeviceParcelable
import scope.ScopedContent

/**
 * Hosts the headphones management UI ([ManageHeadphonesScreen]) in a standalone Activity.
 */
class ManageHeadphonesActivity : BaseIoTDeviceActivity() {

    private val macAddressArg by readStringExtra(ARG_HEADPHONES_MAC_ADDRESS)

    private val nameArg by readStringExtra(ARG_HEADPHONES_NAME)

    /**
     * Read lazily, so the intent is only consulted once iotDevice is first used. A missing extra
     * throws with the key in the message rather than yielding null.
     */
    private val iotDeviceLazy = lazy {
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

    override val iotDevice: IoTDevice by iotDeviceLazy

    /**
     * Held in a lazy so every provideDiComponent() call, including the ScopedContent provider,
     * returns the same DeviceScope instance.
     */
    private val diComponentLazy = lazy {
        createDiComponent()
    }

    override fun provideDiComponent(): DeviceScope {
        return diComponentLazy.value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            ScopedContent(
                provider = { provideDiComponent().scope() },
            ) {
                // Calibration opens as a new Activity on top, and this screen stays until exitScreen
                // calls finish().
                ManageHeadphonesScreen(
                    headphonesMac = macAddressArg,
                    exitScreen = { finish() },
                    launchCalibration = {
                        startActivity(
                            CalibrateWhisperActivity.createIntent(
                                this,
                                iotDevice,
                                macAddressArg,
                                nameArg,
                            ),
                        )
                    },
                )
            }
        }
    }

    private fun createDiComponent(): DeviceScope {
        return DeviceScope(deviceParams)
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

        fun createIntent(
            context: Context,
            ioTDevice: IoTDevice,
            headphonesMac: String,
            headphonesName: String,
        ): Intent = Intent(context, ManageHeadphonesActivity::class.java).apply {
            putExtras(
                bundleOf(
                    ARG_IOT_DEVICE to ioTDevice.asIoTDeviceParcelable(),
                    ARG_HEADPHONES_MAC_ADDRESS to headphonesMac,
                    ARG_HEADPHONES_NAME to headphonesName,
                ),
            )
        }
    }
}
