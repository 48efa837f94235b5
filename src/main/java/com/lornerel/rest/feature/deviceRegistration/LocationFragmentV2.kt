package com.lornerel.rest.feature.deviceRegistration

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentActivity
import app.composables2.appRoot
import ui.player.BaseFragment
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.lornerel.rest.R
import app.ui5.setContentWithLifecycle
import permissions.PermissionUtils
import com.lornerel.rest.feature.deviceRegistration.composables.LocationOnboardingScreen
import app.bottomnav.Cloud9Surface
import app.theme.Cloud9Theme
import app.ui3.VisibilityListener

/**
 * Fragment for requesting location permission.
 *
 * Shows explanation text and button to enable location services.
 */
class LocationFragmentV2 : BaseFragment() {
    /**
     * Permission launcher for requesting location permission.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            onPermissionResult(permissions)
        }

    /**
     * Companion object for fragment factory method.
     */
    companion object {
        /**
         * Creates new instance of this fragment.
         */
        fun newInstance(): LocationFragmentV2 {
            return LocationFragmentV2().apply {
                arguments = Bundle.EMPTY
            }
        }
    }

    /**
     * Reports visibility state to parent activity.
     */
    override fun onAttach(context: Context) {
        // The safe cast lets hosts that are not a VisibilityListener attach without error; only
        // the visible state is ever reported here.
        super.onAttach(context)
        (context as? VisibilityListener)?.onVisibilityChanged(true)
    }

    /**
     * Creates and configures compose view with location UI.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView {
        return ComposeView(requireContext()).apply {
            // Composition is tied to the view lifecycle rather than the fragment's, because the
            // view can be destroyed and recreated while the fragment instance lives on.
            setContentWithLifecycle(viewLifecycleOwner) {
                appRoot {
                    Cloud9Surface(
                        color = Cloud9Theme.colors.background,
                    ) {
                        LocationOnboardingScreen(
                            onLearnMoreClick = ::onLearnMoreClick,
                            onEnableLocationClick = ::onLocationButtonClick,
                        )
                    }
                }
            }
        }
    }

    /**
     * Shows next fragment in the flow.
     */
    private fun showGetStartedFragment() {
        // The replace is not added to the back stack, so Back from the next screen does not return
        // here.
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer,
                GetStartedFragmentV2.newInstance(),
                "GetStartedFragmentV2")
            .commit()
    }

    /**
     * Opens the help article explaining why location services are required.
     */
    private fun onLearnMoreClick() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/hc/en-us/articles/115001617313-Why-Location-Services-must-be-enabled"))
        startActivity(intent)
    }

    /**
     * Handles location button click by checking if location services are enabled and setup is correct.
     */
    private fun onLocationButtonClick() {
        // A click fixes one missing step at a time: location services first, then permission. It
        // advances only when both are in place. Nothing comes back here after the settings prompt,
        // so the user presses again.
        if (!PermissionUtils.isLocationEnabled(requireContext())) {
            resolveLocationSettings()
        } else if (!PermissionUtils.hasLocationPermission(requireContext())) {
            requestLocationPermission()
        } else {
            showGetStartedFragment()
        }
    }

    /**
     * Handles permission result and navigates to next step if granted.
     */
    private fun onPermissionResult(permissions: Map<String, Boolean>) {
        // all() on an empty map is true, so an empty result also takes this path.
        if (permissions.all { it.value }) {
            showGetStartedFragment()
            return
        }

        val activity = requireActivity()
        val isPermanentlyDenied = PermissionUtils.isPermissionPermanentlyDenied(activity)

        if (!isPermanentlyDenied) {
            return
        }
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", requireActivity().packageName, null))
        startActivity(intent)
    }

    /**
     * Launches permission request for fine location access.
     */
    private fun requestLocationPermission() {
        // Only fine location is requested, so the result map holds at most this one entry.
        permissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
    }

    /**
     * Resolves location settings to prompt user to enable location services.
     */
    private fun resolveLocationSettings() {
        val activity = requireActivity()
        val locationRequest = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        val locationSettingsResponse = LocationServices.getSettingsClient(activity)
            .checkLocationSettings(builder.build())

        // Only failure is handled. When settings already satisfy the request, nothing happens
        // until the next click.
        locationSettingsResponse.addOnFailureListener { exception ->
            startResolution(activity, exception)
        }
    }

    /**
     * Starts resolution for failed location settings check.
     */
    private fun startResolution(activity: FragmentActivity, exception: kotlin.Exception) {
        // Failures that offer no resolution end here silently.
        if (exception !is ResolvableApiException) {
            return
        }

        try {
            // The resolution result is delivered to the activity under this request code, not to
            // this fragment.
            exception.startResolutionForResult(activity, 8998)
        } catch (e: IntentSender.SendIntentException) {
            // The resolution could not be started; nothing else to do.
        }
    }
}
