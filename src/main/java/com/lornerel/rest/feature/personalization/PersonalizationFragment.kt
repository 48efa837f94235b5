/*
 * Shows an age-personalization screen for one IoT device and saves the chosen age through a view
 * model resolved in a Koin scope built from the device argument. The slider writes into the view
 * model's age, and the layout binding reads the rest of its state. Observers show a progress
 * dialog while saving and a snackbar on errors. After a save (through postSaveAction) or a skip,
 * exit picks the next step from the arguments. A back press is held for confirmation while the
 * view model reports unsaved changes.
 */
package com.lornerel.rest.feature.personalization

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import co.vallenor.widgets.bottomSheet.BottomSheetAlertDialog
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.iot.LorvoTixInfo
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.R
import com.lornerel.rest.createScopeFor
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.base.BackInterceptingFragment
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.createSnackbar
import com.lornerel.rest.base.extensions.viewModelOwner
import com.lornerel.rest.databinding.FragmentPersonalizationBinding
import com.lornerel.rest.domain.usecase.LogPageViewed
import com.lornerel.rest.feature.personalization.viewModel.PersonalizationViewModel
import com.lornerel.rest.feature.sleepQuiz.SleepQuizAnimatedFragmentArgs
import com.lornerel.rest.feature.sleepQuiz.SleepQuizFragmentArgs
import com.lornerel.rest.feature.sleepQuiz.viewModel.toReadableString
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment
import com.lornerel.rest.ui.dialog.RHBProgressDialogFragment
import com.lornerel.rest.util.UIUtils
import com.lornerel.rest.util.launchSafe
import org.koin.android.ext.android.getKoin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.parametersOf
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

class PersonalizationFragment : RHBFragment(R.layout.fragment_personalization), BackInterceptingFragment {
    private val binding by viewBinding(FragmentPersonalizationBinding::bind)
    /**
     * Parsed on first use from the arguments bundle, so arguments must be set, as newInstance
     * does, or requireArguments throws.
     */
    private val args by lazy { requireArguments().let { PersonalizationFragmentArgs.fromBundle(it) } }

    /**
     * Created once per fragment instance; the view model and the device image lookup both read
     * this same scope.
     */
    private val iotDeviceScope by lazy { args.iotDevice.createScopeFor() }

    @OptIn(KoinInternalApi::class)
    private val viewModel by lazy {
        // Stored in this fragment's viewModelStore with the device scope, and isOnboarding is
        // passed as the factory parameter.
        resolveViewModel(PersonalizationViewModel::class, viewModelStore, null, defaultExtras(this), null, iotDeviceScope.scope) {
            parametersOf(args.isOnboarding)
        }
    }

    private val logPageViewed by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<LogPageViewed>() }

    /**
     * Returns true to consume the back press; while unsaved, the parent's back action runs only if
     * the user confirms with the positive button, and once saved, false lets the parent handle
     * back itself.
     */
    override fun onInterceptBackPress(triggerParentBackPress: () -> Unit): Boolean {
        return if (!viewModel.saved) {

            requireContext().let { ctx ->

                RHBAlertDialogFragment.build(
                    title = ctx.getString(R.string.cancel_edit_title),
                    message = ctx.getString(R.string.cancel_edit_message)
                ).positiveBtnTextResId(R.string.yes)
                    .negativeBtnTextResId(R.string.no)
                    .show(childFragmentManager, RHBAlertDialogFragment.TAG)
                    .setListener { _, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            triggerParentBackPress()
                        }
                    }
            }

            // Dialog is displayed, so consume the back press
            true
        } else {
            false
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Pad the root below the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            v.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, 0, 0)
            // Returns the insets unchanged, so child views still receive them.
            insets
        }

        // Logs only on first creation, so a recreation with saved state does not log the page view
        // again.
        if (savedInstanceState == null) {
            lifecycleScope.launchSafe {
                logPageViewed(RHBAnalyticsManager.PageType.AGE_COLLECTION, viewModel.product, macId = viewModel.macAddress)
            }
        }

        // Only outside onboarding is the activity title replaced.
        if (!args.isOnboarding) {
            requireActivity().title = getString(R.string.personalization_settings_label)
        }

        // Lets the view model end the screen itself, optionally passing a phase that the
        // sleep-quiz route uses.
        viewModel.postSaveAction = ::exit

        setupObservers()

        binding.personalizationJustificationLink.setOnClickListener {
            BottomSheetAlertDialog.createSimpleDialog(
                titleText = getString(R.string.personalization_justification_heading),
                bodyText = getString(R.string.personalization_justification_body)
            ).show(childFragmentManager, null)
        }

        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        binding.skipButton.setOnClickListener { exit() }

        // Only user drags update the age; slider value changes made by code are not written back.
        binding.ageSlider.addOnChangeListener { _, value, fromUser ->
            if (fromUser) {
                viewModel.age.value = value.toInt()
            }
        }

        // RIOT and REST_MINI map to images; any other product, or a missing drawable, throws
        // IllegalArgumentException, which stops view setup.
        val drawable = when (iotDeviceScope.ioTDevice.hbProduct) {
            HBProduct.RIOT -> R.drawable.ic_riot_star_device
            HBProduct.REST_MINI -> R.drawable.rest_mini_success
            else -> null
        }.let {
            if (it != null) ResourcesCompat.getDrawable(requireContext().resources, it, requireActivity().theme)
            else null
        } ?: throw IllegalArgumentException("Unsupported product type ${iotDeviceScope.ioTDevice.hbProduct}")


        binding.deviceImageView.setImageDrawable(drawable)
    }

    private fun setupObservers() {
        // While saving is true, a non-cancelable progress dialog shows; false dismisses any dialog
        // under the same tag.
        viewModel.saving.observe(viewLifecycleOwner) {
            if (it) {
                RHBProgressDialogFragment.build(R.string.saving)
                    .isCancelable(false)
                    .show(childFragmentManager, RHBProgressDialogFragment.TAG)
            } else {
                UIUtils.dismissAnyPrev(childFragmentManager, RHBProgressDialogFragment.TAG)
            }
        }

        // Null means no error; a non-null value shows one snackbar and is cleared at once, so
        // LiveData does not deliver it again when the view observes anew.
        viewModel.savingErrors.observe(viewLifecycleOwner) {

            it?.let {
                binding.root.createSnackbar(
                    message = R.string.age_save_failed
                )

                viewModel.clearErrorState()
            }
        }
    }

    /**
     * Sleep quiz takes priority over onboarding, and a plain back is the fallback; with no phase,
     * as from the skip button, BABY is used.
     */
    private fun exit(phase: LorvoTixInfo.Phase? = null) {
        if (args.isSleepQuiz) {
            navigateToNextSleepQuizDestination(phase ?: LorvoTixInfo.Phase.BABY)
        } else if (args.isOnboarding) {
            requireActivity().finish()
        } else {
            requireActivity().onBackPressed()
        }
    }

    /**
     * Opens the animated loading screen and hands it the next destination and that destination's
     * argument bundle, so that screen can continue to sleep goals.
     */
    private fun navigateToNextSleepQuizDestination(phase: LorvoTixInfo.Phase) {
        findNavController().navigate(
            R.id.sleepQuizHelpByAge,
            SleepQuizAnimatedFragmentArgs(
                iotDevice = args.iotDevice,
                loadingHead = getString(R.string.sleep_quiz_helping_sleep, phase.toReadableString(requireContext())),
                loadingSubHead = getString(R.string.product_make_sleep, args.iotDevice.hbProduct.officialName),
                buttonText = getString(R.string.tap_to_continue),
                next = R.id.sleepGoalsFragment,
                nextArgs = SleepQuizFragmentArgs(
                    iotDevice = args.iotDevice
                ).toBundle()
            ).toBundle()
        )
    }

    companion object {
        const val TAG = "PersonalizationSettingsFragment"
        /**
         * The generated Args constructor takes isOnboarding before isSleepQuiz, the reverse of
         * this method's parameter order.
         */
        fun newInstance(iotDevice: IoTDevice, isSleepQuiz: Boolean = false, isOnboarding: Boolean = false) = PersonalizationFragment()
            .apply {
                arguments = PersonalizationFragmentArgs(iotDevice, isOnboarding, isSleepQuiz).toBundle()
            }
    }
}
