/*
 * Shows a Compose preview while a view model saves an alarm step for an IoT device, then reports
 * the outcome as an AlarmSaveResult. The step is read lazily from the arguments, its device is
 * turned into a scope, and the view model is resolved from that scope. Once the view exists, the
 * view model's state is observed: Success reports true, while Error and Conflict each show a
 * dialog whose dismissal reports false.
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
import app.quiz.SaveRestoreIotAlarmViewModel
import app.quiz.SaveRestoreIotAlarmViewModel.UiState
import app.ui5.setContentWithLifecycle
import app.core.asLiveData
import app.di2.toIoTDeviceScope
import dialogs.showOverlappingStepsDialog
import org.koin.core.parameter.parametersOf
import quiz.RestoreIotAlarmSavingComposables
import com.lornerel.rest.base.extensions.scopedViewModel

private const val STEP_ARGS = "RestoreAlarmSavingFragment.STEP_ARGS"

internal class RestoreIotAlarmSavingFragment : BaseFragment() {

    /**
     * requireNotNull throws IllegalArgumentException if the step is absent, so the fragment must
     * be created through newInstance.
     */
    private val step: AlarmSaveStep by lazy {
        requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable(STEP_ARGS, AlarmSaveStep::class.java)
            } else {
                @Suppress("DEPRECATION") arguments?.getParcelable<AlarmSaveStep>(STEP_ARGS)
            }
        ) { "missing arg with key: $STEP_ARGS" }
    }

    /**
     * Holds the scope built from the step's device, which scopedViewModel reads lazily below.
     */
    private val uiState by lazy {
        step.params.ioTDevice.toIoTDeviceScope()
    }

    // Resolved from the device's scope, with the step's params as parameters
    private val viewModel: SaveRestoreIotAlarmViewModel by scopedViewModel(scope = { uiState }, parameters = { parametersOf(step.params) })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so states arrive only while the view is at least started,
        // and observation stops when the view is destroyed.
        viewModel.state.asLiveData().observe(viewLifecycleOwner, ::alarmSavedObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = ComposeView(requireContext()).apply {
        setContentWithLifecycle(
            lifecycleOwner = viewLifecycleOwner,
            content = RestoreIotAlarmSavingComposables.secondaryPreview
        )
    }

    private fun alarmSavedObserver(saved: UiState) {
        when (saved) {
            // Loading reports nothing and leaves the preview on screen.
            UiState.Loading -> return
            UiState.Success -> finishWithResult(true)
            UiState.Error -> showSaveError()
            // A conflict ends the step as unsaved only after the overlapping-steps dialog invokes
            // its callback.
            UiState.Conflict -> showOverlappingStepsDialog(requireContext(), childFragmentManager) {
                finishWithResult(false)
            }
        }
    }

    private fun finishWithResult(isSaved: Boolean) {
        setStepResult(step, AlarmSaveResult(isSaved))
    }

    private fun showSaveError() {
        AlertDialogFragment.builder(R.string.oops_saving_routine, R.string.saving_routine_try_again)
            .setCancelable(false)
            .setPositiveText(R.string.ok)
            .show(childFragmentManager, AlertDialogFragment.TAG)
            .setListener(::onErrorDialogClick)
    }

    private fun onErrorDialogClick(dialog: DialogInterface, which: Int) {
        // The dialog sets only a positive button, and any other value is ignored.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            finishWithResult(false)
        }
    }

    companion object FACTORY {
        /**
         * Stores the step under STEP_ARGS, the key the lazy step property reads back.
         */
        fun newInstance(step: AlarmSaveStep) = RestoreIotAlarmSavingFragment()
            .apply { arguments = bundleOf(STEP_ARGS to step) }
    }
}
