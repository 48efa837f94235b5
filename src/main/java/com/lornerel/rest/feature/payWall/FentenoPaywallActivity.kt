/*
 * Hosts a full-screen Compose paywall that is opened with three intent extras. createIntent packs
 * a placement type, a device in parcelable form and a page-view source into the intent, and the
 * activity reads each one back lazily, the first time it is used. A missing extra makes
 * requireNotNull throw IllegalArgumentException at that first read, which here happens while
 * onCreate composes the screen. onCreate turns on edge-to-edge drawing and renders the paywall
 * inside appRoot, using the device's scope, and finishes the activity when the paywall closes.
 */
package com.lornerel.rest.feature.payWall

import co.vallenor.rest.usecase.logging.PageViewSource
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
import app.composables2.appRoot
import app.analytics.ScreenSourceId
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.extensions.orEmpty
import domain.mapping.toParcelable
import paywall3.FentenoPaywall
import paywall3.PlacementType
import app.platform.enableEdgeToEdge
import app.routine4.IoTDevice

class FentenoPaywallActivity : ComponentActivity() {

    companion object Launcher {
        /**
         * The device is stored in its toParcelable form, and ioTDevice below casts the parceled
         * value straight back to IoTDevice.
         */
        fun createIntent(
            context: Context, placementType: PlacementType,
            ioTDevice: IoTDevice, source: PageViewSource,
        ): Intent {
            return Intent(context, FentenoPaywallActivity::class.java).apply {
                putExtras(
                    bundleOf(
                        EXTRA_PLACEMENT_TYPE to placementType,
                        EXTRA_IOT_DEVICE to ioTDevice.toParcelable(),
                        EXTRA_PAGE_VIEW_SOURCE to source,
                    ),
                )
            }
        }

        private const val EXTRA_PAGE_VIEW_SOURCE =
            "FentenoPaywallActivity.extra.page_view_source"

        private const val EXTRA_IOT_DEVICE = "FentenoPaywallActivity.extra.iot_device"

        private const val EXTRA_PLACEMENT_TYPE =
            "FentenoPaywallActivity.extra_placement_type"
    }

    private val placementType: PlacementType by lazy {
        val extras = intent?.extras
        // From API 33 the class-checked getter is used. Older releases use the deprecated untyped
        // getter with a safe cast, so a value of the wrong type becomes null and then fails
        // requireNotNull.
        val value = if (Build.VERSION.SDK_INT >= 33) {
            extras?.getSerializable(EXTRA_PLACEMENT_TYPE, PlacementType::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras?.getSerializable(EXTRA_PLACEMENT_TYPE) as? PlacementType
        }
        requireNotNull(value) { "missing intent extra with: $EXTRA_PLACEMENT_TYPE" }
    }

    private val ioTDevice: IoTDevice by lazy {
        val extras = intent?.extras.orEmpty()
        val value: Parcelable? = if (Build.VERSION.SDK_INT >= 33) {
            // Any::class.java lets every Parcelable through the typed getter. The real type check
            // is the cast to IoTDevice below, which throws ClassCastException for any other
            // parceled type.
            extras.getParcelable(EXTRA_IOT_DEVICE, Any::class.java) as Parcelable?
        } else {
            @Suppress("DEPRECATION")
            extras.getParcelable<Parcelable>(EXTRA_IOT_DEVICE)
        }
        requireNotNull(value) { "missing intent extra with key: $EXTRA_IOT_DEVICE" } as IoTDevice
    }

    private val pageViewSource: PageViewSource by lazy {
        val extras = intent?.extras
        val value = if (Build.VERSION.SDK_INT >= 33) {
            extras?.getSerializable(EXTRA_PAGE_VIEW_SOURCE, PageViewSource::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras?.getSerializable(EXTRA_PAGE_VIEW_SOURCE) as? PageViewSource
        }
        requireNotNull(value) { "missing intent extra with: $EXTRA_PAGE_VIEW_SOURCE" }
    }

    /**
     * Built once per activity instance from the device, and its scope is what appRoot receives.
     */
    private val viewModel: IoTDeviceScope by lazy {
        ioTDevice.toIoTDeviceScope()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.enableEdgeToEdge()
        setContent {
            appRoot(
                scope = { viewModel.scope },
            ) {
                FentenoPaywall(
                    modifier = Modifier.fillMaxSize(),
                    placementType = placementType,
                    source = ScreenSourceId.valueOf(pageViewSource.name),
                    onClose = { finish() },
                )
            }
        }
    }
}
