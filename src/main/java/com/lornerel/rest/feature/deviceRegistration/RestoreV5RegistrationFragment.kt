/*
 * Shows a Compose registration screen for a BLE device and draws it full screen behind the status
 * bar. The screen renders the view model's view state. While the view is at least started, the
 * fragment collects the view model's finish signal. A true value opens the rename activity with
 * the device's macAddress and finishes the host activity. Full screen is applied in onCreateView
 * and onResume and undone in onPause.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import co.vallenor.android.utils.makeFullScreenBehindStatusBar
import ble.BleDevice
import app.ui3.VisibilityListener
import com.lornerel.rest.feature.restoreV5.deviceRegistration.composables.RestoreV5RegistrationScreen
import com.lornerel.rest.feature.restoreV5.deviceRegistration.viewModel.RestoreV5RegistrationViewModel
import composeutils.setContentWithLifecycle
import kotlinx.coroutines.launch
import theme.AppTheme
import theme.AppThemeTokens

class RestoreV5RegistrationFragment : AbstractDeviceRegistrationFragment() {

    /**
     * Scoped to this fragment by viewModels, so the same instance survives configuration changes
     * and keeps its state and flows.
     */
    private val viewModelDelegate by viewModels<RestoreV5RegistrationViewModel>()

    override fun onAttach(context: Context) {
        // Hosts that are not a VisibilityListener are skipped without error.
        super.onAttach(context)
        (context as? VisibilityListener)?.onVisibilityChanged(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        requireActivity().window.makeFullScreenBehindStatusBar()

        val view = ComposeView(inflater.context)
        view.setContentWithLifecycle(viewLifecycleOwner) {
            AppTheme {
                Surface(color = AppThemeTokens.colors.background) {
                    // collectAsState without an initial value requires viewState to be a
                    // StateFlow, and each new value recomposes the screen.
                    RestoreV5RegistrationScreen(viewModelDelegate.viewState.collectAsState().value)
                }
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        requireActivity().window.apply {
            // onPause adds FLAG_FORCE_NOT_FULLSCREEN, so it must be cleared on return or it would
            // keep the window out of full screen.
            clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            makeFullScreenBehindStatusBar()
        }
    }

    override fun onPause() {
        super.onPause()
        // Leave full screen mode entered in onCreateView and onResume
        requireActivity().window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        }
    }

    override fun onRegistrationDone() {
        viewModelDelegate.markRegistrationCompleted()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so navigation never runs
            // while the fragment is stopped; the view lifecycle ends the coroutine when the view
            // is destroyed.
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModelDelegate.finishRequested.collect {
                    // False values are ignored, so only a true emission triggers navigation.
                    if (it) {
                        navigateToRenameDevice()
                    }
                }
            }
        }
    }

    private fun navigateToRenameDevice() {
        val context = requireContext()
        startActivity(RenameDeviceActivity.newIntent(context, macAddress))
        // Finishing the host removes it from the back stack, so going back from the rename screen
        // does not return here.
        requireActivity().finish()
    }

    companion object {
        /**
         * macAddress later reads the device attached here by withBleDevice.
         */
        fun create(bleDevice: BleDevice): AbstractDeviceRegistrationFragment {
            return RestoreV5RegistrationFragment().withBleDevice(bleDevice)
        }
    }
}
