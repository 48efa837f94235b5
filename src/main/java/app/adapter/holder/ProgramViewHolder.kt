/*
 * Binds a ProgramViewModel into a ProgramRoutineView and turns row taps and enable-toggle changes
 * into ViewHolderAction callbacks. Both listeners are created once per holder and handed to the
 * view on every bind. They read programViewModel when the event fires, so they report the latest
 * bound entry. Because programViewModel is lateinit, a successful bind must come before either
 * listener fires.
 */
package app.adapter.holder

import android.view.View
import android.widget.CompoundButton
import app.logging.Logger
import app.scene.ProgramViewModel
import app.scene.ProgramViewModel.DisplayMode
import app.ui.routine.ProgramRoutineView
import com.lornerel.rest.R
import ui.adapter.AdapterEntry
import ui.adapter.EntryViewHolder

class ProgramViewHolder(
  private val programView: ProgramRoutineView,
  onEnableStateChange: (program: ViewHolderAction.OnProgramStateChange) -> Unit,
  onClick: (program: ViewHolderAction.OnProgramClick) -> Unit
) : EntryViewHolder<ProgramRoutineView>(programView) {
  lateinit var programViewModel: ProgramViewModel

  private val clickListener = View.OnClickListener {
    onProgramClicked(onClick)
  }

  private val enableChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
    onEnableStateChanged(onEnableStateChange, isChecked)
  }

  override fun bind(adapterEntry: AdapterEntry) {
    // A wrong entry type is logged and skipped, so the view keeps whatever it showed before.
    if (adapterEntry !is ProgramViewModel) {
      Logger.logError(message = { "Unable to bind view" })
      return
    }

    this.programViewModel = adapterEntry

    // The enable button is shown only in MANAGE_PROGRAMS mode, and its checked state mirrors
    // isEditable.
    programView.bind(
      sound = programViewModel.sound,
      color = programViewModel.color,
      programName = programViewModel.name,
      programTimeInfo = programViewModel.getScheduleSummary(programView.context),
      programEnableBtnVisible = programViewModel.displayMode == DisplayMode.MANAGE_PROGRAMS,
      programBgDrawable = when (programViewModel.displayMode) {
        // In PROGRAMS mode the border drawable depends on isEditable: the _10 variant when true
        // and the _2 variant when false. Every other mode passes null.
        DisplayMode.PROGRAMS -> if (programViewModel.isEditable) R.drawable.rounded_rectangle_translucent_with_border_10 else R.drawable.rounded_rectangle_translucent_with_border_2
        else -> null
      },
      programEnableBtnChecked = programViewModel.isEditable,
      bedtimeFavoriteSound = programViewModel.bedtimeFavoriteSound,
      bedtimeFavoriteColor = programViewModel.bedtimeFavoriteColor,
      onClickListener = clickListener,
      onCheckedChangeListener = enableChangeListener
    )
  }

  private fun onEnableStateChanged(
    onEnableStateChange: (program: ViewHolderAction.OnProgramStateChange) -> Unit,
    enable: Boolean
  ) {
    // This sends the toggle's new state together with the bound model; the model itself is not
    // changed here.
    onEnableStateChange.invoke(ViewHolderAction.OnProgramStateChange(programViewModel, enable))
  }

  private fun onProgramClicked(onClick: (program: ViewHolderAction.OnProgramClick) -> Unit) {
    onClick.invoke(ViewHolderAction.OnProgramClick(programViewModel))
  }
}
