/*
 * Shows a purchase paywall for one IoT device. The arguments packed by newInstance are read
 * lazily, and the device is turned into a dependency scope that both view models resolve from.
 * InAppPaymentsViewModel's view state drives the package list, the dialogs and the purchase
 * result. ProductPayWallViewModel's copy flow feeds a Compose view that shows the marketing text.
 * A page view is logged in onCreate only when the fragment is first created. onViewCreated must
 * build the adapter before it starts observing, because bindViewState writes into the adapter.
 */
package com.lornerel.rest.feature.payWall

import paywall3.PackageChoiceAdapter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.LogPageViewed
import app.analytics.ScreenName
import app.analytics.ScreenSourceId
import ui.player.BaseFragment
import billing.subscription.Product as SubscriptionPackage
import com.lornerel.rest.R
import com.lornerel.rest.databinding.FragmentProductPaywallBinding
import co.vallenor.rest.domain.model.Session
import app.composables2.appRoot
import app.routine4.IoTDevice
import app.ui2.AlertDialogFragment
import app.ui2.LoadingDialogFragment
import kotlinx.coroutines.launch
import logging.AppLogger
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import domain.mapping.toParcelable
import app.paywall3.InAppPaymentsViewModel
import app.paywall3.InAppPaymentsViewModel.ViewState
import app.paywall3.ProductPayWallViewModel
import app.di2.toIoTDeviceScope
import theme.AppTypography
import app.theme.colorSuccess
import com.lornerel.rest.util.UIUtils
import app.core.openUri
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.base.extensions.sharedScopedViewModel
import app.extensions.makeInvisible
import app.extensions.makeVisible
import app.extensions.showSnackbar
import app.ui.adapters.setVisibleOrGone

class ProductPayWallFragment : BaseFragment(R.layout.fragment_product_paywall) {

    companion object {
        private const val arg_iotDevice = "ProductPayWallFragment.arg.iot_device"
        private const val arg_pageViewSource = "ProductPayWallFragment.arg.page_view_source"
        private const val arg_deviceRequiresSubscription =
            "ProductPayWallFragment.arg_device_requires_subscription"

        /**
         * The device is stored in its parcelable form and read back by iotDeviceArg. The source
         * may be null, and pageViewSourceArg then yields null.
         */
        fun newInstance(
            ioTDevice: IoTDevice,
            source: ScreenSourceId?,
            deviceRequiresSubscription: Boolean
        ) = ProductPayWallFragment().apply {
            arguments = bundleOf(
                arg_pageViewSource to source,
                arg_iotDevice to ioTDevice.toParcelable(),
                arg_deviceRequiresSubscription to deviceRequiresSubscription,
            )
        }
    }

    private val binding by viewBinding(FragmentProductPaywallBinding::bind)

    // The typed Bundle getters are only available from API 33 on.
    private val iotDeviceArg by lazy {
        // On API 33 and up, the typed getter is asked for Any and the result is cast afterwards,
        // so any stored Parcelable passes this step.
        val parcelable: Parcelable? = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(arg_iotDevice, Any::class.java) as Parcelable?
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable(arg_iotDevice)
        }
        // A missing argument throws here on first access. The stored value must also be an
        // IoTDevice, or the cast throws ClassCastException.
        requireNotNull(parcelable) { "missing arg with key: $arg_iotDevice" } as IoTDevice
    }
    /**
     * Yields null when no source was passed. Below API 33 it also yields null when the stored
     * value is not a ScreenSourceId, because the cast there is the safe "as?".
     */
    private val pageViewSourceArg by lazy {
        if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getSerializable(arg_pageViewSource, ScreenSourceId::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable(arg_pageViewSource) as? ScreenSourceId
        }
    }
    /**
     * Lazy, so both view models receive the same scope object, built once from the device
     * argument.
     */
    private val deviceInfoLazy by lazy { iotDeviceArg.toIoTDeviceScope() }

    private val packageViewModel: InAppPaymentsViewModel by sharedScopedViewModel(
        scope = { deviceInfoLazy },
        parameters = { parametersOf(InAppPaymentsViewModel.Parameters()) },
    )
    private val copyViewModel: ProductPayWallViewModel by scopedViewModel(
        scope = { deviceInfoLazy },
    )
    private val analytics: LogPageViewed by inject()

    /**
     * Forwards a tapped package to the view model. The resulting state comes back through
     * viewState to both the adapter's selection LiveData and bindViewState.
     */
    private val packageSelectedListener = { selectedPackage: SubscriptionPackage ->
        packageViewModel.selectPackage(selectedPackage)
    }
    /**
     * This is built in onViewCreated for each new view because it needs viewLifecycleOwner, which
     * throws if read before the view exists.
     */
    private lateinit var packageAdapter: PackageChoiceAdapter

    /**
     * Kept as a field so the same observer instance is registered for every new view lifecycle.
     */
    private val viewStateObserver =
        Observer<ViewState> { viewState ->
            bindViewState(viewState)
        }

    /**
     * The package list is refreshed on every state. The purchase branches run only when a package
     * is selected. For example, with two packages and state NONE, the info group and the list
     * show; with one package the list is gone.
     */
    private fun bindViewState(viewState: ViewState) {
        packageAdapter.setItems(viewState.hbPackages)
        if (viewState.selectedPackage != null) {
            // Any loading dialog is closed first, so it disappears once the state leaves
            // IN_PROGRESS. A repeated IN_PROGRESS state closes the old dialog and shows a fresh
            // one, so dialogs never stack.
            UIUtils.dismissAnyPrev(childFragmentManager, LoadingDialogFragment.TAG)
            when (viewState.purchaseState) {
                ViewState.PurchaseState.NONE -> {
                    binding.subscriptionInfoGroup.makeVisible()
                    // A single package needs no choice list.
                    binding.packageChoiceList.setVisibleOrGone(viewState.hbPackages.size >= 2)
                }
                // Invisible rather than gone, so the hidden views keep their space in the layout.
                ViewState.PurchaseState.DONE -> {
                    binding.subscriptionStartedGroup.makeVisible()
                    binding.subscriptionInfoGroup.makeInvisible()
                    binding.packageChoiceList.makeInvisible()
                }
                // Both restore outcomes show the same snackbar, with no distinction between a
                // failure and an empty restore.
                ViewState.PurchaseState.RESTORE_PURCHASES_FAILED,
                ViewState.PurchaseState.NO_PURCHASES_TO_RESTORE -> {
                    showSnackbar(binding.root, R.string.no_restored_purchases)
                }
                ViewState.PurchaseState.IN_PROGRESS -> {
                    LoadingDialogFragment
                        .builder(R.string.loading)
                        .setCancelable(false)
                        .show(childFragmentManager, LoadingDialogFragment.TAG)
                }
                // The failure is logged remotely with the selected package attached, and then a
                // generic error dialog is shown.
                ViewState.PurchaseState.FAILED -> {
                    AppLogger.logDebug(
                        throwable = viewState.purchaseState.error,
                        remoteLog = true,
                        properties = mapOf(
                            "Package" to viewState.selectedPackage,
                        )
                    ) { "Error purchasing subscription" }

                    // Closes any earlier alert so repeated failures leave only one dialog on
                    // screen.
                    UIUtils.dismissAnyPrev(childFragmentManager, AlertDialogFragment.TAG)
                    AlertDialogFragment.builder(
                        R.string.unexpected_error_title,
                        R.string.unexpected_error_body
                    ).setPositiveText(android.R.string.ok).show(childFragmentManager, AlertDialogFragment.TAG)
                }
                else -> { Unit }
            }
        } else {
            // In this branch the loading dialog is not dismissed, so one shown earlier stays up
            // until a state with a selected package arrives.
            AppLogger.logError { "Selected package is null" }
        }
    }

    /**
     * Stacks the centred title, one row per tag with a check icon, and an optional closing line.
     * An empty tag list simply leaves out the rows.
     */
    @Composable
    private fun PaywallCopy(session: Session) {
        val context = LocalContext.current
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, end = 24.dp, top = 24.dp, bottom = 8.dp)
        ) {
            Text(
                text = session.title,
                color = Color.White,
                textAlign = TextAlign.Center,
                style = AppTypography.displaySmallStyle,
                modifier = Modifier.fillMaxWidth()
            )

            session.tags.forEach { tag ->
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .padding(top = 16.dp)
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_teal_circle_check),
                        contentDescription = null,
                    )
                    Text(
                        text = tag,
                        color = Color.White,
                        style = AppTypography.bodyLargeStyle,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp)
                    )
                }
            }
            // When type or its text is null, both the 48dp spacer and the closing line are
            // skipped.
            session.type?.text?.let { mainText ->
                Spacer(modifier = Modifier.height(48.dp))
                Text(
                    text = mainText,
                    color = colorSuccess,
                    textAlign = TextAlign.Center,
                    style = AppTypography.bodyLargeStyle,
                    modifier = Modifier
                        .fillMaxWidth()
                        .let {
                            // The text only opens a link when one is given.
                            val link = session.type?.label
                            if (link != null) {
                                // The label is parsed only when the text is tapped, so an unusable
                                // link is not noticed while the text is drawn.
                                it.then(Modifier.clickable { context.openUri(Uri.parse(link)) })
                            } else {
                                it
                            }
                        }
                )
            }
        }
    }

    /**
     * Adds a new ComposeView on each call. It is called once per view in onViewCreated, and each
     * new view brings a fresh binding and container.
     */
    private fun composeDynamicCopy() {
        binding.dynamicCopyLayout.addView(
            ComposeView(binding.dynamicCopyLayout.context).apply {
                setContent {
                    appRoot {
                        // Collection starts at null, so nothing is drawn until copyFlow emits its
                        // first session.
                        val session by copyViewModel.copyFlow.collectAsState(initial = null)
                        session?.let { nonNullSession ->
                            PaywallCopy(nonNullSession)
                        }
                    }
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null saved state means a fresh creation. A recreation after a configuration change or
        // process restore therefore does not log the page view again.
        if (savedInstanceState == null) {
            lifecycleScope.launch {
                analytics(
                    type = ScreenName.PAYWALL,
                    product = requireNotNull(iotDeviceArg.product),
                    macAddress = iotDeviceArg.macAddress,
                    pageViewSource = pageViewSourceArg,
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is rebuilt for each view and given the view lifecycle owner and a mapped
        // LiveData of the selection, so it can follow selection changes by itself.
        packageAdapter = PackageChoiceAdapter(
            viewLifecycleOwner,
            packageViewModel.viewState.map { it.selectedPackage },
            packageSelectedListener
        )
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed and
        // added again with the next view.
        packageViewModel.viewState.observe(viewLifecycleOwner, viewStateObserver)

        binding.packageChoiceList.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        binding.packageChoiceList.adapter = packageAdapter

        // Runs after the list setup, once the binding's container exists for this view.
        composeDynamicCopy()
    }
}
