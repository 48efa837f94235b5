/*
 * Shows the result of the routine quiz as a summary of a basic and a premium routine, and saves
 * the chosen routine to the device through an activity-scoped restore view model. Each quiz
 * view-state emission drives the flow: answers are submitted, then both routines are confirmed
 * with the remote view model, and its save callbacks switch between the progress layout and the
 * summary. After a save in the premium step, or a successful paywall purchase that leads to that
 * step, the hosting activity finishes. Errors show a retry snackbar or a dialog that ends the
 * activity.
 */
package com.lornerel.rest.feature.quiz

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import co.vallenor.android.utils.extensions.requireArgString
import co.vallenor.widgets.recyclerView.CustomTopBackgroundDecoration
import com.google.android.material.snackbar.Snackbar
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.R
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.createSnackbar
import com.lornerel.rest.base.extensions.gone
import com.lornerel.rest.base.extensions.visible
import com.lornerel.rest.databinding.FragmentRoutineQuizSummaryBinding
import com.lornerel.rest.domain.usecase.PageViewSource
import com.lornerel.rest.feature.payWall.extensions.makePayWallIntent
import com.lornerel.rest.feature.quiz.adapter.RoutineSummaryAdapter
import com.lornerel.rest.feature.quiz.viewModel.RoutineQuizViewModel
import com.lornerel.rest.feature.remote.restore.RestoreStateObserver
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf

class RoutineQuizSummaryFragment :
    RHBFragment(R.layout.fragment_routine_quiz_summary) {
    companion object {
        const val TAG = "RoutineQuizSummaryFragment"

        /**
         * The key is built on TAG, so it cannot clash with other fragments' argument keys.
         */
        private const val ARG_MAC_ADDRESS = "$TAG.arg.mac_address"

        /**
         * Use this instead of the constructor, because macAddress is read from arguments and is
         * required to resolve the restore view model.
         */
        fun newInstance(macAddress: String) = RoutineQuizSummaryFragment().apply {
            arguments = bundleOf(ARG_MAC_ADDRESS to macAddress)
        }
    }

    private val macAddress by requireArgString(ARG_MAC_ADDRESS)
    private val binding: FragmentRoutineQuizSummaryBinding by viewBinding(FragmentRoutineQuizSummaryBinding::bind)
    private val routineAdapterBasic = RoutineSummaryAdapter()
    private val routineAdapterPremium = RoutineSummaryAdapter()
    private val analyticsManager by inject<RHBAnalyticsManager>()
    /**
     * Shared with the host activity; the macAddress parameter is passed when Koin resolves the
     * activity-scoped instance.
     */
    private val remoteViewModel by activityViewModel<RestoreRemoteViewModel> { parametersOf(macAddress) }
    private val routineQuizViewModel by activityViewModel<RoutineQuizViewModel>()
    /**
     * Assigned in onViewCreated, so it must not be read before the view exists.
     */
    private lateinit var restoreStateObserver: RestoreStateObserver
    /**
     * The title is refreshed on every emission whatever the step. The when branches are checked in
     * order, so an errorStep always wins over the step checks.
     */
    private val viewStateObserver = Observer<RoutineQuizViewModel.ViewState> { viewState ->
        binding.summaryTitleView.text = getString(
            R.string.your_recommended_routine_non_subscriber,
            viewState.firstName
        )
        when {
            viewState.errorStep != null -> {
                showSnackbar()
            }
            // In the save step with no basic routine yet, the answers are submitted first; a later
            // emission carrying both routines reaches the next branch.
            viewState.step == RoutineQuizViewModel.ViewState.Step.ROUTINE_SAVE
                    && viewState.routineBasic == null -> {
                routineQuizViewModel.submitAnswers()
            }
            viewState.step == RoutineQuizViewModel.ViewState.Step.ROUTINE_SAVE
                    && viewState.routineBasic != null && viewState.routinePremium != null -> {

                // The same view state can be emitted again while the save runs, so a confirm is
                // only started when no save is in progress.
                if (remoteViewModel.viewStateFlow.value.routineSaveState != RestoreRemoteViewModel.SaveState.SAVING) {
                    remoteViewModel.confirmingRoutine(
                        viewState.routineBasic,
                        viewState.routinePremium
                    )
                }
            }
            // Reached after a successful paywall purchase; confirms the same pair again, and
            // onRoutineSaved then finishes the activity instead of showing the summary.
            viewState.step == RoutineQuizViewModel.ViewState.Step.ROUTINE_PREMIUM_SAVE
                    && viewState.routineBasic != null && viewState.routinePremium != null -> {

                if (remoteViewModel.viewStateFlow.value.routineSaveState != RestoreRemoteViewModel.SaveState.SAVING) {
                    remoteViewModel.confirmingRoutine(
                        viewState.routineBasic,
                        viewState.routinePremium
                    )
                }
            }
            viewState.step == RoutineQuizViewModel.ViewState.Step.ROUTINE_SUMMARY
                    && viewState.routineBasic != null && viewState.routinePremium != null -> {
                // Both adapters are filled only in the summary step, which onRoutineSaved moves to
                // after the first save.
                routineAdapterBasic.update(viewState.routineBasic)
                routineAdapterPremium.update(viewState.routinePremium)
            }
        }
    }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created.
     */
    private val requestPaywallActivity = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A cancelled or failed paywall leaves the summary on screen unchanged.
            routineQuizViewModel.showPremiumSaveStep()
        }
    }

    private var snackbar: Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRoutineRecyclerViews(view)
        setupButtonClickListeners()
        setupRestoreStateObserver()
        routineQuizViewModel.viewStateLiveData.observe(viewLifecycleOwner, viewStateObserver)
    }

    private fun setupButtonClickListeners() {
        // Only the basic and premium buttons log a package choice; the subscriber button just
        // finishes.
        binding.continueButtonBasic.setOnClickListener {
            RHBAnalyticsManager.logRoutinePackageSelected(
                HBProduct.RESTORE,
                RHBAnalyticsManager.RoutinePackageType.BASIC
            )
            finish()
        }
        binding.continueButtonSubscriber.setOnClickListener { finish() }
        binding.continueButtonPremium.setOnClickListener {
            RHBAnalyticsManager.logRoutinePackageSelected(
                HBProduct.RESTORE,
                RHBAnalyticsManager.RoutinePackageType.PREMIUM
            )
            // makePayWallIntent may return null, in which case nothing is launched. It uses the
            // view model's macAddress rather than this fragment's argument.
            makePayWallIntent(
                requireContext(),
                HBProduct.RESTORE,
                remoteViewModel.macAddress,
                PageViewSource.OnboardingQuizResults
            )?.let { intent ->
                requestPaywallActivity.launch(intent)
            }
        }
    }

    /**
     * Stops the remote view model before the activity is finished.
     */
    private fun finish() {
        remoteViewModel.stop()

        activity?.finish()
    }

    private fun setupRoutineRecyclerViews(view: View) {
        binding.routineRecyclerViewBasic.layoutManager = LinearLayoutManager(view.context)
        binding.routineRecyclerViewBasic.adapter = routineAdapterBasic
        binding.routineRecyclerViewBasic.setHasFixedSize(false)
        binding.routineRecyclerViewBasic.addItemDecoration(
            DividerItemDecoration(
                view.context,
                DividerItemDecoration.VERTICAL
            )
        )
        binding.routineRecyclerViewBasic.addItemDecoration(
            CustomTopBackgroundDecoration(
                R.drawable.rounded_top_corners_background,
                R.color.catalina_blue
            )
        )
        binding.routineRecyclerViewPremium.layoutManager = LinearLayoutManager(view.context)
        binding.routineRecyclerViewPremium.adapter = routineAdapterPremium
        binding.routineRecyclerViewPremium.setHasFixedSize(false)
        binding.routineRecyclerViewPremium.addItemDecoration(
            DividerItemDecoration(
                view.context,
                DividerItemDecoration.VERTICAL
            )
        )
        binding.routineRecyclerViewPremium.addItemDecoration(
            CustomTopBackgroundDecoration(
                R.drawable.rounded_top_corners_background,
                R.color.catalina_blue
            )
        )
        // Subscribers are shown the premium routine
        binding.routineRecyclerViewSubscriber.layoutManager = LinearLayoutManager(view.context)
        // This reuses routineAdapterPremium, so the premium and subscriber lists show the same
        // items from one update call.
        binding.routineRecyclerViewSubscriber.adapter = routineAdapterPremium
        binding.routineRecyclerViewSubscriber.setHasFixedSize(true)
        binding.routineRecyclerViewSubscriber.addItemDecoration(
            DividerItemDecoration(
                view.context,
                DividerItemDecoration.VERTICAL
            )
        )
    }

    /**
     * Hides both summary layouts so that only the progress layout is visible while saving.
     */
    private fun showProgressLayout() {
        binding.progressLayout.visible()
        binding.routineSummaryLayoutNonSubscriber.gone()
        binding.routineSummaryLayoutSubscriber.gone()
    }

    private fun showSummaryLayout() {
        binding.progressLayout.gone()

        // Reads the current purchaser state once, when the summary is shown; later changes do not
        // switch layouts here.
        val isSubscriber = remoteViewModel.inAppPaymentsManager.purchaserInfoStateFlow.value
            .isHatchPremiumMember

        if (isSubscriber) {
            binding.routineSummaryLayoutSubscriber.visible()
        } else {
            binding.routineSummaryLayoutNonSubscriber.visible()
        }
        // Logged on each call, which happens on every successful save in the ROUTINE_SAVE step.
        analyticsManager.logRoutineQuizStepViewed(
            HBProduct.RESTORE,
            step = RHBAnalyticsManager.RoutineQuizStep.SUMMARY
        )
    }

    private fun setupRestoreStateObserver() {
        // Passes this fragment and the remote view model to RestoreStateObserver, which calls the
        // overrides below.
        restoreStateObserver = object : RestoreStateObserver(this, remoteViewModel) {

            override fun renderSavingProgressDialog() {
                showProgressLayout()
            }

            override fun onRoutineSaved(viewModel: RestoreRemoteViewModel) {
                super.onRoutineSaved(viewModel)

                // The quiz step decides the outcome: the first save shows the summary, and a
                // premium save ends the flow. Any other step, or a null state, does nothing beyond
                // the super call.
                val viewState = routineQuizViewModel.viewStateLiveData.value

                if (viewState?.step == RoutineQuizViewModel.ViewState.Step.ROUTINE_SAVE) {
                    showSummaryLayout()
                    routineQuizViewModel.showRoutineSummaryStep()
                } else if (viewState?.step == RoutineQuizViewModel.ViewState.Step.ROUTINE_PREMIUM_SAVE) {
                    activity?.finish()
                }
            }

            override fun renderSaveStateError(
                viewModel: RestoreRemoteViewModel,
                saveState: RestoreRemoteViewModel.SaveState
            ) {
                // The title is left empty. The message falls back to a generic string when the
                // save state has no error message, and closing the dialog finishes the activity.
                RHBAlertDialogFragment
                    .build(
                        title = "",
                        message = getString(
                            saveState.errorMessage ?: R.string.unexpected_error_message
                        )
                    )
                    .neutralBtnTextResId(R.string.got_it)
                    .show(childFragmentManager, RHBAlertDialogFragment.TAG)
                    .setListener { _, _ ->
                        activity?.finish()
                    }

                // The save states are cleared right after the dialog is shown, not when it is
                // dismissed.
                viewModel.clearSaveStates()
            }
        }
    }

    private fun showSnackbar() {
        // Any earlier snackbar is dismissed first, so repeated error emissions do not stack.
        snackbar?.dismiss()
        snackbar = binding.root.createSnackbar(
            messageResId = R.string.generic_error_msg,
            actionTextResId = R.string.try_again,
            actionCallback = {
                snackbar?.dismiss()
                routineQuizViewModel.retryClicked()
            }
        )
    }
}
