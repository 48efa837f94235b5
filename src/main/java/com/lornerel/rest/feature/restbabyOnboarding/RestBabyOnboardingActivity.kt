/*
 * Shows the baby-monitor onboarding flow for one IoT device, read from an intent extra, inside a
 * Koin scope built for that device. Callers should build the intent through start or createIntent
 * in the companion, which write the device under the same key that the lazy iotDevice property
 * reads; any deep-link Uri goes into the intent data. The device, its scope and the logger are all
 * resolved lazily, and are first used inside setContent after super.onCreate.
 * RestBabyOnboardingRootGraph receives the MAC address, product, logger and a finish callback.
 */
package com.lornerel.rest.feature.restbabyOnboarding

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.remember
import androidx.core.os.bundleOf
import androidx.navigation.compose.rememberNavController
import co.vallenor.android.utils.makeFullScreenBehindStatusBar
import co.vallenor.rest.usecase.logging.LogPageViewed
import com.lornerel.lib.di.DeviceScope
import com.lornerel.lib.di.toIoTDeviceScope
import com.lornerel.rest.base.domain.model.IoTDeviceParcelable
import com.lornerel.rest.base.extensions.orEmpty
import com.lornerel.rest.feature.restbabyOnboarding.navigation.RestBabyOnboardingRootGraph
import com.lornerel.lib.domain.model.iot.IoTDevice
import koinscope.ScopedKoinContext
import org.koin.android.ext.android.inject
import parcel.toParcelable

class RestBabyOnboardingActivity : AppCompatActivity() {
    /**
     * Read once on first access. It throws IllegalArgumentException if the extra is absent, so an
     * intent not built by createIntent crashes the first time composition reads it.
     */
    val iotDevice: IoTDeviceParcelable
            by lazy {
                val extras = intent?.extras.orEmpty()
                // The typed getParcelable overload exists only from API 33, so older versions fall
                // back to the deprecated untyped call with the same key.
                val parcelable: IoTDeviceParcelable? = if (Build.VERSION.SDK_INT >= 33) {
                    extras.getParcelable(
                        "RestBabyOnboardingActivity.extra.iot_device",
                        IoTDeviceParcelable::class.java,
                    )
                } else {
                    @Suppress("DEPRECATION")
                    extras.getParcelable<IoTDeviceParcelable>("RestBabyOnboardingActivity.extra.iot_device")
                }
                parcelable ?: throw IllegalArgumentException(
                    "missing intent extra with key: RestBabyOnboardingActivity.extra.iot_device",
                )
            }
    val logPageViewed: LogPageViewed by inject(
        mode = LazyThreadSafetyMode.SYNCHRONIZED
    )
    /**
     * Built once per activity instance from iotDevice, so reading it also forces iotDevice to
     * resolve.
     */
    val ioTDeviceScope: DeviceScope by lazy { createIoTDeviceScope() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.makeFullScreenBehindStatusBar()
        setContent {
            // remember keeps one lambda across recompositions, so ScopedKoinContext gets a stable
            // provider that reads ioTDeviceScope only when invoked.
            val scope = remember { { ioTDeviceScope.scope } }
            ScopedKoinContext(coreScope = scope) {
                val navController = rememberNavController()
                // Kept as one remembered instance so recompositions of the graph get the same
                // finish callback.
                val finishActivity = remember { { finish() } }
                RestBabyOnboardingRootGraph(
                    navController = navController,
                    macAddress = iotDevice.macAddress,
                    hbProduct = iotDevice.hbProduct,
                    logPageViewed = logPageViewed,
                    finishActivity = finishActivity,
                )
            }
        }
    }

    private fun createIoTDeviceScope(): DeviceScope = iotDevice.toIoTDeviceScope()

    companion object {
        fun start(
            context: Context,
            ioTDevice: IoTDevice,
            deepLink: Uri? = null,
        ) {
            context.startActivity(
                createIntent(context, ioTDevice, deepLink)
            )
        }

        fun createIntent(
            context: Context,
            ioTDevice: IoTDevice,
            deepLink: Uri? = null,
        ): Intent {
            return Intent(
                context,
                RestBabyOnboardingActivity::class.java
            ).apply {
                putExtras(
                    bundleOf(
                        "RestBabyOnboardingActivity.extra.iot_device" to ioTDevice.toParcelable(),
                    )
                )
                // A null deepLink leaves the intent without data.
                data = deepLink
            }
        }
    }
}
