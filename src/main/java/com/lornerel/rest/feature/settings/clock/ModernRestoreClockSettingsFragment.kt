/*
 * Hosts the Compose clock and display settings screen for one IoT device, which is passed in as a
 * parcelable argument. The device is read lazily from the arguments and turned into a Koin scope.
 * That scope backs the view model that SettingsContent reads state from and sends user actions to.
 * Instances should come from newInstance so the argument is present.
 */
package com.lornerel.rest.feature.settings.clock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf

import com.lornerel.lib.di.toIoTDeviceScope
import com.lornerel.rest.R
import com.lornerel.rest.base.BaseFragment

import com.lornerel.lib.domain.model.iot.IoTDevice

import mapping.toParcelable

import org.koin.core.scope.Scope

import theme.AppTheme

import vf.d_2

class ModernRestoreClockSettingsFragment : BaseFragment() {
    companion object {
        private const val ARG_IOT_DEVICE = "RestoreV4ClockSettingsFragment.arg.iot_device"

        fun newInstance(iotDevice: IoTDevice): ModernRestoreClockSettingsFragment =
            ModernRestoreClockSettingsFragment()
                .apply {
                    arguments = bundleOf(
                        ARG_IOT_DEVICE to iotDevice.toParcelable()
                    )
                }

        /**
         * Reads the lazy device, so it throws through IoTDeviceArgProvider if the argument is
         * absent.
         */
        private fun deviceScopeOf(fragment: ModernRestoreClockSettingsFragment): Scope =
            fragment.iotDevice
                .toIoTDeviceScope()
                .scope
    }

    private val iotDevice by lazy {
        IoTDeviceArgProvider(this, ARG_IOT_DEVICE)()
    }

    /**
     * Passes this fragment's view-model store and creation extras, a null qualifier and a lambda
     * for the device scope, so the scope is built when that lambda is called rather than when the
     * fragment is constructed.
     */
    val viewModel by d_2.d(
        ModernRestoreClockSettingsViewModel::class,
        ViewModelStoreProvider(this),
        null,
        CreationExtrasProvider(this),
        null,
        NullQualifierProvider,
        { deviceScopeOf(this) },
        null
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext())
            .apply {
                // Disposes the composition when the view tree's lifecycle owner is destroyed, so
                // the composition does not outlive the fragment's view.
                setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                )

                setContent {
                    AppTheme {
                        SettingsContent(this@ModernRestoreClockSettingsFragment)
                            .Content()
                    }
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = getString(R.string.clock_and_display)
    }
}
