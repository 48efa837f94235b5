/*
 * Binds a PlayableProgramViewModel into a generated data-binding layout by setting it as the
 * presenter and wiring a click listener that reports OnPlayableProgramClick. The lifecycle owner
 * is set on the binding once, so lifecycle-aware bindings can observe. Unlike the other holders,
 * an entry of the wrong type only logs an error and leaves the previous presenter and listener in
 * place.
 */
package app.adapter.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.adapter.holder.ViewHolderAction.OnPlayableProgramClick
import app.databinding.ObvaLorBinding2
import app.logging.Logger
import app.scene.PlayableProgramViewModel
import ui.adapter.AdapterEntry
import ui.adapter.EntryViewHolder

class PlayableProgramViewHolder(
    lifecycleOwner: LifecycleOwner,
    private val binding: ObvaLorBinding2,
    private val onClick: (OnPlayableProgramClick) -> Unit
) : EntryViewHolder<View>(binding.root) {
    init {
        binding.lifecycleOwner = lifecycleOwner
    }
    override fun bind(adapterEntry: AdapterEntry) {
        if (adapterEntry is PlayableProgramViewModel) {
            binding.setPresenter(adapterEntry)
            // A fresh listener is made on each bind and captures this entry, so the cast in
            // handleClick only ever sees an entry that passed the type check above.
            binding.setClickListener(View.OnClickListener { handleClick(adapterEntry, it) })
        } else {
            Logger.logError { "Unable to bind view" }
        }
    }
    private fun handleClick(adapterEntry: AdapterEntry, view: View) {
        onClick(OnPlayableProgramClick(adapterEntry as PlayableProgramViewModel))
    }
    companion object Factory {
        fun create(
            lifecycleOwner: LifecycleOwner,
            viewGroup: ViewGroup,
            onClick: (OnPlayableProgramClick) -> Unit
        ): PlayableProgramViewHolder {
            // The layout is inflated with the parent's context, and attachToParent is false
            // because the adapter adds the view to the parent itself.
            val binding = ObvaLorBinding2.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
            return PlayableProgramViewHolder(lifecycleOwner, binding, onClick)
        }
    }
}
