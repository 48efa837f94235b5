/*
 * Binds a SoundViewModel into a CircleView by setting its view model, text and image URL, and
 * reports taps together with the bound entry. The view gets the lifecycle owner once, at
 * construction, and every bind reuses one click listener.
 */
package com.lornerel.rest.widget.adapter.viewHolder

import android.view.View
import androidx.lifecycle.LifecycleOwner
import co.vallenor.widgets.adapter.AdapterEntry
import co.vallenor.widgets.adapter.AdapterEntryViewHolder
import co.vallenor.widgets.shapes.CircleView
import com.lornerel.rest.widget.adapter.SoundViewModel

class SoundViewHolder(
    lifecycleOwner: LifecycleOwner,
    private val soundView: CircleView,
    onClick: (Action.OnSoundClick) -> Unit
) : AdapterEntryViewHolder<CircleView>(soundView) {
    /**
     * onClickListener reads this property when a tap happens. The listener is installed only in
     * bind, after this property is assigned, so it always sees an entry.
     */
    private lateinit var soundViewModel: SoundViewModel
    /**
     * A single listener instance serves every bind because it reads soundViewModel at click time.
     */
    private val onClickListener = View.OnClickListener {
        onClick(
            Action.OnSoundClick(soundViewModel)
        )
    }

    init {
        soundView.setLifecycleOwner(lifecycleOwner)
    }

    override fun bind(adapterEntry: AdapterEntry) {
        check(adapterEntry is SoundViewModel) {
            "Invalid adapter entry type for SoundViewHolder"
        }
        soundViewModel = adapterEntry
        soundView.setViewModel(adapterEntry)
        soundView.text = adapterEntry.text
        soundView.setOnClick(onClickListener)
        soundView.setImageUrl(soundViewModel.imageUrl)
    }
}
