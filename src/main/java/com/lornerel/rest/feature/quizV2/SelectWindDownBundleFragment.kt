/*
 * Shows one quiz step where the user picks a wind-down bundle for an IoT device, with a Compose
 * screen hosted inside a fragment. The step comes in through the fragment arguments. Its device
 * creates a device scope, and that scope supplies the view model the screen reads its state from.
 * Actions from the screen go back to the view model, to a paywall activity, or to the quiz result.
 * Paywall, skip and confirm first stop any running preview, and so does the back-press handler
 * installed in onCreate.
 */
package com.lornerel.rest.feature.quizV2

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import co.vallenor.android.utils.extensions.requireArgParcelable
import com.google.accompanist.insets.ProvideWindowInsets
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.IoTDeviceScope
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.createScopeFor
import com.lornerel.rest.domain.usecase.PageViewSource
import com.lornerel.rest.feature.payWall.extensions.makePayWallIntent
import com.lornerel.rest.feature.quizV2.composable.SelectWindDownBundleScreen
import com.lornerel.rest.feature.quizV2.composable.WindDownBundleAction
import com.lornerel.rest.feature.quizV2.viewModel.WindDownBundlesViewModel
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.util.compose.produceSingleState
import org.koin.core.parameter.parametersOf
import timber.log.Timber

/**
 * A standard [Fragment] to display a quiz step to the user using a composable inside a [ComposeView]
 */
class SelectWindDownBundleFragment : Fragment() {
    /**
     * Read from the arguments under STEP_ARGS, the same key newInstance writes, so the two must
     * stay in step.
     */
    private val step: SelectWindDownStep by requireArgParcelable(STEP_ARGS)
    val iotDevice: IoTDevice
        get() = step.params
    /**
     * Built lazily on first use, which here is the first access of viewModel. The view model is
     * resolved from this per-device scope, with the device's MAC address and product passed as
     * parameters.
     */
    private val iotDeviceScope: IoTDeviceScope by lazy { iotDevice.createScopeFor() }
    private val viewModel: WindDownBundlesViewModel by scopedViewModel({ iotDeviceScope }) {
        parametersOf(
            iotDevice.macAddress,
            iotDevice.hbProduct
        )
    }

    /**
     * Registered as a field initializer so the launcher exists before the fragment reaches
     * STARTED, as the Activity Result API requires. The paywall result is only logged and changes
     * no state here.
     */
    private val requestPayWallActivityForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                Timber.d("User return from Paywall with RESULT_OK")
            } else {
                Timber.d("User return from Paywall with no RESULT_OK")
            }
        }

    private lateinit var onBackPressedCallback: OnBackPressedCallback
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops the preview, then disables itself before asking the activity to handle back again.
        // If it stayed enabled, the dispatcher would send that press straight back to this
        // callback and loop.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.stopPreview()
                onBackPressedCallback.isEnabled = false
                requireActivity().onBackPressed()
            }
        }
        // Bound to this fragment's lifecycle, so the dispatcher drops the callback when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        return ComposeView(inflater.context).apply {
            setContent {
                RestAndroidTheme {
                    ProvideWindowInsets {
                        // Premium, trial eligibility, selection and preview flows are collected as
                        // Compose state, so the screen recomposes whenever any of them changes.
                        val isPremiumUser = viewModel.premiumState.collectAsState()
                        val isTrialEligible by viewModel.isTrialEligible().collectAsState()
                        // Starts as an empty list, so the screen first renders with no bundles
                        // until loadWindDownBundles supplies them.
                        val initialWindDowns = produceSingleState(listOf()) {
                            viewModel.loadWindDownBundles()
                        }
                        val selected = viewModel.selected.collectAsState()
                        val previewing = viewModel.previewing.collectAsState()

                        SelectWindDownBundleScreen(
                            isPremiumUser.value,
                            isTrialEligible,
                            selected.value,
                            previewing.value,
                            initialWindDowns.value,
                        ) { action ->
                            when (action) {
                                is WindDownBundleAction.PreviewBundle -> viewModel.previewClicked(
                                    action.bundle
                                )
                                is WindDownBundleAction.ChooseBundle -> viewModel.chooseBundle(action.bundle)
                                // The preview is stopped so it does not keep playing behind the
                                // paywall. The intent carries the device's product, its MAC
                                // address and the onboarding page source.
                                WindDownBundleAction.StartFreeTrial -> {
                                    viewModel.stopPreview()
                                    requestPayWallActivityForResult.launch(
                                        requireContext().makePayWallIntent(
                                            iotDevice.hbProduct,
                                            iotDevice.macAddress,
                                            PageViewSource.OnboardingWindDown
                                        )
                                    )
                                }
                                WindDownBundleAction.Skip -> {
                                    viewModel.stopPreview()
                                    // Records the step as skipped, with no sound or colour ids.
                                    setQuizResult(step, WindDownBundleResult.Skip)
                                }
                                WindDownBundleAction.SelectChosenBundle -> {
                                    viewModel.stopPreview()

                                    // Read straight from the view model rather than the collected
                                    // state. If nothing is selected, this throws and no quiz
                                    // result is set.
                                    val selectedWindDownBundle = viewModel.selected.value
                                        ?: throw IllegalArgumentException("A wind down must be selected")

                                    // Only the chosen bundle's sound id and colour id go into the
                                    // result.
                                    setQuizResult(
                                        step,
                                        WindDownBundleResult.WindDownBundle(
                                            selectedWindDownBundle.sound.id,
                                            selectedWindDownBundle.color.id
                                        ),
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "SelectWindDownBundleFragment"
        /**
         * Prefixing with TAG gives the key "SelectWindDownBundleFragment.STEP_ARGS".
         */
        private const val STEP_ARGS = "$TAG.STEP_ARGS"

        /**
         * Storing the step in arguments lets it survive fragment recreation, where a constructor
         * parameter would be lost.
         */
        fun newInstance(step: SelectWindDownStep) = SelectWindDownBundleFragment().apply {
            arguments = bundleOf(STEP_ARGS to step)
        }
    }
}
