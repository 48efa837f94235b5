/*
 * Shows the routine detail screen for one IoT device. The companion builds the launch intent, and
 * the lazy properties read the same extras back on first use. onCreate composes the app root with
 * the device scope and gets RoutineDetailViewModel from Koin with the routine parameters. It then
 * renders the view model's state. Screen events either finish the activity or open a paywall
 * dialog, which stays in Compose state until the dialog reports back.
 */
package com.lornerel.rest.feature.routineDetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.os.bundleOf
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import co.vallenor.android.utils.applyEdgeToEdge
import co.vallenor.rest.usecase.logging.PageViewSource
import com.lornerel.lib.di.DeviceScope
import com.lornerel.lib.di.toIoTDeviceScope
import com.lornerel.rest.base.domain.model.IoTDeviceParcelable
import com.lornerel.rest.base.extensions.optionalStringExtra
import com.lornerel.rest.base.extensions.stringExtra
import com.lornerel.rest.base.payWall.FentenoPaywallDialog
import com.lornerel.rest.connectivity.iot.BaseIoTDeviceActivity
import com.lornerel.rest.feature.routineDetail.composables.RoutineDetailScreen
import com.lornerel.rest.feature.routineDetail.viewModel.RoutineDetailMode
import com.lornerel.rest.feature.routineDetail.viewModel.RoutineDetailParameters
import com.lornerel.rest.feature.routineDetail.viewModel.RoutineDetailViewModel
import com.lornerel.lib.domain.model.iot.IoTDevice
import org.koin.androidx.compose.koinViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import parcel.toParcelable
import di.LocalKoinScopeProvider
import app.composables2.appRoot

class RoutineDetailActivity : BaseIoTDeviceActivity() {

    /**
     * Holds a pending paywall request; onPurchase runs only if the dialog reports a purchase.
     */
    private data class ShowPaywallAction(
        val source: PageViewSource,
        val onPurchase: (() -> Unit)?,
    )

    companion object {
        /**
         * newIntent and the property reads below share these keys, so renaming a key on one side
         * alone breaks the read on launch.
         */
        private const val EXTRA_IOT_DEVICE = "RoutineDetailActivity.iot_device"
        private const val EXTRA_SUGGESTED_ROUTINE_ID = "RoutineDetailActivity.suggested_routine_id"
        private const val EXTRA_ROUTINE_DETAIL_MODE = "RoutineDetailActivity.routine_detail_mode"
        private const val EXTRA_OPTIONAL_NAME = "RoutineDetailActivity.optional_name"

        fun newIntent(
            context: Context,
            iotDevice: IoTDevice,
            suggestedRoutineId: String,
            mode: RoutineDetailMode,
            name: String?,
        ): Intent = Intent(context, RoutineDetailActivity::class.java).apply {
            putExtras(
                bundleOf(
                    EXTRA_IOT_DEVICE to iotDevice.toParcelable(),
                    EXTRA_SUGGESTED_ROUTINE_ID to suggestedRoutineId,
                    EXTRA_ROUTINE_DETAIL_MODE to mode,
                    EXTRA_OPTIONAL_NAME to name,
                )
            )
        }
    }

    /**
     * Lazy, so the intent is read only on first access, and the loader throws there if the device
     * extra is absent.
     */
    override val iotDevice: IoTDeviceParcelable by lazy(IoTDeviceExtraLoader(this, EXTRA_IOT_DEVICE))
    /**
     * Built from iotDevice, so the first use of the scope also triggers the device read.
     */
    override val deviceScope: DeviceScope by lazy { iotDevice.toIoTDeviceScope() }

    private val suggestedRoutineId: String by stringExtra(EXTRA_SUGGESTED_ROUTINE_ID)

    private val routineDetailMode: RoutineDetailMode by lazy(
        RoutineDetailModeExtraLoader(this, EXTRA_ROUTINE_DETAIL_MODE)
    )

    private val optionalName: String? by lazy { optionalStringExtra(EXTRA_OPTIONAL_NAME) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyEdgeToEdge(window)

        setContent {
            // The device scope is passed as a lambda, so deviceScope is evaluated only when that
            // lambda is called, not here.
            appRoot(false, { deviceScope.scope }) {
                // Null means no paywall is shown; remember keeps the value across recompositions
                // but not across activity recreation.
                var paywallState by remember { mutableStateOf<ShowPaywallAction?>(null) }
                // Wrapped in a lambda so Koin builds the parameters only when it creates the view
                // model.
                val parameters = {
                    parametersOf(RoutineDetailParameters(suggestedRoutineId, routineDetailMode, optionalName))
                }
                // Fails with a clear message if the composition provides no view model store
                // owner.
                val viewModelStoreOwner = requireNotNull(LocalViewModelStoreOwner.current) {
                    "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
                }
                // Without a provided scope the view model is resolved from the global root scope.
                val scope = LocalKoinScopeProvider.current?.invoke() ?: GlobalContext.get().scopeRegistry.rootScope
                val viewModel = koinViewModel<RoutineDetailViewModel>(
                    viewModelStoreOwner = viewModelStoreOwner,
                    scope = scope,
                    parameters = parameters,
                )
                // Recomposes on each new state, and a null state renders no screen yet.
                val uiState by viewModel.uiState.collectAsState()

                uiState?.let { uiState ->
                    RoutineDetailScreen(uiState) { event ->
                        when (event) {
                            RoutineDetailEvent.Close -> finish()

                            is RoutineDetailEvent.ShowPaywall ->
                                paywallState = ShowPaywallAction(event.source, event.onPurchase)
                        }
                    }
                }

                paywallState?.let { action ->
                    FentenoPaywallDialog(action.source) { purchased ->
                        if (purchased) { action.onPurchase?.invoke() }
                        // Cleared on every dialog result, whether or not a purchase was made, so
                        // the dialog closes.
                        paywallState = null
                    }
                }
            }
        }
    }
}
