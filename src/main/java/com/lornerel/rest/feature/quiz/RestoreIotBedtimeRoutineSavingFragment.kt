/*
 * Shows a Compose preview while a view model saves a bedtime routine for an IoT device, then
 * reports the outcome as a BedtimeRoutineSaveResult. The step comes lazily from the arguments and
 * its device is turned into a scope, from which the view model is resolved with the step's params.
 * After the view is created, the view model's result stream is observed. A success passes its
 * Boolean straight through, an error shows a non-cancelable dialog whose OK reports false, and
 * every other state is ignored.
 */
package com.lornerel.rest.feature.quiz

import app.ui2.AlertDialogFragment
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import ui.player.BaseFragment
import com.lornerel.rest.R
import app.quiz.BedtimeRoutineViewModel
import app.state.PremiumLoadState
import app.ui5.setContentWithLifecycle
import app.core.asLiveData
import app.di2.toIoTDeviceScope
import org.koin.core.parameter.parametersOf
import quiz.RestoreIotBedtimeSavingComposables
import com.lornerel.rest.base.extensions.scopedViewModel

private const val STEP_ARGS = "RestoreBedtimeRoutineSavingFragment.STEP_ARGS"

internal class RestoreIotBedtimeRoutineSavingFragment : BaseFragment() {
    /**
     * Throws with the key in its message if the arguments lack the step, so newInstance is the
     * expected way to create this fragment.
     */
    private val step: BedtimeRoutineSaveStep by lazy {
        requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable(STEP_ARGS, BedtimeRoutineSaveStep::class.java)
            } else {
                @Suppress("DEPRECATION") arguments?.getParcelable<BedtimeRoutineSaveStep>(STEP_ARGS)
            }
        ) { "missing arg with key: $STEP_ARGS" }
    }

    /**
     * Holds the scope derived from the step's device and is evaluated only when the view model is
     * first resolved.
     */
    private val uiState by lazy {
        step.params.ioTDevice.toIoTDeviceScope()
    }

    // Resolved from the device's scope, with the step's params as parameters
    private val viewModel: BedtimeRoutineViewModel by scopedViewModel(scope = { uiState }, parameters = { parametersOf(step.params) })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observation is tied to the view lifecycle, so no result or dialog is handled once the
        // view is destroyed.
        viewModel.result.asLiveData().observe(viewLifecycleOwner, ::bedtimeRoutineSavedObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = ComposeView(requireContext()).apply {
        setContentWithLifecycle(
            lifecycleOwner = viewLifecycleOwner,
            content = RestoreIotBedtimeSavingComposables.preview
        )
    }

    /**
     * For example, Success(false) reports an unsaved routine without an error dialog, whereas
     * Error shows the dialog first.
     */
    private fun bedtimeRoutineSavedObserver(saved: PremiumLoadState<Boolean>) {
        when (saved) {
            PremiumLoadState.Loading -> return
            is PremiumLoadState.Success -> returnResult(saved.value)
            is PremiumLoadState.Error -> showSaveError()
            else -> return
        }
    }

    /**
     * Every path that ends this step goes through here, with the Boolean wrapped in a
     * BedtimeRoutineSaveResult.
     */
    private fun returnResult(isSaved: Boolean) {
        setStepResult(step, BedtimeRoutineSaveResult(isSaved))
    }

    private fun showSaveError() {
        AlertDialogFragment.builder(R.string.oops_saving_routine, R.string.saving_routine_try_again)
            .setCancelable(false)
            .setPositiveText(R.string.ok)
            .show(childFragmentManager, AlertDialogFragment.TAG)
            .setListener(::onErrorDialogClick)
    }

    /**
     * Only the positive button ends the step; because the dialog cannot be cancelled, OK is the
     * way out.
     */
    private fun onErrorDialogClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            returnResult(false)
        }
    }

    companion object {
        /**
         * Puts the parcelable step under STEP_ARGS so the lazy step property can read it back.
         */
        fun newInstance(step: BedtimeRoutineSaveStep) =
            RestoreIotBedtimeRoutineSavingFragment().apply { arguments = bundleOf(STEP_ARGS to step) }
    }
}
