/*
 * Shows the Compose version of the get-started screen, whose Next action opens device discovery.
 * The fragment builds a ComposeView whose content follows the view lifecycle and wraps the
 * onboarding screen in the app's root and a white surface. When it attaches, it tells the host
 * that it is visible, if the host listens for that.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.commit
import app.bottomnav.Cloud9Surface
import com.lornerel.rest.R
import app.composables2.appRoot
import app.ui5.setContentWithLifecycle
import app.deviceregistration.SelectionMode
import com.lornerel.rest.feature.deviceRegistration.composables.GetStartedOnboardingScreen
import ui.player.BaseFragment
import app.theme.Cloud9Theme
import app.ui3.VisibilityListener

class GetStartedFragmentV2 : BaseFragment() {

    companion object {
        fun newInstance(): GetStartedFragmentV2 {
            return GetStartedFragmentV2().apply {
                // The fragment needs no arguments, so it gets an empty bundle.
                arguments = Bundle.EMPTY
            }
        }
    }

    private fun replaceWithDiscovery() {
        // Puts DiscoveryFragment in single selection mode in the container and keeps this screen
        // on the back stack.
        parentFragmentManager.commit {
            replace(
                R.id.fragmentContainer,
                DiscoveryFragment.newInstance(SelectionMode.Single),
                "DiscoveryFragment"
            )
            addToBackStack("DiscoveryFragment")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ComposeView {
        return ComposeView(requireContext()).apply {
            // Content is tied to viewLifecycleOwner, not the fragment, so it follows the view
            // being destroyed and recreated.
            setContentWithLifecycle(viewLifecycleOwner) {
                appRoot {
                    Cloud9Surface(
                        color = Cloud9Theme.colors.white,
                    ) {
                        // Wraps navigation in a lambda so the screen can call it as its Next click
                        // handler.
                        val openDiscovery = {
                            replaceWithDiscovery()
                        }
                        when {
                            else -> GetStartedOnboardingScreen(
                                onNextClick = openDiscovery,
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? VisibilityListener)?.onVisibilityChanged(true)
    }
}
