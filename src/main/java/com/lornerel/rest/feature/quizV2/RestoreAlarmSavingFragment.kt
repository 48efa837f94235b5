/*
 * Shows an in-progress animation while a view model saves an alarm, then reports the outcome to
 * the quiz as an AlarmSaveResult. The step arrives as a parcelable argument. Its params supply the
 * device whose scope hosts the view model, and they are also passed to the view model as
 * parameters. A success forwards the saved flag and loading does nothing. An error shows a dialog
 * that cannot be cancelled, and its OK button reports false.
 */
package com.lornerel.rest.feature.quizV2

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import co.vallenor.android.utils.extensions.requireArgParcelable
import com.lornerel.rest.R
import com.lornerel.rest.feature.quizV2.composable.SleepMagicInProgress
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.createScopeFor
import com.lornerel.rest.feature.quizV2.viewModel.SaveRestoreAlarmViewModel
import com.lornerel.rest.ui.UIState
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment
import com.lornerel.rest.util.asSafeLiveData
import org.koin.core.parameter.parametersOf

class RestoreAlarmSavingFragment : RHBFragment() {
    companion object {
        private const val STEP_ARGS = "RestoreAlarmSavingFragment.STEP_ARGS"

        private const val TAG = "RestoreAlarmSavingFragment"

        /**
         * The step is stored in the arguments under STEP_ARGS, which is where the step property
         * reads it back, so the fragment needs to be created through this method.
         */
        fun newInstance(step: AlarmSaveStep): RestoreAlarmSavingFragment =
            RestoreAlarmSavingFragment().apply {
                arguments = bundleOf(STEP_ARGS to step)
            }
    }

    private val step: AlarmSaveStep by requireArgParcelable(STEP_ARGS)
    private val iotDevice get() = step.params.ioTDevice
    /**
     * Created lazily on first use, so the view model is resolved inside the scope tied to this
     * step's device.
     */
    private val iotDeviceScope by lazy { iotDevice.createScopeFor() }
    private val viewModel: SaveRestoreAlarmViewModel by scopedViewModel({ iotDeviceScope }) {
        parametersOf(step.params)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        return ComposeView(requireContext()).apply {
            setContent {
                SleepMagicInProgress()
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with the view lifecycle owner stops updates once the view is destroyed and
        // avoids duplicate observers when the view is recreated.
        viewModel.alarmSaved.asSafeLiveData().observe(viewLifecycleOwner, ::alarmSavedObserver)

    }

    private fun alarmSavedObserver(alarmSaved: UIState<Boolean>) {
        when (alarmSaved) {
            UIState.Loading -> {}
            is UIState.Success -> {
                setResult(alarmSaved.data)
            }

            is UIState.Error -> {
                showErrorDialog()
            }
        }
    }

    private fun setResult(isSaved: Boolean) {
        setQuizResult(step, AlarmSaveResult(isSaved))
    }

    private fun showErrorDialog() {
        // Because the dialog cannot be cancelled, the quiz only moves on when the user presses OK,
        // which reports the save as failed.
        RHBAlertDialogFragment.build(R.string.oops_saving_routine, R.string.saving_routine_try_again)
            .cancelable(false)
            .positiveBtnTextResId(R.string.ok)
            .show(childFragmentManager, RHBAlertDialogFragment.TAG)
            .setListener { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    setResult(false)
                }
            }
    }
}
