/*
 * A full-screen Compose activity that shows a paywall tied to one IoT device. Callers build the
 * launch intent with createIntent, which packs the placement, the mapped device and the page-view
 * source into extras. Lazy properties read these extras back only on first access. Inside
 * setContent, the scope lambda reads the device, and the content call reads the placement and the
 * source. An extra that is missing or of the wrong type raises an exception at that first access.
 */
package com.lornerel.rest.base.payWall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.core.os.bundleOf
import co.vallenor.android.utils.makeFullScreenBehindStatusBar
import co.vallenor.rest.usecase.logging.PageViewSource
import com.lornerel.lib.di.DeviceScope
import com.lornerel.lib.di.toIoTDeviceScope
import com.lornerel.rest.base.extensions.getStringExtra
import com.lornerel.rest.base.extensions.orEmpty
import devicemapping.IoTDeviceMapper
import com.lornerel.lib.domain.model.iot.IoTDevice
import scope.ScopeHost

class FentenoPaywallActivity : ComponentActivity() {

    /**
     * A provider object is passed to lazy as a () -> IoTDevice function, so the intent is read
     * only when the property is first used, not when the activity is constructed.
     */
    private val ioTDevice: IoTDevice by lazy(IoTDeviceProvider(this, EXTRA_IOT_DEVICE))
    /**
     * The first access forces the ioTDevice lookup, so any failure from that lookup surfaces here.
     */
    private val deviceScope: DeviceScope by lazy { createDeviceScope(this) }
    private val placement: Placement by lazy { resolvePlacement(this) }
    private val pageViewSource: PageViewSource by lazy(PageViewSourceProvider(this, EXTRA_PAGE_VIEW_SOURCE))

    companion object {
        private const val EXTRA_PLACEMENT_TYPE = "FentenoPaywallActivity.extra_placement_type"
        private const val EXTRA_PLACEMENT_ID = "FentenoPaywallActivity.extra_placement_id"
        private const val EXTRA_IOT_DEVICE = "FentenoPaywallActivity.extra.iot_device"
        private const val EXTRA_PAGE_VIEW_SOURCE = "FentenoPaywallActivity.extra.page_view_source"
        // Only one placement extra gets a value, and the other is stored as null. For example, a
        // CustomPlacement with id "x" stores a null type and the id "x".
        fun createIntent(context: Context, placement: Placement, ioTDevice: IoTDevice, source: PageViewSource): Intent =
            Intent(context, FentenoPaywallActivity::class.java)
                .putExtras(
                    bundleOf(
                        EXTRA_PLACEMENT_TYPE to (placement as? Placement.TypedPlacement)?.type,
                        EXTRA_PLACEMENT_ID to (placement as? Placement.CustomPlacement)?.id,
                        EXTRA_IOT_DEVICE to IoTDeviceMapper.map(ioTDevice),
                        EXTRA_PAGE_VIEW_SOURCE to source,
                    )
                )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.makeFullScreenBehindStatusBar()
        setContent {
            // The scope is built lazily through the lambda, which is also the point where the
            // device extra is first read.
            ScopeHost(
                buildScope = { deviceScope.scope },
            ) {
                FentenoPaywallContent(
                    modifier = Modifier.fillMaxSize(),
                    placement = placement,
                    pageViewSource = pageViewSource,
                    onFinished = { finish() }
                )
            }
        }
    }

    class IoTDeviceProvider(private val activity: Activity, private val key: String) : () -> IoTDevice {
        @Suppress("DEPRECATION")
        override fun invoke(): IoTDevice {
            val iotDevice = if (Build.VERSION.SDK_INT >= 33) {
                // If the intent or its extras are absent, orEmpty supplies an empty bundle, so the
                // lookup yields null instead of failing at this point.
                activity.intent?.extras.orEmpty().getParcelable(key, Any::class.java) as Parcelable?
            } else {
                activity.intent?.extras.orEmpty().getParcelable<Parcelable>(key)
            }
            // A null value throws IllegalArgumentException naming the key. A value of any other
            // type fails the cast with ClassCastException.
            return (iotDevice ?: throw IllegalArgumentException("missing intent extra with key: $key")) as IoTDevice
        }
    }

    class PageViewSourceProvider(private val activity: Activity, private val key: String) : () -> PageViewSource {
        @Suppress("DEPRECATION")
        override fun invoke(): PageViewSource {
            val serializable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.intent?.extras?.getSerializable(key, PageViewSource::class.java)
            } else {
                // On older APIs the safe cast turns a value of the wrong type into null, so it
                // reaches the same exception as a missing extra.
                activity.intent?.extras?.getSerializable(key) as? PageViewSource
            }
            return serializable ?: throw IllegalArgumentException("missing intent extra with: $key")
        }
    }

    private fun resolvePlacement(activity: FentenoPaywallActivity): Placement {
        val placementType =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                activity.intent?.extras?.getSerializable(EXTRA_PLACEMENT_TYPE, Placement.Type::class.java)
            } else {
                @Suppress("DEPRECATION")
                activity.intent?.extras?.getSerializable(EXTRA_PLACEMENT_TYPE) as? Placement.Type
            }
        // The type extra takes precedence. Only when it is absent must the id extra exist, so the
        // custom example above resolves to CustomPlacement("x").
        return placementType?.placement
            ?: Placement.CustomPlacement(activity.getStringExtra(EXTRA_PLACEMENT_ID)
                ?: throw IllegalArgumentException("Placement ID is required for custom placement"))
    }

    private fun createDeviceScope(activity: FentenoPaywallActivity): DeviceScope =
        activity.ioTDevice.toIoTDeviceScope()

}
