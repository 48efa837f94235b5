/*
 * Shows a Compose saving screen while SaveRestoreBedtimeRoutineViewModel saves a bedtime routine,
 * then reports the outcome as this step's result. The step arrives in the arguments set by
 * newInstance. Its params supply both the IoT device, whose scope the view model is resolved in,
 * and the view model's construction parameters. The fragment watches saveResult for the life of
 * its view. Success forwards its Boolean. Error shows a non-cancelable dialog whose OK button
 * reports false. Any other state, such as loading, is ignored.
 */
package com.lornerel.rest.feature.quiz

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import com.lornerel.rest.R
import app.state.PremiumLoadState
import app.core.asLiveData
import app.di2.toIoTDeviceScope
import app.ui2.AlertDialogFragment
import org.koin.core.parameter.parametersOf
import quiz.RestoreBedtimeSavingComposables
import ui.player.BaseFragment
import app.quiz.SaveRestoreBedtimeRoutineViewModel
import com.lornerel.rest.base.extensions.scopedViewModel

class RestoreBedtimeRoutineSavingFragment : BaseFragment() {

    /**
     * The step is resolved on first use. requireNotNull throws IllegalArgumentException if the
     * fragment was not built through newInstance and the step argument is missing.
     */
    private val step: BedtimeRoutineSaveStep by lazy {
        // The typed getParcelable overload only exists from API 33 on
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(STEP_ARGS, BedtimeRoutineSaveStep::class.java)
        } else {
            arguments?.getParcelable<BedtimeRoutineSaveStep>(STEP_ARGS)
        }
        requireNotNull(parcelable) {
            "missing arg with key: $STEP_ARGS"
        }
    }

    /**
     * The scope is built once from the step's device, and only when the view model first asks for
     * it.
     */
    private val iotDeviceScope by lazy {
        ioTDevice.toIoTDeviceScope()
    }

    private val iotSavingViewModel: SaveRestoreBedtimeRoutineViewModel by scopedViewModel(
        scope = { iotDeviceScope },
        parameters = { parametersOf(step.params) }
    )

    private val ioTDevice
        get() = step.params.ioTDevice

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        return ComposeView(requireContext()).apply {
            setContent(RestoreBedtimeSavingComposables.preview)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner ties the observer to the view, so a recreated view
        // does not add a second observer.
        iotSavingViewModel.saveResult.asLiveData().observe(viewLifecycleOwner, ::bedtimeRoutineSavedObserver)
    }

    private fun bedtimeRoutineSavedObserver(saved: PremiumLoadState<Boolean>) {
        when (saved) {
            is PremiumLoadState.Success -> { returnResult(saved.value) }
            is PremiumLoadState.Error -> showSaveError()
            else -> Unit // no-op
        }
    }

    /**
     * Because the dialog is not cancelable, the user leaves the error by pressing OK, and that
     * press reports isSaved = false.
     */
    private fun showSaveError() {
        AlertDialogFragment.builder(
            R.string.oops_saving_routine,
            R.string.saving_routine_try_again
        ).setCancelable(false)
            .setPositiveText(R.string.ok)
            .show(childFragmentManager, AlertDialogFragment.TAG)
            .setListener { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    returnResult(isSaved = false)
                }
            }
    }

    /**
     * Hands the save outcome back through setStepResult, paired with the same step this fragment
     * was given.
     */
    private fun returnResult(isSaved: Boolean) {
        setStepResult(step, BedtimeRoutineSaveResult(isSaved))
    }

    companion object {
        private const val STEP_ARGS = "RestoreBedtimeRoutineSavingFragment.STEP_ARGS"

        fun newInstance(step: BedtimeRoutineSaveStep) =
            RestoreBedtimeRoutineSavingFragment().apply {
                arguments = bundleOf(STEP_ARGS to step)}
    }
}
