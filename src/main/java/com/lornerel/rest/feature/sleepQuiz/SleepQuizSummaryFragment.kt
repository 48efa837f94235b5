/*
 * Shows the sleep quiz results as Compose content and sends the user on to reprovisioning. A flow
 * from the view model chooses between two views. The subscriber view has one action that
 * reprovisions with the premium favorites. The chooser offers premium and basic sets. Choosing
 * basic navigates straight to the reprovisioning destination with the basic action. Choosing
 * premium first launches the paywall, and only a RESULT_OK result leads to that same destination
 * with the premium action. The arguments, the device scope and the view model are built lazily, in
 * that chain, so none of them can be touched before the fragment has its arguments.
 */
package com.lornerel.rest.feature.sleepQuiz

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.findNavController
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.extensions.sharedScopedViewModel
import com.lornerel.rest.createScopeFor
import com.lornerel.rest.domain.usecase.PageViewSource
import com.lornerel.rest.feature.payWall.extensions.makePayWallIntent
import com.lornerel.rest.feature.sleepQuiz.composable.FavoritesChooser
import com.lornerel.rest.feature.sleepQuiz.composable.FavoritesSubscriber
import com.lornerel.rest.feature.sleepQuiz.model.Action
import com.lornerel.rest.feature.sleepQuiz.viewModel.SleepQuizViewModel
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Navy
import timber.log.Timber

class SleepQuizSummaryFragment : RHBFragment() {
    /**
     * Parsed on first use; fromBundle throws IllegalArgumentException if iotDevice is missing or
     * null, so a bad navigation surfaces here rather than at construction.
     */
    private val args by lazy { SleepQuizSummaryFragmentArgs.fromBundle(requireArguments()) }
    /**
     * Reading this forces args to be parsed, and the view model below depends on it through the
     * scope lambda.
     */
    private val iotDeviceScope by lazy { args.iotDevice.createScopeFor() }
    private val viewModel: SleepQuizViewModel by sharedScopedViewModel({ iotDeviceScope })
    /**
     * Registered as a field initializer so the launcher exists before the fragment is created,
     * which the activity result API requires.
     */
    private val requestPayWallActivityForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A successful paywall ends in the same navigation the subscriber view uses.
                reprovisionWithPremiumFavorites()
            } else {
                // Cancel or any other result code leaves the user on this screen to choose again.
                Timber.d("User return from Paywall with no RESULT_OK")
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            ComposeView =
            ComposeView(requireContext()).apply {
                setContent {
                    RestAndroidTheme {
                        Surface(color = Navy) {
                            // Starts as false, so the chooser is composed first and is swapped for
                            // the subscriber view only once the flow emits true.
                            if (viewModel.isHatchPremiumMemberFlow.collectAsState(false).value) {
                                FavoritesSubscriber(favoritesSummary = viewModel.premiumFavorites) {
                                    reprovisionWithPremiumFavorites()
                                }
                            } else {
                                FavoritesChooser(
                                    premiumFavoritesSummary = viewModel.premiumFavorites,
                                    basicFavoritesSummary = viewModel.freeFavorites,
                                    onSelect = ::onChoiceSelected
                                )
                            }
                        }
                    }
                }
            }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keep the content below the status bar
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, 0, 0)
            insets
        }
    }

    private fun onChoiceSelected(favoritesBoxType: FavoritesBoxType) {
        when (favoritesBoxType) {
            FavoritesBoxType.PREMIUM -> {
                // Premium does not navigate here; navigation happens only in the result callback
                // above, after RESULT_OK.
                requestPayWallActivityForResult.launch(
                    requireContext().makePayWallIntent(
                        args.iotDevice.hbProduct,
                        args.iotDevice.macAddress,
                        PageViewSource.OnboardingQuizResults
                    )
                )
            }
            FavoritesBoxType.BASIC -> {
                // Skips the paywall entirely; the arguments match the premium path except for the
                // Action.
                findNavController().navigate(
                    R.id.sleepQuizReprovisioningFragment,
                    SleepQuizLoadingFragmentArgs(
                        args.iotDevice,
                        0,
                        bundleOf(),
                        Action.SleepQuizReprovisioningBasic
                    ).toBundle()
                )
            }
        }
    }

    /**
     * Shared by the subscriber view's action and the paywall success callback, so both reach
     * reprovisioning with identical arguments.
     */
    private fun reprovisionWithPremiumFavorites() {
        findNavController().navigate(
                R.id.sleepQuizReprovisioningFragment,
                SleepQuizLoadingFragmentArgs(
                    args.iotDevice,
                    0,
                    bundleOf(),
                    Action.SleepQuizReprovisioningPremium
                ).toBundle()
            )
    }
}
