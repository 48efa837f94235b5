/*
 * Shows a list of PickerOption items in a RecyclerView, with each row drawn by a ComposeView that
 * renders a ContentCircle for the option's selectedIcon. ListAdapter compares new lists with
 * ITEM_CALLBACK and matches rows by id. onCreateViewHolder makes an empty ComposeView, bind sets
 * its content, and onViewRecycled disposes the composition. A tap passes the row's adapter
 * position to onClick, not the option itself.
 */
package app.onboarding.picker

import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.composables2.HatchAppRoot
import app.composables2.ContentCircle
import picker.PickerOption

class PickerAdapter(
  private val onClick: (Int) -> Unit,
) :
  ListAdapter<PickerOption, PickerAdapter.ViewHolder>(ITEM_CALLBACK) {
  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.bind(getItem(position))
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val composeView = ComposeView(parent.context)
    return ViewHolder(composeView, onClick)
  }

  override fun onViewRecycled(holder: ViewHolder) {
    holder.composeView.disposeComposition()
  }

  class ViewHolder(val composeView: ComposeView, private val onClick: (Int) -> Unit) :
    RecyclerView.ViewHolder(composeView) {
    init {
      composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    }

    lateinit var item: PickerOption

    fun bind(item: PickerOption) {
      this.item = item
      // absoluteAdapterPosition is read when the tap happens, not at bind time, so it follows
      // moves made after binding; it can be RecyclerView.NO_POSITION while the row is being
      // removed.
      composeView.setContent { HatchAppRoot { ContentCircle(item.selectedIcon) { onClick(absoluteAdapterPosition) } } }
    }
  }

  companion object {
    private val ITEM_CALLBACK: DiffUtil.ItemCallback<PickerOption> =
      object : DiffUtil.ItemCallback<PickerOption>() {
        override fun areItemsTheSame(
          oldItem: PickerOption,
          newItem: PickerOption
        ): Boolean {
          return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
          oldItem: PickerOption,
          newItem: PickerOption
        ): Boolean {
          return oldItem.id == newItem.id && oldItem.selectedIcon == newItem.selectedIcon
        }
      }
  }
}
