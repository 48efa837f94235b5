package com.lornerel.rest.feature.remote.restore

import android.os.Build
import android.os.Bundle
import app.device4.HatchDevice
import app.extensions.activityIoTDeviceViewModel
import app.iot.IoTDeviceBoundActivity
import app.routine4.IoTDevice
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import app.extensions.orEmpty

/**
 * The Restore remote: hosts its routine screen ([RoutineFragment]) for the device passed by
 * IoTDeviceIntentFactory under [EXTRA_IOT_DEVICE].
 */
class RestoreRemoteActivity : IoTDeviceBoundActivity(R.layout.activity_restore_remote) {

    // The device is required; a missing extra is a programming error.
    override val iotDevice: IoTDevice by lazy {
        val extras = intent?.extras.orEmpty()
        val parcelable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras.getParcelable(EXTRA_IOT_DEVICE, IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras.getParcelable<IoTDeviceParcelable>(EXTRA_IOT_DEVICE)
        }
        requireNotNull(parcelable) { "missing intent extra with key: $EXTRA_IOT_DEVICE" }
    }

    override val deviceInfo: HatchDevice by activityIoTDeviceViewModel { iotDevice }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, RoutineFragment.newInstance(iotDevice.macAddress), "RoutineFragment")
                .commit()
        }
    }

    companion object {
        const val EXTRA_IOT_DEVICE = "RestoreRemoteActivity.extra.iot_device"
    }
}
