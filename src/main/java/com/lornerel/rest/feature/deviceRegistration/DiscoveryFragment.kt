/*
 * Runs the device discovery step of registration: it scans for nearby devices over Bluetooth,
 * shows them in Compose screens and turns a tapped device into an ownership check in
 * DiscoveryViewModel. The selection mode argument picks the screen. In single mode the view
 * model's discoveryMode can switch between the single-device and list screens in place. The view
 * model's ViewState then drives dialogs, the connection progress and navigation to the Wi-Fi scan
 * screen. Bluetooth is checked in onStart and on every try-again result; when it is off, the
 * system enable request is launched and its result either refreshes the scan or shows an error
 * screen.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.fragment.app.setFragmentResultListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import androidx.lifecycle.Observer
import ui.player.BaseFragment
import ble.BleDevice
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.ui.OnboardingActivity
import app.routine4.ThingDevice.DeviceCommand
import deviceRegistration.composables.DiscoverSingleDeviceScreen
import deviceRegistration.composables.DiscoveryScreenMultiple
import app.device3.ConnectivityState
import permissions.PermissionUtils
import app.core.enableBluetoothIntent
import com.lornerel.rest.util.UIUtils
import app.core.asLiveData
import app.ui2.AlertDialogFragment
import app.ui2.LoadingDialogFragment
import app.ui5.setContentWithLifecycle
import app.ui3.VisibilityListener
import app.wifi.state.WiFiState
import app.composables2.appRoot
import app.deviceregistration.DiscoveryViewModel
import app.deviceregistration.DiscoveryViewModel.HBScanResult
import app.deviceregistration.DiscoveryViewModel.ViewState
import app.deviceregistration.SelectionMode

/**
 * Create this only through Factory, because the mode argument is required and reading it throws
 * when it is missing.
 */
class DiscoveryFragment : BaseFragment() {

    /**
     * Both builders write the same two argument keys. The product builder always fixes Multiple
     * mode, while the mode builder leaves the product null.
     */
    companion object Factory {

        fun newInstance(
            product: Product,
        ) = DiscoveryFragment().apply {
            arguments =
                bundleOf(
                    "DiscoveryFragment.arg.product" to product,
                    "DiscoveryFragment.arg.mode" to SelectionMode.Multiple,
                )
        }
        /**
         * With a null product, productList returns null, so startScanning and refresh pass no
         * product filter to the view model.
         */
        fun newInstance(
            mode: SelectionMode,
        ) = DiscoveryFragment().apply {
            arguments =
                bundleOf(
                    "DiscoveryFragment.arg.product" to null,
                    "DiscoveryFragment.arg.mode" to mode,
                )
        }
    }

    private val viewModel: DiscoveryViewModel by viewModel()
    /**
     * On API 33 and later this uses the typed getSerializable; older versions fall back to the
     * deprecated call with a safe cast. The result is null when the argument is absent or is not a
     * Product.
     */
    private val product: Product? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable("DiscoveryFragment.arg.product", Product::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable("DiscoveryFragment.arg.product") as? Product
        }
    }
    /**
     * This is first read in onCreateView, so a fragment built without the mode argument fails
     * there with IllegalArgumentException.
     */
    private val mode: SelectionMode by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable("DiscoveryFragment.arg.mode", SelectionMode::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable("DiscoveryFragment.arg.mode") as? SelectionMode
        } ?: throw IllegalArgumentException("missing arg with key: DiscoveryFragment.arg.mode")
    }
    /**
     * This is a getter, not a cached value, so every read sees the host activity's current intent,
     * including the recovery extra that deviceClick may have just written. It falls back to
     * SET_INTENT_REGISTRATION.
     */
    private val txCommandIntent: DeviceCommand
        get() = activity?.intent?.getSerializableExtra("DeviceRegistrationActivity.extra.tx_command_intent") as? DeviceCommand
            ?: DeviceCommand.SET_INTENT_REGISTRATION



    /**
     * This is registered as a field initializer because result launchers must be registered before
     * the fragment is created. Both onStart and the try-again listener launch it with the
     * enable-Bluetooth intent.
     */
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handleLauncherResult(result) }

    /**
     * The observer is held in a field so the view-state subscription always uses one instance.
     */
    private val viewStateObserver = Observer<ViewState> { viewState -> handleViewState(viewState) }


    /**
     * This replaces this screen in the shared container and adds a back-stack entry, so Back
     * returns to discovery. fromNoDeviceFound is true only when a scan ends with no product
     * argument.
     */
    private fun navigateChooseDevice(fromNoDeviceFound: Boolean = false) {
        parentFragmentManager.commit {
            replace(
                R.id.fragmentContainer,
                ChooseDeviceFragmentV2.newInstance(fromNoDeviceFound),
                "ChooseDeviceFragmentV2"
            )
            addToBackStack("ChooseDeviceFragmentV2")
        }
    }

    /**
     * This is reached only from the CONNECTED branch of handleConnectionState.
     */
    private fun navigateToWiFiScan(bleDevice: BleDevice) {
        parentFragmentManager.commit {
            replace(R.id.fragmentContainer, WiFiScanFragment.newInstance(bleDevice), "WiFiScanFragment")
            addToBackStack("WiFiScanFragment")
        }
    }

    // Both Restore variants are scanned for together
    private fun productList(product: Product?): List<Product>? {
        // For example, RESTORE or RESTORE_IOT gives [RESTORE_IOT, RESTORE], REST_MINI gives
        // [REST_MINI], and null stays null.
        return if (product != null) {
            if (product == Product.RESTORE_IOT || product == Product.RESTORE) {
                listOf(Product.RESTORE_IOT, Product.RESTORE)
            } else {
                listOf(product)
            }
        } else {
            null
        }
    }

    /**
     * This uses the same product list as startScanning. It is called by the list screen's refresh,
     * an OK result from the enable-Bluetooth request and the try-again result.
     */
    private fun refresh() {
        viewModel.resetScanResults(productList(product))
    }

    private fun startScanning() {
        viewModel.startScanning(productList(product))
    }

    private fun handleConnectionState(
        bleDevice: BleDevice,
        connectionState: ConnectivityState,
    ) {
        val fragmentManager = childFragmentManager

        // The previous loading dialog is dismissed first, so a CONNECTING state does not stack
        // spinners and a later state clears the spinner before showing its own UI.
        UIUtils.dismissAnyPrev(fragmentManager, LoadingDialogFragment.TAG)
        when (connectionState) {
            // The dialog is not cancelable, so the user cannot dismiss it while the connection
            // attempt is running.
            ConnectivityState.CONNECTING -> {
                LoadingDialogFragment
                    .builder(com.lornerel.rest.R.string.connecting)
                    .setCancelable(false)
                    .show(fragmentManager, LoadingDialogFragment.TAG)
            }

            ConnectivityState.CONNECTED -> {
                navigateToWiFiScan(bleDevice)
            }

            else -> {
                // Every state other than CONNECTING and CONNECTED lands here and shows the failure
                // dialog with a try-again button.
                AlertDialogFragment
                    .builder(
                        com.lornerel.rest.R.string.unable_connect,
                        com.lornerel.rest.R.string.failed_connection
                    )
                    .setPositiveText(com.lornerel.rest.R.string.try_again)
                    .show(fragmentManager,
                        AlertDialogFragment.TAG
                    )
            }
        }
    }

    private fun showBluetoothDisabledDialog() {
        // The error screen goes on the parent manager, which is the manager that
        // Fragment.setFragmentResultListener in onViewCreated listens on, so its try-again result
        // reaches that listener.
        val fragmentManager = parentFragmentManager
        // With a product, the title uses the formatted string with the product's officialName;
        // otherwise it uses the generic string.
        val title = product?.let { getString(R.string.bt_disabled_title, it.officialName) }
            ?: getString(R.string.bt_disabled_title_no_product)
        val message = getString(R.string.bt_disabled_message)
        val positive = getString(R.string.try_again)
        val neutral = getString(R.string.more_tips)
        // As an expression, this when must cover null and every Product value, so adding a product
        // will not compile until it is given a value here.
        val url = when (product) {
            null, Product.REST, Product.GROW, Product.REST_PLUS -> 360057825973
            Product.REST_MINI -> 360057141814
            Product.RESTORE, Product.RESTORE_IOT -> 360046294094
            Product.RESTORE_V4 -> 9959519662231
            Product.RIOT, Product.RIOT_PLUS -> 10155766105623
        }
        val requestKey = "DiscoveryFragment.request_key.try_again"
        IotDeviceErrorFragment
            .showIfAbsent(
                fragmentManager,
                title,
                message,
                positive,
                neutral,
                url,
                R.drawable.ic_bluetooth_off,
                requestKey,
            )
    }

    /**
     * Any result code other than RESULT_OK, such as the user declining, shows the
     * Bluetooth-disabled error instead of scanning.
     */
    private fun handleLauncherResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            refresh()
        } else {
            showBluetoothDisabledDialog()
        }
    }

    private fun singleDeviceDiscovery(
        composeView: ComposeView) {

        composeView.setContentWithLifecycle(viewLifecycleOwner) {
            appRoot {
                when (viewModel.discoveryMode.collectAsState().value) {
                    SelectionMode.Single -> {
                        DiscoverSingleDeviceScreen(
                            scanState = viewModel.devicesFlow.collectAsState().value,
                            notWhatLookingFor = { viewModel.setDiscoveryMode(SelectionMode.Multiple) },
                            deviceOnClick = ::deviceClick
                        )
                    }

                    SelectionMode.Multiple->{
                        appRoot {
                            DiscoveryScreenMultiple(
                                scanState = viewModel.scanResultsFlow.collectAsState().value,
                                isRefreshing = txCommandIntent == DeviceCommand.SET_INTENT_REGISTRATION,
                                scanResultFlag = viewModel.isMacShownInDiscovery,
                                refresh = ::refresh,
                                notWhatLookingFor = { navigateChooseDevice() },
                                deviceOnClick = ::deviceClick,
                                showRefreshIndicator = true,
                                refreshAction = { viewModel.setDiscoveryMode(SelectionMode.Single) }
                            )
                        }
                    }

                    else -> {}
                }
            }
        }

    }

    private fun discoveryOnlyMultiple(composeView: ComposeView) {

        composeView.setContentWithLifecycle(viewLifecycleOwner) {
            appRoot {
                    DiscoveryScreenMultiple(
                        scanState = viewModel.scanResultsFlow.collectAsState().value,
                        isRefreshing = txCommandIntent == DeviceCommand.SET_INTENT_REGISTRATION,
                        scanResultFlag = viewModel.isMacShownInDiscovery,
                        refresh = ::refresh,
                        notWhatLookingFor = { navigateChooseDevice() },
                        deviceOnClick = ::deviceClick,
                        showRefreshIndicator = false
                    )
            }
        }

    }

    private fun observeViewModel() {
        // Collecting as LiveData on viewLifecycleOwner removes both observers when the view is
        // destroyed.
        viewModel.viewStateFlow
            .asLiveData()
            .observe(viewLifecycleOwner, viewStateObserver)
        // On each true emission, this shows the scan-timeout dialog when a product argument
        // exists, or otherwise opens the choose-device screen with fromNoDeviceFound set. It then
        // stops scanning.
        viewModel.scanningFlow
            .asLiveData()
            .observe(viewLifecycleOwner) { isScanning ->
                if (isScanning) {
                    product?.let { product ->
                        showScanTimeoutDialog(product, "DiscoveryFragment.request_key.try_again")
                    } ?: navigateChooseDevice(true)
                    viewModel.stopScanning()
                }
            }
    }

    /**
     * Only one branch runs per state, in priority order: an error, then the ownership result, then
     * the BLE connection state.
     */
    private fun handleViewState(
        viewState: ViewState,
    ) {
        // A product in the view state takes precedence over the fragment argument.
        val product = viewState.product ?: product
        if (viewState.throwable != null) {
            UIUtils.dismissAnyPrev(childFragmentManager, LoadingDialogFragment.TAG)
            showConnectionLostDialog(product, "DiscoveryFragment.request_key.try_again")
        } else if (viewState.deviceOwnershipState != null) {
            UIUtils.dismissAnyPrev(childFragmentManager, LoadingDialogFragment.TAG)
            // A device owned by another account gets a non-cancelable alert whose OK button
            // finishes the host activity.
            if (viewState.deviceOwnershipState.owned && !viewState.deviceOwnershipState.ownedByMe) {
                AlertDialogFragment
                    .builder(
                        com.lornerel.rest.R.string.already_owned_title,
                        com.lornerel.rest.R.string.already_owned_message
                    )
                    .setCancelable(false)
                    .setPositiveText(android.R.string.ok)
                    .show(childFragmentManager, AlertDialogFragment.TAG)
                    .setListener { _, _ ->
                        val hostActivity = activity
                        hostActivity?.finish()
                    }
            } else {
                // When the device is unowned or owned by this user, this shows the
                // already-registered screen, whose dismiss result finishes the activity. A product
                // is required, so this throws when neither the view state nor the argument has
                // one.
                AlreadyRegisteredErrorFragment.show(
                    parentFragmentManager,
                    product ?: throw IllegalArgumentException("HbProduct is required."),
                    "DiscoveryFragment.request_key.dismiss"
                )
            }
        } else if (viewState.bleDevice != null && viewState.bleConnectionState != null) {
            // Both the device and its connection state must be present before connection handling
            // runs.
            handleConnectionState(viewState.bleDevice, viewState.bleConnectionState)
        }
    }

    private fun deviceClick(scanResult: WiFiState) {
        val product = scanResult.product

        // REST devices leave this flow entirely: they open OnboardingActivity and finish the
        // current activity.
        if (product == Product.REST) {
            context?.let { context ->
                val intent = Intent(context, OnboardingActivity::class.java).apply { putExtras(bundleOf()) }
                context.startActivity(intent)
            }
            activity?.finish()
        } else {
            // A device in recovery is switched to the Wi-Fi recovery command
            if (scanResult.recovery) {
                // Writing the extra into the activity intent makes the txCommandIntent getter
                // return the recovery command in the next line and in every later read.
                activity?.intent?.putExtra(
                    "DeviceRegistrationActivity.extra.tx_command_intent", DeviceCommand.SET_INTENT_RECOVERY_WIFI_CONFIGURATION)
            }

            viewModel.checkIfIsOwned(product, scanResult as HBScanResult, txCommandIntent)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView {

       // A single ComposeView is returned, and its content is chosen once from the mode argument.
       val composeView = ComposeView(requireContext())
        when (mode) {
            SelectionMode.Multiple -> {
                discoveryOnlyMultiple(composeView)
            }
            SelectionMode.Single -> {
                singleDeviceDiscovery(composeView)
            }
            else -> {}
        }
        return composeView

    }

    /**
     * The host is told the screen is visible only if it implements VisibilityListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? VisibilityListener)?.onVisibilityChanged(true)
    }

    override fun onStart() {
        super.onStart()

        if (PermissionUtils.isBluetoothEnabled()) {
            // The scan is skipped once an ownership result exists, so coming back to this screen
            // after the check does not restart discovery.
            if (viewModel.viewStateFlow.value.deviceOwnershipState == null) {
                startScanning()
            }
        } else {
            // When Bluetooth is off, nothing is scanned until handleLauncherResult receives the
            // enable request's result.
            context?.let { context ->
                launcher.launch(context.enableBluetoothIntent())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The already-registered screen sends this key.
        setFragmentResultListener("DiscoveryFragment.request_key.dismiss") { _, _ ->
            activity?.finish()
        }
        // The Bluetooth error screen, the scan-timeout dialog and the connection-lost dialog share
        // this key. It re-checks Bluetooth before refreshing.
        setFragmentResultListener("DiscoveryFragment.request_key.try_again") { _, _ ->
            if (PermissionUtils.isBluetoothEnabled()) {
                refresh()
            } else {
                context?.let { context ->
                    launcher.launch(context.enableBluetoothIntent())
                }
            }
        }
        // This must run here, not earlier, because observeViewModel uses viewLifecycleOwner, which
        // exists only once the view has been created.
        observeViewModel()
    }
}
