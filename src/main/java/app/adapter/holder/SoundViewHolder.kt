/*
 * Shows a SoundViewModel in an AvatarView and reports taps as OnSoundClick actions. The lifecycle
 * owner is handed to the view once, at construction. Each bind then sets the model, label, click
 * listener and image URL.
 */
package app.adapter.holder

import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.avatar.AvatarView
import app.scene.SoundViewModel
import ui.adapter.AdapterEntry
import ui.adapter.EntryViewHolder

class SoundViewHolder(
  lifecycleOwner: LifecycleOwner,
  private val soundView: AvatarView,
  onClick: (sound: ViewHolderAction.OnSoundClick) -> Unit
) : EntryViewHolder<AvatarView>(soundView) {
  private lateinit var soundViewModel: SoundViewModel

  init {
    soundView.lifecycleOwner = lifecycleOwner
  }

  private val clickListener = View.OnClickListener {
    onSoundClicked(onClick)
  }

  private fun onSoundClicked(onClick: (sound: ViewHolderAction.OnSoundClick) -> Unit) {
    // soundViewModel is read at tap time, so bind must have run before any tap.
    onClick.invoke(ViewHolderAction.OnSoundClick(soundViewModel))
  }

  override fun bind(adapterEntry: AdapterEntry) {
    // Any other entry type throws instead of being bound.
    if (adapterEntry !is SoundViewModel) {
      throw IllegalStateException("Invalid adapter entry type for SoundViewHolder")
    }
    this.soundViewModel = adapterEntry

    soundView.apply {
      viewModel = adapterEntry
      text = adapterEntry.name
      onClick = clickListener
      setImageUrl(soundViewModel.imageUrl)
    }
  }
}
