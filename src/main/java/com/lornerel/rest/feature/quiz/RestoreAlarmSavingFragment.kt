/*
 * Shows static Compose content while a view model, scoped to the step's device and built with the
 * step's params, saves the alarm. It then reports the outcome back as the step's result. The
 * fragment watches the view model's save result. Success passes its boolean through, and an error
 * opens a dialog whose OK button reports false. The step must be in the arguments under the key
 * that newInstance writes.
 */
package com.lornerel.rest.feature.quiz

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import ui.player.BaseFragment
import com.lornerel.rest.R
import app.core.asLiveData
import co.vallenor.android.utils.extensions.requireArgParcelable
import app.routine4.IoTDevice
import app.di2.toIoTDeviceScope
import app.ui2.AlertDialogFragment
import org.koin.core.parameter.parametersOf
import quiz.RestoreAlarmSavingComposables
import app.state.PremiumLoadState
import app.quiz.SaveRestoreAlarmViewModel
import com.lornerel.rest.base.extensions.scopedViewModel

internal class RestoreAlarmSavingFragment : BaseFragment() {
    private val stepArgs: AlarmSaveStep by requireArgParcelable("RestoreAlarmSavingFragment.STEP_ARGS")
    /**
     * Built lazily from the step's device on first access. It serves as the scope for the view
     * model, so resolving the view model reads the arguments first.
     */
    private val uiState by lazy { resolveParams().toIoTDeviceScope() }
    private val viewModel: SaveRestoreAlarmViewModel by scopedViewModel(
        { uiState },
        parameters = { parametersOf(stepArgs.params) }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and resume with a
        // new view.
        viewModel.saveResult.asLiveData().observe(viewLifecycleOwner, ::alarmSavedObserver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply {
        setContent(RestoreAlarmSavingComposables.secondaryPreview)
    }

    private fun resolveParams(): IoTDevice = stepArgs.params.ioTDevice

    private fun alarmSavedObserver(saved: PremiumLoadState<Boolean>) {
        // Loading and any other states are ignored; only Success and Error end the step.
        when (saved) {
            is PremiumLoadState.Success -> finishWithResult(saved.value)
            is PremiumLoadState.Error -> showSaveError()
            else -> { /* no-op */ }
        }
    }

    private fun finishWithResult(isSaved: Boolean) {
        setStepResult(stepArgs, AlarmSaveResult(isSaved))
    }

    /**
     * Because the dialog is built non-cancelable, the user has to press OK, and that reports the
     * save as failed. The listener is attached to the value returned by show.
     */
    private fun showSaveError() {
        AlertDialogFragment.builder(R.string.oops_saving_routine, R.string.saving_routine_try_again)
            .setCancelable(false)
            .setPositiveText(R.string.ok)
            .show(childFragmentManager, AlertDialogFragment.TAG)
            .setListener { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) finishWithResult(false)
            }
    }

    companion object {
        /**
         * Writes the step under the same key that stepArgs reads, so creating the fragment any
         * other way leaves the required argument missing.
         */
        fun newInstance(step: AlarmSaveStep): RestoreAlarmSavingFragment =
            RestoreAlarmSavingFragment().apply {
                arguments = bundleOf("RestoreAlarmSavingFragment.STEP_ARGS" to step)
            }
    }
}
