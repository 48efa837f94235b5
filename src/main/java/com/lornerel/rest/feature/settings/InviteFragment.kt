/*
 * Shows a Compose screen for inviting a user to the device whose MAC address is passed in the
 * fragment arguments. The view model is tied to a device scope looked up from that address. The
 * Compose content renders the view model's UI state and forwards invite clicks and email edits to
 * it. onViewCreated watches the same state to act on results: success shows a snackbar and goes
 * back, and failure shows an API error that resets the state when dismissed.
 */
package com.lornerel.rest.feature.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.ui6.lazyStringArg
import androidx.core.app.ActivityCompat
import androidx.lifecycle.asLiveData
import com.google.android.material.snackbar.Snackbar
import com.lornerel.rest.R
import com.lornerel.rest.api.showApiError
import app.composables2.HatchAppRoot
import app.di2.getIoTDeviceScope
import com.lornerel.rest.base.extensions.scopedViewModel
import com.squareup.moshi.Moshi
import org.koin.android.ext.android.inject
import feature.settings.composables.InviteSecondaryUserScreen
import settings.NightlightDeviceViewModel
import settings.NightlightDeviceViewModel.NightlightUiState
import app.ui5.setContentWithLifecycle

class InviteFragment : Fragment() {

    /**
     * Read from the fragment arguments, so the fragment must be created through newInstance.
     */
    private val macAddress: String by lazyStringArg(MAC_ADDRESS_ARG)

    // Resolved on first access, once the arguments are available
    private val deviceScope by lazy { getIoTDeviceScope(macAddress) }
    /**
     * The scope lambda reads deviceScope, so the first access to viewModel looks up the scope from
     * macAddress and needs the arguments already set.
     */
    private val viewModel: NightlightDeviceViewModel by scopedViewModel(scope = { deviceScope })
    private val moshi: Moshi by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContentWithLifecycle(viewLifecycleOwner) {
            HatchAppRoot {
                // Idle is shown until the flow emits its first value.
                val state = viewModel.uiStateFlow.collectAsState(initial = NightlightUiState.Idle).value
                // Every email edit resets the view model state, which clears an earlier success or
                // failure.
                InviteSecondaryUserScreen(
                    modifier = Modifier.fillMaxSize(),
                    hbProduct = viewModel.deviceScope.config,
                    inviteState = state,
                    onInviteClick = { email -> viewModel.addUserToDevice(email) },
                    onEmailChanged = { viewModel.resetUiState() }
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().title = getString(R.string.invite)
        // Snackbar and navigation run here, outside Compose, and observation stops when the view's
        // lifecycle ends.
        viewModel.uiStateFlow.asLiveData().observe(viewLifecycleOwner) {
            when (it) {
                is NightlightUiState.Success -> {
                    showSnackbarAndBack(it.email)
                }

                is NightlightUiState.Failure -> {
                    // If showApiError returns null, no dismiss listener is set, so the Failure
                    // state is not reset here.
                    requireActivity().showApiError(moshi, it.error)?.setOnDismissListener {
                        viewModel.resetUiState()
                    }
                }

                else -> Unit
            }
        }
    }

    /**
     * The snackbar is attached to the activity's container view rather than this fragment's view,
     * because the fragment is left right after.
     */
    private fun showSnackbarAndBack(email: String) {
        Snackbar.make(
            ActivityCompat.requireViewById(requireActivity(), R.id.fragmentContainer),
            getString(R.string.user_invitaed, email),
            Snackbar.LENGTH_LONG
        ).show()

        requireActivity().onBackPressed()
    }


    companion object {
        private const val MAC_ADDRESS_ARG = "InviteFragment.arg.mac_address"

        fun newInstance(macAddress: String) = InviteFragment().apply {
            arguments = bundleOf((MAC_ADDRESS_ARG to macAddress))
        }
    }
}
