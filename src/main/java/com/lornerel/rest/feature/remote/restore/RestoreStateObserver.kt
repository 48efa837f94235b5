/*
 * Watches the restore view model's state and turns save outcomes into dialogs. It shows a
 * non-cancelable progress dialog while saving and an alert on failure, and dismisses the progress
 * dialog after a save or delete. After every handled outcome except saving, it resets the alarm
 * save state in the view model. The open hooks let subclasses change what happens on each outcome.
 */
package com.lornerel.rest.feature.remote.restore

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment
import com.lornerel.rest.ui.dialog.RHBProgressDialogFragment
import com.lornerel.rest.util.asSafeLiveData
import com.lornerel.rest.util.UIUtils

open class RestoreStateObserver(
    private val fragment: RHBFragment, private val remoteViewModel: RestoreRemoteViewModel
) {
    companion object {
        private const val SAVING_PROGRESS_TAG = "saving_progress_dialog_tag"
    }

    /**
     * Registers in the constructor on viewLifecycleOwner, so the fragment's view must already
     * exist when this is built.
     */
    init {
        remoteViewModel.viewStateFlow.asSafeLiveData()
            .observe(fragment.viewLifecycleOwner) {
                onSaveStateUpdated(remoteViewModel, it)
            }
    }


    private fun onSaveStateUpdated(
        viewModel: RestoreRemoteViewModel,
        viewState: RestoreRemoteViewModel.ViewState
    ) {
        // Order matters. Failures win over successes, and a routine failure wins over an alarm
        // failure. For example, routine FAILURE with alarm SAVED shows the error. SAVING is only
        // handled when nothing above matched.
        when {
            viewState.routineSaveState == RestoreRemoteViewModel.SaveState.FAILURE -> {
                renderSaveStateError(viewModel, viewState.routineSaveState)
            }
            viewState.alarmSaveState == RestoreRemoteViewModel.SaveState.FAILURE -> {
                renderSaveStateError(viewModel, viewState.alarmSaveState)
            }
            viewState.alarmSaveState == RestoreRemoteViewModel.SaveState.SAVED -> {
                onAlarmSaved(viewModel)
            }
            viewState.alarmSaveState == RestoreRemoteViewModel.SaveState.DELETED -> {
                onAlarmDeleted(viewModel)
            }
            viewState.routineSaveState == RestoreRemoteViewModel.SaveState.SAVED -> {
                onRoutineSaved(viewModel)
            }
            viewState.routineSaveState == RestoreRemoteViewModel.SaveState.SAVING || viewState.alarmSaveState == RestoreRemoteViewModel.SaveState.SAVING -> {
                renderSavingProgressDialog()
            }
        }
    }

    open fun renderSavingProgressDialog() {
        // Repeated SAVING emissions would otherwise stack several progress dialogs.
        if (fragmentManager.findFragmentByTag(SAVING_PROGRESS_TAG) != null) {
            return
        }
        UIUtils.dismissAnyPrev(fragmentManager, SAVING_PROGRESS_TAG)
        RHBProgressDialogFragment.build(R.string.saving).isCancelable(false)
            .show(fragmentManager, "saving_progress_dialog_tag")
    }

    open fun renderSaveStateError(
        viewModel: RestoreRemoteViewModel, saveState: RestoreRemoteViewModel.SaveState
    ) {
        UIUtils.dismissAnyPrev(fragmentManager, SAVING_PROGRESS_TAG)
        // Uses the generic message when the state carries no message of its own.
        val errorMessageData = saveState.errorMessage ?: R.string.unexpected_error_message
        RHBAlertDialogFragment.build(
            "",
            context.getString(errorMessageData)
        ).neutralBtnTextResId(R.string.got_it).show(fragmentManager, RHBAlertDialogFragment.TAG)
        // Only the alarm save state is reset here, whichever state failed.
        viewModel.clearAlarmSaveState()
    }

    /**
     * Shared by the three success hooks.
     */
    private fun clearSavingProgressDialog(viewModel: RestoreRemoteViewModel) {
        UIUtils.dismissAnyPrev(fragmentManager, SAVING_PROGRESS_TAG)
        viewModel.clearAlarmSaveState()
    }

    open fun onAlarmSaved(viewModel: RestoreRemoteViewModel) {
        clearSavingProgressDialog(viewModel)
    }

    open fun onAlarmDeleted(viewModel: RestoreRemoteViewModel) {
        clearSavingProgressDialog(viewModel)
    }

    open fun onRoutineSaved(viewModel: RestoreRemoteViewModel) {
        clearSavingProgressDialog(viewModel)
    }

    /**
     * Resolved on each access, and requireContext throws when the fragment is not attached.
     */
    private val context: Context
        get() = fragment.requireContext()

    /**
     * Dialogs are shown on the manager that holds this fragment.
     */
    private val fragmentManager: FragmentManager
        get() = fragment.parentFragmentManager

}
