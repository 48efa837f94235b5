/*
 * Binds a ProgramViewModel to a ProgramView with one render call. Clicks and switch changes become
 * Action.OnProgramClick and Action.OnProgramStateChange. The display mode decides the background
 * and the manage flag, and the schedule text is built with the view's context. Entries that are
 * not a ProgramViewModel are logged and skipped.
 */
package com.lornerel.rest.widget.adapter.viewHolder

import android.view.View
import android.widget.CompoundButton

import co.vallenor.widgets.adapter.AdapterEntry
import co.vallenor.widgets.adapter.AdapterEntryViewHolder

import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.riot.widget.ProgramView
import com.lornerel.rest.widget.adapter.ProgramViewModel

import timber.log.Timber

class ProgramViewHolder(
    private val programView: ProgramView,
    onEnableStateChange: (Action.OnProgramStateChange) -> Unit,
    onClick: (Action.OnProgramClick) -> Unit
) : AdapterEntryViewHolder<ProgramView>(programView) {

    /**
     * This is public and lateinit. bind sets it, and both listeners read it when an event fires.
     */
    lateinit var programViewModel: ProgramViewModel

    private val onClickListener = View.OnClickListener {
        onClick(Action.OnProgramClick(programViewModel))
    }

    /**
     * The new checked value is forwarded directly, together with the entry bound at that moment.
     */
    private val onCheckChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        onEnableStateChange(Action.OnProgramStateChange(programViewModel, isChecked))
    }

    override fun bind(adapterEntry: AdapterEntry) {
        if (adapterEntry is ProgramViewModel) {
            this.programViewModel = adapterEntry

            // Only PROGRAMS mode gets a bordered background, chosen by isEnabled: the _10 drawable
            // when enabled and the _2 drawable when disabled. Every other mode passes null.
            val resId = if (programViewModel.displayMode == ProgramViewModel.ProgramDisplayMode.PROGRAMS) {
                if (programViewModel.isEnabled) {
                    R.drawable.rounded_rectangle_translucent_with_border_10
                } else {
                    R.drawable.rounded_rectangle_translucent_with_border_2
                }
            } else {
                null
            }

            programView.render(
                programViewModel.programViewType,
                programViewModel.sound,
                programViewModel.color,
                programViewModel.titleText,
                programViewModel.getSchedule(programView.context),
                programViewModel.displayMode == ProgramViewModel.ProgramDisplayMode.MANAGE_PROGRAMS,
                resId,
                programViewModel.isEnabled,
                onClickListener,
                onCheckChangeListener
            )
        } else {
            Timber.w("Unable to bind view")
        }
    }
}
