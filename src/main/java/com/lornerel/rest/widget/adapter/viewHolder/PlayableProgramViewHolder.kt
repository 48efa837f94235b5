/*
 * Shows a PlayableProgramViewModel through data binding. The entry becomes the binding's
 * viewModel, and a click listener wrapping it becomes the binding's onClick. showProgramPlayButton
 * decides whether the transport controls are shown or gone. create inflates the layout with the
 * parent's context, leaves it unattached, and builds the holder. Entries of another type only log
 * a warning.
 */
package com.lornerel.rest.widget.adapter.viewHolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import co.vallenor.widgets.adapter.AdapterEntry
import co.vallenor.widgets.adapter.AdapterEntryViewHolder
import co.vallenor.widgets.util.visibleOrGone

import com.lornerel.rest.databinding.ViewPlayableProgramBinding
import com.lornerel.rest.widget.adapter.PlayableProgramViewModel

import timber.log.Timber

class PlayableProgramViewHolder(
    lifecycleOwner: LifecycleOwner,
    private val binding: ViewPlayableProgramBinding,
    private val onClick: (Action.OnPlayableProgramClick) -> Unit
) :
    AdapterEntryViewHolder<View>(binding.root) {

    init {
        binding.lifecycleOwner = lifecycleOwner
    }

    override fun bind(adapterEntry: AdapterEntry) {
        if (adapterEntry is PlayableProgramViewModel) {
            binding.programTransportControls.visibleOrGone(adapterEntry.showProgramPlayButton)
            binding.viewModel = adapterEntry
            // A new listener is made on each bind and captures this entry directly, rather than
            // reading a stored field.
            binding.onClick = View.OnClickListener { onClick(Action.OnPlayableProgramClick(adapterEntry)) }
        } else {
            Timber.w("Unable to bind view")
        }
    }

    companion object {
        fun create(
            lifecycleOwner: LifecycleOwner,
            viewGroup: ViewGroup,
            onClick: (Action.OnPlayableProgramClick) -> Unit
        ): PlayableProgramViewHolder {
            val inflater = LayoutInflater.from(viewGroup.context)
            val binding = ViewPlayableProgramBinding.inflate(inflater, viewGroup, false)
            return PlayableProgramViewHolder(lifecycleOwner, binding, onClick)
        }
    }
}
