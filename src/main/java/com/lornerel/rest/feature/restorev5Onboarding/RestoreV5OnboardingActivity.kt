/*
 * Opens an onboarding flow for one device. createIntent puts the device into the launch intent as
 * a parcelable extra, and the activity reads it back lazily under the same key. The device is
 * turned into a DeviceScope, and the Compose content gets that scope's getScope() through
 * ScopedContent while it hosts the root navigation graph. When the graph calls onDone, the
 * activity finishes.
 */
package com.lornerel.rest.feature.restorev5Onboarding

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.compose.rememberNavController
import co.vallenor.android.utils.setEdgeToEdge
import com.lornerel.lib.di.DeviceScope
import com.lornerel.lib.di.toIoTDeviceScope
import com.lornerel.rest.base.domain.model.IoTDeviceParcelable
import com.lornerel.rest.base.extensions.orEmpty
import com.lornerel.rest.feature.restorev5Onboarding.navigation.RestoreV5OnboardingRootGraph
import com.lornerel.lib.domain.model.iot.IoTDevice
import parcel.toParcelable
import scopeui.ScopedContent

class RestoreV5OnboardingActivity : AppCompatActivity() {
    /**
     * This is read only on first access, and the result is kept for the life of the activity
     * instance. If the extra is absent or has the wrong type, getParcelable yields null and the
     * read throws IllegalArgumentException.
     */
    private val ioTDevice: IoTDeviceParcelable by lazy {
        val extraString = EXTRA_IOT_DEVICE
        (
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.extras.orEmpty().getParcelable(extraString, IoTDeviceParcelable::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent?.extras.orEmpty().getParcelable<IoTDeviceParcelable>(extraString)
            }
        ) ?: throw IllegalArgumentException("missing intent extra with key: $extraString")
    }

    /**
     * The scope is built from the parsed device on first use, so every scopeProvider call reuses
     * the same DeviceScope.
     */
    private val scope: DeviceScope by lazy {
        ioTDevice.toIoTDeviceScope()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEdgeToEdge(window)

        setContent {
            // The controller is remembered across recompositions, so navigation state isn't reset
            // on redraw.
            val navController = rememberNavController()
            ScopedContent(scopeProvider = { scope.getScope() }) {
                RestoreV5OnboardingRootGraph(navController = navController, onDone = { finish() })
            }
        }
    }

    companion object {
        /**
         * This wraps the device with toParcelable under the same key that ioTDevice reads back.
         */
        fun createIntent(
            context: Context,
            ioTDevice: IoTDevice,
        ) =
            Intent(context, RestoreV5OnboardingActivity::class.java)
                .putExtras(bundleOf(EXTRA_IOT_DEVICE to ioTDevice.toParcelable()))
    }
}

private const val EXTRA_IOT_DEVICE = "RestoreV5OnboardingActivity.extra_iot_device"
