package com.lornerel.rest.feature.peripheral

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.composables2.HatchAppRoot
import app.di2.getIoTDeviceScope
import app.peripheral.calibration.ScanHeadphonesViewModel
import app.ui5.setContentWithLifecycle
import app.ui6.lazyStringArg
import com.lornerel.rest.base.extensions.scopedViewModel
import feature.peripheral.ScanHeadphonesScreen

/**
 * The device settings' manage-headphones row: scans for headphones near the device and connects
 * the one picked ([ScanHeadphonesScreen]). The view model reads the device's state from its scope.
 */
class ScanHeadphonesFragment : Fragment() {

    private val macAddress: String by lazyStringArg(ARG_MAC_ADDRESS)

    // Resolved on first access, once the arguments are available
    private val deviceScope by lazy { getIoTDeviceScope(macAddress) }
    private val viewModel: ScanHeadphonesViewModel by scopedViewModel(scope = { deviceScope })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContentWithLifecycle(viewLifecycleOwner) {
            HatchAppRoot {
                ScanHeadphonesScreen(
                    modifier = Modifier.fillMaxSize(),
                    viewModel = viewModel,
                )
            }
        }
    }

    companion object {
        private const val ARG_MAC_ADDRESS = "ScanHeadphonesFragment.arg.mac_address"

        fun newInstance(macAddress: String) = ScanHeadphonesFragment().apply {
            arguments = bundleOf(ARG_MAC_ADDRESS to macAddress)
        }
    }
}
