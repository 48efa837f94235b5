/*
 * Inflates and binds one routine menu row, showing an icon and a title from a
 * RoutineOptionViewModel and forwarding row taps as OnRoutineOptionClick actions. Disabled options
 * are shown with the icon hidden and both views disabled, and their taps are ignored.
 */
package app.adapter.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.ItemRoutineMenuOptionBinding
import app.logging.Logger
import app.ui6.hide
import app.ui6.show
import com.lornerel.rest.R
import com.lornerel.rest.widget.adapter.RoutineOptionViewModel
import ui.adapter.AdapterEntry
import ui.adapter.EntryViewHolder

class RoutineOptionViewHolder(
  private val binding: ItemRoutineMenuOptionBinding,
  private val onClick: (routineOption: ViewHolderAction.OnRoutineOptionClick) -> Unit
) : EntryViewHolder<View>(binding.root) {
  override fun bind(adapterEntry: AdapterEntry) {
    if (adapterEntry !is RoutineOptionViewModel) {
      Logger.logError(message = { "Unable to bind view" })
      return
    }
    binding.apply {
      optionIcon.setImageResource(adapterEntry.icon)
      // On every bind the tint is set to the white color state list, resolved with the context's
      // theme.
      optionIcon.imageTintList = root.resources.getColorStateList(R.color.white, root.context.theme)
      optionName.setText(adapterEntry.title)
      // Each bind replaces the listener with one that captures this entry, so a recycled row
      // reports its current option.
      root.setOnClickListener {
        onRowClicked(adapterEntry)
      }

      optionIcon.isEnabled = adapterEntry.enabled
      optionName.isEnabled = adapterEntry.enabled

      if (adapterEntry.enabled) {
        optionIcon.show()
      } else {
        optionIcon.hide()
      }
    }
  }

  private fun onRowClicked(adapterEntry: AdapterEntry) {
    // The type and enabled flag are checked again at tap time, and only enabled entries reach
    // onClick.
    if (adapterEntry !is RoutineOptionViewModel) return

    if (adapterEntry.enabled) {
      onClick.invoke(ViewHolderAction.OnRoutineOptionClick(adapterEntry))
    }
  }

  companion object Factory {
    fun create(
      viewGroup: ViewGroup,
      onClick: (routineOption: ViewHolderAction.OnRoutineOptionClick) -> Unit
    ): RoutineOptionViewHolder {
      val inflater = LayoutInflater.from(viewGroup.context)
      // attachToRoot is false, so the row is not added to viewGroup here; viewGroup only supplies
      // layout params.
      val binding = ItemRoutineMenuOptionBinding.inflate(inflater, viewGroup, false)
      return RoutineOptionViewHolder(binding, onClick)
    }
  }
}
