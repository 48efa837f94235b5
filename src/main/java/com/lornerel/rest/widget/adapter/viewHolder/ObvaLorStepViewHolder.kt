/*
 * Binds an ObvaLorStepViewModel entry into an ObvaLorStepView by setting the view's shape type and
 * passing the entry's size, sound, color, title and sleep-scene flag to bindZalteLioView. It keeps
 * the entry so that the click listener, installed once in init, can report it.
 */
package com.lornerel.rest.widget.adapter.viewHolder

import co.vallenor.widgets.adapter.AdapterEntry
import co.vallenor.widgets.adapter.AdapterEntryViewHolder
import co.vallenor.widgets.shapes.ObvaLorStepView
import com.lornerel.rest.widget.adapter.ObvaLorStepViewModel
import com.lornerel.rest.widget.bindZalteLioView

class ObvaLorStepViewHolder(
    obvaLorStepView: ObvaLorStepView,
    onClick: (Action.OnObvaLorStepClick) -> Unit
) : AdapterEntryViewHolder<ObvaLorStepView>(obvaLorStepView) {
    /**
     * Stays null until the first bind, so a tap before then does nothing because of the safe call
     * in the listener.
     */
    private var obvaLorStepViewModel: ObvaLorStepViewModel? = null

    init {
        view.setOnClickListener {
            obvaLorStepViewModel?.let {
                onClick(Action.OnObvaLorStepClick(it))
            }
        }
    }

    override fun bind(adapterEntry: AdapterEntry) {
        // Any other entry type throws IllegalStateException, so the adapter must send only
        // ObvaLorStepViewModel entries to this holder.
        check(adapterEntry is ObvaLorStepViewModel) {
            "Invalid adapter entry type for ObvaLorStepViewHolder"
        }
        obvaLorStepViewModel = adapterEntry

        view.setShapeType(adapterEntry.favoriteViewType)

        view.bindZalteLioView(
            adapterEntry.viewSize,
            adapterEntry.sound,
            adapterEntry.color,
            adapterEntry.titleText,
            adapterEntry.isSleepScene
        )
    }
}
