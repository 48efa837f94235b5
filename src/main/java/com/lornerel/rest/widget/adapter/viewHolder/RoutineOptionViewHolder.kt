/*
 * Shows a routine menu option's icon and title in an inflated item layout and reports taps through
 * onClick. Instances come from create, which inflates the binding with the parent's context and
 * layout params but passes false, so the caller attaches the view.
 */
package com.lornerel.rest.widget.adapter.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import co.vallenor.widgets.adapter.AdapterEntry
import co.vallenor.widgets.adapter.AdapterEntryViewHolder
import com.lornerel.rest.databinding.ItemRoutineMenuOptionBinding
import com.lornerel.rest.widget.adapter.RoutineOptionViewModel
import timber.log.Timber

class RoutineOptionViewHolder(
    private val binding: ItemRoutineMenuOptionBinding,
    private val onClick: (Action.OnRoutineOptionClick) -> Unit
) : AdapterEntryViewHolder<View>(binding.root) {
    override fun bind(adapterEntry: AdapterEntry) {
        // A wrong entry type does not throw.
        if (adapterEntry is RoutineOptionViewModel) {
            with(binding) {
                optionIcon.setImageResource(adapterEntry.icon)
                optionName.setText(adapterEntry.title)

                // The listener is replaced on every bind, so a tap reports the entry bound most
                // recently rather than one from an earlier position.
                root.setOnClickListener {
                    onClick(Action.OnRoutineOptionClick(adapterEntry))
                }
            }
        } else {
            // On this path the previous icon, title and listener stay in place.
            Timber.w("Unable to bind view")
        }
    }

    companion object {
        fun create(viewGroup: ViewGroup, onClick: (Action.OnRoutineOptionClick) -> Unit) =
            RoutineOptionViewHolder(
                ItemRoutineMenuOptionBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false),
                onClick
            )
    }
}
