/*
 * Turns the restore view model's save-state stream into dialogs on a hosting fragment. Each
 * emission goes through handleViewState to one outcome: an error alert, a finish hook, or the
 * blocking saving dialog. The open hooks can be overridden. By default, finishing and errors both
 * remove the saving dialog and then clear the alarm save state. Every dialog uses the fragment's
 * parent fragment manager.
 */
package zaltelio

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.lornerel.rest.util.UIUtils
import androidx.lifecycle.asLiveData
import app.ui2.AlertDialogFragment
import app.ui2.LoadingDialogFragment
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import ui.player.BaseFragment

open class SaveStateObserver(
    private val fragment: BaseFragment,
    private val remoteViewModel: RestoreRemoteViewModel,
) {
    /**
     * Needs viewLifecycleOwner, which exists only while the fragment has a view, so this object
     * must be built after the view is created.
     */
    init {
        remoteViewModel.viewStateFlow.asLiveData().observe(fragment.viewLifecycleOwner) {
            handleViewState(remoteViewModel, it)
        }
    }

    private fun hostContext(): Context = fragment.requireContext()

    private fun parentManager(): FragmentManager = fragment.parentFragmentManager

    private fun handleViewState(viewModel: RestoreRemoteViewModel, viewState: RestoreRemoteViewModel.ViewState) {
        // Branch order sets priority: failures first, then alarm results, then routine results,
        // then saving. For example, routine SAVING with alarm SAVED goes to onSaved, and the
        // saving dialog is not shown.
        when {
            viewState.routineSaveState == RestoreRemoteViewModel.SaveState.FAILURE -> {
                showError(viewModel, viewState.routineSaveState)
            }

            viewState.alarmSaveState == RestoreRemoteViewModel.SaveState.FAILURE -> {
                showError(viewModel, viewState.alarmSaveState)
            }


            viewState.alarmSaveState == RestoreRemoteViewModel.SaveState.SAVED -> {
                onSaved(viewModel)
            }

            viewState.alarmSaveState == RestoreRemoteViewModel.SaveState.DELETED -> {
                onDeleted(viewModel)
            }

            viewState.routineSaveState == RestoreRemoteViewModel.SaveState.SAVED -> {
                onRestored(viewModel)
            }

            viewState.routineSaveState == RestoreRemoteViewModel.SaveState.SAVING ||
                    viewState.alarmSaveState == RestoreRemoteViewModel.SaveState.SAVING -> {
                showSavingDialog()
            }
        }
    }

    open fun onDeleted(viewModel: RestoreRemoteViewModel) {
        finishSaving(viewModel)
    }

    open fun onSaved(viewModel: RestoreRemoteViewModel) = finishSaving(viewModel)

    open fun onRestored(viewModel: RestoreRemoteViewModel) = finishSaving(viewModel)

    open fun showError(viewModel: RestoreRemoteViewModel, saveState: RestoreRemoteViewModel.SaveState) {
        UIUtils.dismissAnyPrev(parentManager(), "saving_progress_dialog_tag")

        // Falls back to the generic message when the state carries no error resource.
        val message = saveState.errorMessage ?: R.string.unexpected_error_message
        AlertDialogFragment.builder("", hostContext().getString(message))
            .setPositiveText(R.string.got_it)
            .show(parentManager(), AlertDialogFragment.TAG)

        viewModel.clearAlarmSaveState()
    }

    private fun finishSaving(viewModel: RestoreRemoteViewModel) {
        UIUtils.dismissAnyPrev(parentManager(), "saving_progress_dialog_tag")
        viewModel.clearAlarmSaveState()
    }

    open fun showSavingDialog() {
        // Returns early when a saving dialog is already attached, so repeated SAVING emissions do
        // not stack dialogs.
        if (parentManager().findFragmentByTag("saving_progress_dialog_tag") != null) {
            return
        }
        UIUtils.dismissAnyPrev(parentManager(), "saving_progress_dialog_tag")
        LoadingDialogFragment.builder(R.string.saving)
            .setCancelable(false)
            .show(parentManager(), "saving_progress_dialog_tag")
    }

    companion object

}
