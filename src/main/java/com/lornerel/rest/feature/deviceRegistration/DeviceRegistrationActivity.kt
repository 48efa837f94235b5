/*
 * Hosts the device registration flow. It reads a command and an optional product from the
 * launching intent, then picks the first fragment from them. Wi-Fi configuration commands go
 * straight to a product-specific start screen. Any other command waits on the view model's state,
 * which leads either to a device class choice or to Bluetooth and location checks. Back stack
 * changes and destruction close all scopes in the BLE registry, and the screen is kept on while
 * the activity is resumed.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import app.deviceregistration.AddDeviceViewModel
import app.nightlight.BleDeviceScopeRegistry
import com.lornerel.rest.base.delegates.viewBinding
import app.ui3.InitialFragmentHost
import app.ui3.VisibilityListener
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.LogLevel
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.connectivity.RHBDevicesManager
import app.databinding.ActivityDeviceRegistrationBinding
import analytics.bridge.DebugModeLogger
import intents.IntentFactory as Intents
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import permissions.PermissionUtils
import app.routine4.ThingDevice.DeviceCommand
import co.vallenor.widgets.util.visibleOrGone

class DeviceRegistrationActivity : RHBActivity(), VisibilityListener, InitialFragmentHost {
    private val bleDeviceScopeRegistry: BleDeviceScopeRegistry by inject()
    private val devicesManager: RHBDevicesManager by inject()
    private val debugModeLogger: DebugModeLogger by inject()

    private val binding: ActivityDeviceRegistrationBinding by viewBinding(ActivityDeviceRegistrationBinding::inflate)
    private val viewModel: AddDeviceViewModel by viewModel()

    override val toolbar: Toolbar?
        get() = findViewById(R.id.toolbar)

    override val displayHomeAsUpEnabled = true

    // Required extra; fails when the intent carries no product.
    @Suppress("DEPRECATION")
    private val product: Product by lazy {
        // Being lazy, this is only read in the Wi-Fi configuration branch of onCreate. Intents
        // built with createIntent's default null product therefore still work for the other
        // commands.
        val extras = intent?.extras
        // API 33 added the typed overload. Older releases use the deprecated untyped call with a
        // safe cast, so a value of the wrong type also becomes null and reaches requireNotNull.
        val value = if (Build.VERSION.SDK_INT >= 33) {
            extras?.getSerializable(EXTRA_PRODUCT, Product::class.java)
        } else {
            extras?.getSerializable(EXTRA_PRODUCT) as? Product
        }
        requireNotNull(value) { "missing intent extra with: $EXTRA_PRODUCT" }
    }

    /**
     * The getter re-reads the intent on each access. A missing extra, or one that is not a
     * DeviceCommand, falls back to SET_INTENT_REGISTRATION.
     */
    @Suppress("DEPRECATION")
    private val txCommandIntent: DeviceCommand
        get() {
        return (intent?.getSerializableExtra(EXTRA_TX_COMMAND_INTENT) as? DeviceCommand)
                ?: DeviceCommand.SET_INTENT_REGISTRATION
        }

    companion object IntentFactory {
        private const val EXTRA_PRODUCT = "DeviceRegistrationActivity.extra.product"
        private const val EXTRA_TX_COMMAND_INTENT = "DeviceRegistrationActivity.extra.tx_command_intent"

        /**
         * Builds the intent this activity reads, storing the command and product under the keys
         * that txCommandIntent and product look up. Product defaults to null and is only needed
         * for the Wi-Fi configuration commands.
         */
        fun createIntent(
            context: Context,
            txCommandIntent: DeviceCommand,
            product: Product? = null
        ): Intent {
           return Intents.create(
                context,
                DeviceRegistrationActivity::class.java,
                arrayOf<Pair<String, Any?>>(
                    EXTRA_TX_COMMAND_INTENT to txCommandIntent,
                    EXTRA_PRODUCT to product
                )
            )

        }

        /**
         * Lives in the companion, so it takes the activity explicitly and reaches its private
         * registry through it. An empty back stack closes every scope. So does a stack whose top
         * entry was added under the name "DiscoveryFragment". Any other top entry leaves the
         * scopes open.
         */
        private fun handleBackStackChange(dest: DeviceRegistrationActivity) {
            val size = dest.supportFragmentManager.backStackEntryCount
            if (size == 0) {
                dest.bleDeviceScopeRegistry.apply {
                    closeAll()
                }
            } else {
                // The entry name is the one given to addToBackStack, not the fragment tag used in
                // add.
                val e = dest.supportFragmentManager.getBackStackEntryAt(size - 1)
                Logger.log("BackStackEntry Tag: $e")

                when (e.name) {
                    "DiscoveryFragment" -> {
                        dest.bleDeviceScopeRegistry.apply {
                            closeAll()
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets fragments hide or show the app bar.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        binding.appBarLayout.visibleOrGone(visible)
    }

    /**
     * Bluetooth off, or Bluetooth permissions required but not granted, leads to
     * BluetoothFragment. Otherwise, if location is required and either not permitted or switched
     * off, LocationFragmentV2 is shown. Failing both, GetStartedFragmentV2 is shown. Each choice
     * is added without a back stack entry.
     */
    override fun showInitialFragment() {
        if (PermissionUtils.isBluetoothEnabled()) {
            if (!PermissionUtils.requiresBluetoothPermissions() || PermissionUtils.hasBluetoothPermissions(this)) {
                if (PermissionUtils.requiresLocation() && (!PermissionUtils.hasLocationPermission(this@DeviceRegistrationActivity) || !PermissionUtils.isLocationEnabled(
                        this@DeviceRegistrationActivity
                    ))
                ) {
                    supportFragmentManager.beginTransaction().add(
                        R.id.fragmentContainer,
                        LocationFragmentV2.newInstance(),
                        LocationFragmentV2::class.java.simpleName
                    ).commit()
                } else {
                    supportFragmentManager.beginTransaction().add(
                        R.id.fragmentContainer,
                        GetStartedFragmentV2.newInstance(),
                        GetStartedFragmentV2::class.java.simpleName
                    ).commit()
                }

            } else {
                supportFragmentManager.beginTransaction().add(
                    R.id.fragmentContainer,
                    BluetoothFragment.newInstance(),
                    BluetoothFragment::class.java.simpleName
                ).commit()
            }
        } else {
            supportFragmentManager.beginTransaction().add(
                R.id.fragmentContainer,
                BluetoothFragment.newInstance(),
                BluetoothFragment::class.java.simpleName
            ).commit()
        }
    }

    /**
     * Only request code 8998 with RESULT_OK is handled. Permission and location state are both
     * checked again, and nothing changes if either is still missing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 8998 && resultCode == Activity.RESULT_OK) {
            if (PermissionUtils.hasLocationPermission(this@DeviceRegistrationActivity) && PermissionUtils.isLocationEnabled(
                    this@DeviceRegistrationActivity
                )
            ) {

                // Replace rather than add, so the location screen is swapped out instead of left
                // underneath.
                supportFragmentManager.beginTransaction().replace(
                    R.id.fragmentContainer,
                    GetStartedFragmentV2.newInstance(),
                    GetStartedFragmentV2::class.java.simpleName
                ).commit()

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, including recreation. It also applies when the extra is absent,
        // since the getter defaults to registration.
        if(txCommandIntent == DeviceCommand.SET_INTENT_REGISTRATION) {
            debugModeLogger.setLogLevel(LogLevel.ALL)
        }
        // On recreation the FragmentManager restores its fragments itself, so adding them again
        // here would duplicate them.
        if (savedInstanceState == null) {

            // The Wi-Fi configuration commands skip the view model and need product, which throws
            // if the intent carried none.
            when (txCommandIntent) {
                DeviceCommand.SET_INTENT_WIFI_CONFIGURATION,
                DeviceCommand.SET_INTENT_RECOVERY_WIFI_CONFIGURATION -> {
                    supportFragmentManager
                        .beginTransaction()
                        .add(
                            R.id.fragmentContainer,
                            GetStartedFragment.newInstance(
                                product,
                                txCommandIntent
                            ),
                            GetStartedFragment::class.java.simpleName
                        )
                        .commit()
                }
                else -> {
                    // The collector runs in lifecycleScope until the activity is destroyed. Only
                    // ShowDeviceClassOption and AddLamp act, and every other state is ignored.
                    lifecycleScope.launch {
                        viewModel.state.collectLatest {
                            when (it) {
                                AddDeviceViewModel.AddDeviceState.ShowDeviceClassOption -> {
                                    supportFragmentManager
                                        .beginTransaction()
                                        .add(
                                            R.id.fragmentContainer,
                                            DeviceClassSelectionFragment(),
                                            DeviceClassSelectionFragment::class.java.simpleName
                                        )
                                        .commit()
                                }
                                AddDeviceViewModel.AddDeviceState.AddLamp -> {
                                    // AddLamp goes through the same Bluetooth and location checks
                                    // as the InitialFragmentHost entry point.
                                    showInitialFragment()
                                }
                                else -> {}
                            }
                        }
                    }
                }
            }
        }
        // Registered on every creation: a recreated activity has a new FragmentManager without it.
        supportFragmentManager.addOnBackStackChangedListener {
            handleBackStackChange(this)
        }
    }

    /**
     * Closes every scope regardless of back stack state, so none outlive the flow.
     */
    override fun onDestroy() {
        super.onDestroy()
        bleDeviceScopeRegistry.closeAll()
    }

    override fun onResume() {
        super.onResume()
        // The screen stays on from onResume until onStop clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop() {
        super.onStop()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

}
