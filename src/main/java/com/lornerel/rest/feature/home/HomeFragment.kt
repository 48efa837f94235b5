/*
 * Runs the home screen. A Compose view draws the device list from HomeViewModel's uiState. The
 * view model's connectionResult LiveData drives navigation, with one target activity for each
 * AutoConnectState. Before a scan, the fragment checks location (before Android 12 only) and
 * Bluetooth, opening settings screens or permission requests where needed, and then reports
 * readiness to the view model through setAppReadyToScan. On each resume it disposes all device
 * scopes and disconnects any connected nightlight, then works out readiness again. Observers
 * attach in onViewCreated to viewLifecycleOwner, so they stop when the view is destroyed.
 */
package com.lornerel.rest.feature.home

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Observer
import app.autoconnect.AutoConnectResult
import app.autoconnect.AutoConnectState
import ui.player.BaseFragment
import binding.DisposableBinding
import app.nightlight.NightlightManager
import app.di2.launchJalvibex
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Environment
import com.lornerel.lib.connectivity.iot.device.ProvisioningException
import com.lornerel.rest.R
import com.lornerel.rest.feature.deviceRegistration.DeviceRegistrationActivity
import com.lornerel.rest.feature.deviceRegistration.ProvisioningErrorActivity
import com.lornerel.rest.feature.firmware.FirmwareUpgradeActivity
import com.lornerel.rest.feature.remote.BLEUnpluggedErrorActivity
import com.lornerel.rest.feature.remote.ConnectionGenericErrorActivity
import com.lornerel.rest.feature.remote.IoTDeviceIntentFactory
import com.lornerel.rest.feature.settings.SettingsActivity
import com.lornerel.rest.feature.support.ZendeskSupportActivity
import com.lornerel.rest.ui.BLEConnectActivity
import com.lornerel.rest.ui.LocationActivity
import app.home.composables.DeviceListItem
import app.home.composables.ListDevices
import app.home.composables.EmptyDeviceList
import app.ui2.AlertDialogFragment
import app.ui2.LoadingDialogFragment
import android.util.TypedValue
import app.device.hwcheck.HomeViewModel
import app.routine4.ThingDevice.DeviceCommand
import app.routine4.IoTDevice
import app.indicator.SavingSpinner
import logging.AppLogger
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import app.analytics.ScreenSourceId
import paywall3.PlacementType
import permissions.FragmentPermissionRequester
import app.iot.IoTDeviceScopeRegistry
import session.SessionManager
import app.paywall2.LaunchPaywallCoroutine
import app.paywall2.PaywallIntentFactory
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.composables2.appRoot
import app.ui5.ImageSource
import app.ui5.StringSource
import app.core.PreAndroid12
import app.core.hasLocationPermission
import app.core.isBleReady
import app.core.isBluetoothEnabled
import app.core.isLocationEnabled2
import com.lornerel.rest.util.UIUtils
import app.platform.openUrl
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Dependencies come from Koin's inject and viewModel delegates, which resolve lazily on first
 * access rather than at construction.
 */
class HomeFragment : BaseFragment() {

	/**
	 * Kept from onPrepareOptionsMenu so the isScanning observer can toggle visibility later; while
	 * it is still null, the observer's update is simply skipped.
	 */
	private var refreshMenuItem: MenuItem? = null

	private val viewModel: HomeViewModel by viewModel()
	private val deviceRepository: IoTDeviceScopeRegistry by inject()

	private val appConfig: BuildInfo by inject()
	private val remoteController: IoTDeviceIntentFactory by inject()
	private val deviceListController: PaywallIntentFactory by inject()
	private var jalvibexTrigger: DisposableBinding? = null

	/**
	 * Its callback, registered in onCreate, runs checkScanPrerequisites again once the permission
	 * flow reports back.
	 */
	private val bluetoothAdapterHelper = FragmentPermissionRequester(this)
	/**
	 * Branches are tested top to bottom and the first match wins. A state that needs a device or
	 * MAC does nothing when that value is null; for example, GO_TO_REMOTE with a null
	 * macAddressToConnect matches no branch. An ERROR carrying a ProvisioningException goes to the
	 * provisioning error page, and any other ERROR shows the generic connection error.
	 */
	private val resultObserver = Observer<AutoConnectResult> {
		when {
			it.state == AutoConnectState.SUBSCRIPTION_REQUIRED && it.iotDeviceToConnect != null -> openSubscriptionFlow(requireNotNull(it.iotDeviceToConnect))
			it.state == AutoConnectState.CONNECT_TO_REST_CLASSIC -> goToClassicConnect()
			it.state == AutoConnectState.GO_TO_REMOTE && it.macAddressToConnect != null -> goToRemote(requireNotNull(it.macAddressToConnect))
			it.state == AutoConnectState.GO_TO_FW_UPGRADE && it.iotDeviceToConnect != null -> goToFirmwareUpgrade(requireNotNull(it.iotDeviceToConnect))
			it.state == AutoConnectState.DEVICE_IS_OFFLINE && it.iotDeviceToConnect != null -> goToOfflineDeviceRemote(requireNotNull(it.iotDeviceToConnect))
			it.state == AutoConnectState.ERROR && it.exception is ProvisioningException -> {
				val exception = requireNotNull(it.exception as ProvisioningException)
				AppLogger.error(exception) { "Error provisioning device..." }
				goToProvisioningError(exception.iotDevice)
			}
			it.state == AutoConnectState.ERROR -> showConnectionError(it)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The view model calls this with the unplugged device's MAC address.
		viewModel.setOnBleUnplugged(this::goToBleUnpluggedErrorPage)
		bluetoothAdapterHelper.register { checkScanPrerequisites() }
		jalvibexTrigger = DisposableBinding(this)
		// Without this, the menu callbacks below are never invoked.
		setHasOptionsMenu(true)
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		inflater.inflate(R.menu.activity_home, menu)
		super.onCreateOptionsMenu(menu, inflater)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// collectAsState recomposes on every uiState emission, and the spinner is drawn after the
		// content so it sits on top while isConnecting is true.
		return ComposeView(requireContext()).apply {
			setContent {
			appRoot {
				val state by viewModel.uiState.collectAsState()
				ShowState(state)

				if (state.isConnecting) {
					SavingSpinner(stringResource(R.string.connecting))
				}
			}
			}
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			R.id.settings_btn -> {
				AppLogger.info("Settings btn clicked")
				startActivity(SettingsActivity.createIntent(requireContext(), null, null))
				true
			}
			R.id.refresh_btn -> {
				// This may open the location or Bluetooth screen instead of marking the app ready
				// to scan.
				checkScanPrerequisites()
				true
			}
			else -> super.onOptionsItemSelected(item)
		}
	}

	override fun onPrepareOptionsMenu(menu: Menu) {
		super.onPrepareOptionsMenu(menu)
		val refreshBtn = menu.findItem(R.id.refresh_btn)
		// Before isScanning has a value, the refresh item keeps its inflated visibility.
		viewModel.isScanning.value?.also {
			refreshBtn.isVisible = !it
		}

		refreshMenuItem = refreshBtn

		// The help item shows a custom action view, which must be an AppCompatImageView for this
		// cast to succeed.
		menu.findItem(R.id.help_btn)?.also { item ->
			val helpBtn: AppCompatImageView = item.actionView as AppCompatImageView
			helpBtn.setImageResource(R.drawable.ic_help_neutral)
			// Converts 16dp to pixels for the current screen; at a density of 2.0 that gives 32 px
			// on each side.
			val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
			helpBtn.setPadding(padding, padding, padding, padding)

			helpBtn.setOnClickListener {
				AppLogger.info { "Help btn clicked" }
				AlertDialogFragment.builder(
					R.string.get_help,
					R.string.help_message,
				).setCancelable(true)
					.setPositiveText(android.R.string.ok)
					.show(childFragmentManager, AlertDialogFragment.TAG)
			}

			// The long-press action is only registered in the PROD environment. It starts Jalvibex,
			// restarts the session, relaunches the connect screen and finishes this activity.
			if (appConfig.environment == Environment.PROD) {
				helpBtn.setOnLongClickListener {
					AppLogger.info { "Help btn long clicked" }
					get<Application>().launchJalvibex()
					Toast.makeText(it.context, "Jalvibex started!", Toast.LENGTH_SHORT).show()
					SessionManager.getInstance().restart()
					launchBleConnectActivity()
					true
				}
			}
		}
	}

	override fun onResume() {
		super.onResume()
		// Runs every time the screen comes back, so device scopes and a nightlight connection left
		// by a screen opened from here are released before readiness is checked.
		deviceRepository.disposeAll()
		NightlightManager.getInstance().connectedNightlight?.also {
			NightlightManager.getInstance().disconnectNightlight(it, false)
		}
		// With no argument, readiness comes from the context's isBleReady.
		updateReadyToScan()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Observers are tied to the view lifecycle, so they are removed in onDestroyView and
		// re-added if the view is recreated.
		observeViewModel()
	}

	@Composable
	private fun ShowState(state: HomeViewModel.UiState) {
		val context = LocalContext.current
		// Loading draws nothing itself, though the connecting spinner can still appear over it.
		when (val content = state.content) {
			is HomeViewModel.Content.Devices -> Column(
				modifier = Modifier.verticalScroll(rememberScrollState()),
			) {
				// A fixed "add a product" row always follows the listed devices and opens device
				// registration.
				ListDevices(content.devices)
				DeviceListItem(
					title = StringSource.fromResource(R.string.add_a_hatch_product),
					image = ImageSource.fromResource(R.drawable.ic_add_device),
					action = { goToDeviceRegistration(context) },
				)
			}
			// The three lambdas are passed by position, so their order must match the
			// EmptyDeviceList parameters.
			HomeViewModel.Content.Empty -> EmptyDeviceList(
				{ openAppHostUrl(context) },
				{ goToDeviceRegistration(context) },
				{ openSupport(context) },
			)
			HomeViewModel.Content.Loading -> {}
		}
	}

	/**
	 * Silently does nothing if the fragment is no longer attached when the view model calls back.
	 */
	private fun goToBleUnpluggedErrorPage(macAddress: String) {
		context?.also {
			val androidIntent = BLEUnpluggedErrorActivity.createIntent(it, macAddress)
			startActivity(androidIntent)
		}
	}

	private fun goToFirmwareUpgrade(iotDevice: IoTDevice) {
		// Each navigation path first dismisses any loading dialog still on screen, so it does not
		// remain when the user returns.
		UIUtils.dismissAnyPrev(childFragmentManager, LoadingDialogFragment.TAG)
		context?.also {
			val androidIntent = FirmwareUpgradeActivity.createIntent(it, iotDevice)
			startActivity(androidIntent)
		}
	}

	private fun goToOfflineDeviceRemote(iotDevice: IoTDevice) {
		UIUtils.dismissAnyPrev(childFragmentManager, LoadingDialogFragment.TAG)
		// Unlike the context?.also paths, requireActivity throws if the fragment is detached.
		val androidIntent = remoteController.createOfflineDeviceIntent(requireActivity(), iotDevice)
		startActivity(androidIntent)
	}

	private fun openSubscriptionFlow(iotDevice: IoTDevice) {
		UIUtils.dismissAnyPrev(childFragmentManager, LoadingDialogFragment.TAG)
		val paywall = LaunchPaywallCoroutine(
			deviceListController,
			requireActivity(),
			iotDevice,
			ScreenSourceId.DeviceList,
			null,
			PlacementType.General,
		)
		// Runs the paywall in the fragment's lifecycleScope, which cancels it when the fragment is
		// destroyed; the launched scope itself is passed to the paywall.
		lifecycleScope.launch { paywall(this) }
	}

	private fun goToProvisioningError(iotDevice: IoTDevice) {
		UIUtils.dismissAnyPrev(childFragmentManager, LoadingDialogFragment.TAG)
		context?.also {
			val androidIntent = ProvisioningErrorActivity.createIntent(it, iotDevice)
			startActivity(androidIntent)
		}
	}

	private fun goToRemote(macAddressToConnect: String) {
		UIUtils.dismissAnyPrev(childFragmentManager, LoadingDialogFragment.TAG)
		context?.also {
			val androidIntent = remoteController.createRemoteIntentByMacAddress(it, macAddressToConnect)
			startActivity(androidIntent)
		}
	}

	private fun goToDeviceRegistration(context: Context) {
		val androidIntent = DeviceRegistrationActivity.createIntent(context, DeviceCommand.SET_INTENT_REGISTRATION)
		startActivity(androidIntent)
	}

	private fun goToClassicConnect() {
		UIUtils.dismissAnyPrev(childFragmentManager, LoadingDialogFragment.TAG)
		activity?.also {
			// The home activity is finished after starting the classic connect screen, so Back
			// does not return here.
			startActivity(BLEConnectActivity.createIntentFromHome(it, true, true))
			it.finish()
		}
	}

	private fun showConnectionError(intermediateResult: AutoConnectResult) {
		AppLogger.error { "Error connecting from home..." }
		UIUtils.dismissAnyPrev(childFragmentManager, LoadingDialogFragment.TAG)

		// The product is resolved in steps: the device scope for the MAC, the Product in that
		// scope, then HBProduct.fromString on its id. A null at any step leads to the log below. A
		// null MAC skips both the error screen and that log.
		intermediateResult.macAddressToConnect?.also { macAddress ->
			deviceRepository.getOrCreateScope(macAddress)?.scope?.get<Product>()?.let { HBProduct.fromString(it.id) }?.let { product ->
				val androidIntent = ConnectionGenericErrorActivity.createIntent(
					requireContext(),
					macAddress,
					product,
				)
				// startActivity returns Unit, which is not null, so the elvis log runs only when
				// the lookup chain gives null.
				startActivity(androidIntent)
			} ?: AppLogger.error { "Unable to resolve product from MAC" }
		}
	}

	private fun openAppHostUrl(context: Context) {
		// The URL is taken from the app_host_full string resource.
		context.openUrl(context.getString(R.string.app_host_full))
	}

	private fun openSupport(context: Context) {
		startActivity(ZendeskSupportActivity.createIntent(context))
	}

	private fun checkScanPrerequisites() {
		context?.also {
			// Readiness is set to true only when no prerequisites are outstanding; otherwise the
			// view model's readiness is left as it was.
			if (refreshScan(it)) {
				updateReadyToScan(true)
			}
		}
	}

	// Opens the location or Bluetooth screen when needed; the result tells whether to mark the app ready to scan
	private fun refreshScan(context: Context): Boolean {
		// If needsScanPrerequisites is false, true is returned at once. If it is true, the result
		// is false in every case, even when location and Bluetooth both turn out fine and no
		// screen opens.
		var readyToScan = true
		if (viewModel.needsScanPrerequisites()) {
			// Before Android 12, a missing location permission or location being switched off
			// sends the user to the location screen, and Bluetooth is not checked.
			if (PreAndroid12 &&
				(
					!hasLocationPermission(context) ||
						!isLocationEnabled2(context)
					)
			) {
				startActivity(LocationActivity.newIntent(context))
			} else if (!isBluetoothEnabled()) {
				if (bluetoothAdapterHelper.requestBluetoothPermissionsIfNeeded(context)) {
					// When the permission request is launched, the enable screen is skipped and the
					// result is false while Bluetooth is off.
					return false
				}
				// Asks the system to turn on Bluetooth once the needed permissions are already
				// granted.
				startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
			}
			readyToScan = false
		}
		return readyToScan
	}

	private fun updateReadyToScan(isAppReadyToScan: Boolean? = null) {
		// An explicit value is passed through as is; null falls back to the isBleReady check.
		viewModel.setAppReadyToScan(isAppReadyToScan ?: requireContext().isBleReady())
	}

	private fun observeViewModel() {
		// Every connection result goes through resultObserver to choose a destination.
		viewModel.connectionResult.observe(viewLifecycleOwner, resultObserver)
		viewModel.isScanning.observe(
			viewLifecycleOwner,
		) {
			// The refresh item is hidden while a scan runs and shown again when it stops.
			refreshMenuItem?.isVisible = !it
		}
	}

	// Restarts the BLE connect screen on top of the cleared back stack and closes this activity
	private fun launchBleConnectActivity() {
		// Does nothing if the fragment is no longer attached to an activity.
		activity?.also {
			AppLogger.info { "Launching SplashActivity" }
			// Throws if createIntent returns null. SINGLE_TOP with CLEAR_TOP reuses an existing
			// instance instead of stacking a new one.
			BLEConnectActivity.createIntent(it, false)!!.apply {
				addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
				addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			}.also { androidIntent ->
				startActivity(androidIntent)
			}

			it.finish()
		}
	}

	companion object
}
