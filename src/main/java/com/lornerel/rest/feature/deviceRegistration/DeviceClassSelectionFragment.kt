/*
 * Builds the choice screen entirely in Compose, inside a ComposeView returned from onCreateView,
 * with two full-width buttons stacked in the middle of the screen. The first button hands control
 * back to the host activity through InitialFragmentHost. The second starts a separate activity and
 * closes the host.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.composables.button.ActionButton
import app.composables2.HatchAppRoot
import app.ui3.InitialFragmentHost
import com.lornerel.rest.R
import com.lornerel.rest.feature.peripheral.ConnectWhisperActivity
import ui.player.BaseFragment

/**
 * Shown by DeviceRegistrationActivity when BLE audio devices can be added: the user picks a lamp,
 * which starts the activity's lamp flow, or headphones, which opens the headphones setup instead.
 */
class DeviceClassSelectionFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = ComposeView(requireContext()).apply {
        setContent {
            HatchAppRoot {
                // Insets by the system bars, then adds 16dp at the sides. spacedBy with
                // CenterVertically puts 16dp between the buttons and centres the pair vertically.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .windowInsetsPadding(WindowInsets.systemBars)
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                ) {
                    // The cast is checked, so if the host is not an InitialFragmentHost this tap
                    // does nothing.
                    ActionButton(
                        label = stringResource(R.string.add_a_hatch_product),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { (activity as? InitialFragmentHost)?.showInitialFragment() },
                    )
                    // Finishing the host after starting the new activity takes this screen off the
                    // back stack, so backing out of the setup does not return here.
                    ActionButton(
                        label = stringResource(R.string.add_a_whisper),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            startActivity(ConnectWhisperActivity.createIntent(requireContext(), null))
                            activity?.finish()
                        },
                    )
                }
            }
        }
    }
}
