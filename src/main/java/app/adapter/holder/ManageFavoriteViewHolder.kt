/*
 * Shows one managed favourite on a FavoriteSoundStepView. Taps on the row are forwarded as
 * OnManageFavoriteClick, and toggle changes as OnFavoriteEnableStateChange. Both listeners are
 * made once per holder and read the stored model when an event fires, so they always refer to the
 * entry bound last. bind first sets the sleep-scene state from isPlayable. It then passes the
 * enabled state, name, sound, colour, both listeners and the edit-order flag to the view in one
 * call. Other entry types throw.
 */
package app.adapter.holder

import android.view.View
import android.widget.CompoundButton
import app.adapter.holder.ViewHolderAction.OnFavoriteEnableStateChange
import app.adapter.holder.ViewHolderAction.OnManageFavoriteClick
import app.scene.ManageFavoriteViewModel
import app.ui.routine.FavoriteSoundStepView
import ui.adapter.AdapterEntry
import ui.adapter.EntryViewHolder

class ManageFavoriteViewHolder(
    private val manageFavoriteView: FavoriteSoundStepView,
    onEnableStateChange: (OnFavoriteEnableStateChange) -> Unit,
    onClick: (OnManageFavoriteClick) -> Unit
) : EntryViewHolder<FavoriteSoundStepView>(manageFavoriteView) {
    /**
     * Must be set by bind before either listener can fire, or reading it throws.
     */
    private lateinit var manageFavoriteViewModel: ManageFavoriteViewModel
    private val clickListener = View.OnClickListener {
        onClick.invoke(OnManageFavoriteClick(manageFavoriteViewModel))
    }
    /**
     * Both lambda arguments are ignored; the event carries the view's own toggleButton, so the
     * receiver reads the checked state from that button.
     */
    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, _ ->
        val compoundButton = manageFavoriteView.toggleButton
        onEnableStateChange.invoke(OnFavoriteEnableStateChange(manageFavoriteViewModel, compoundButton))
    }
    override fun bind(adapterEntry: AdapterEntry) {
        if (adapterEntry is ManageFavoriteViewModel) {
            manageFavoriteViewModel = adapterEntry
            manageFavoriteView.setSleepScene(manageFavoriteViewModel.isPlayable)
            val title = manageFavoriteViewModel.name
            val enabled = manageFavoriteViewModel.isEnabled
            val sound = manageFavoriteViewModel.sound
            val color = manageFavoriteViewModel.color
            manageFavoriteView.bind(
                enabled,
                title,
                sound,
                color,
                clickListener,
                checkedChangeListener,
                manageFavoriteViewModel.editOrderEnabled
            )
        } else {
            // Each entry this holder gets must be a ManageFavoriteViewModel; any other type fails
            // fast.
            throw IllegalStateException("Invalid adapter entry type for ManageFavoriteViewHolder")
        }
    }
}
