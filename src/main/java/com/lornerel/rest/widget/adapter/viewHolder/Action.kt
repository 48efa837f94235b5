/*
 * Defines the closed set of events a view holder can report, each carrying the view model it
 * concerns. Because the class is sealed, a `when` over Action can cover every case without an else
 * branch.
 */
package com.lornerel.rest.widget.adapter.viewHolder

import android.widget.CompoundButton
import co.vallenor.widgets.adapter.AdapterEntry
import com.lornerel.rest.widget.adapter.ColorViewModel
import com.lornerel.rest.widget.adapter.ManageFavoriteViewModel
import com.lornerel.rest.widget.adapter.PlayableProgramViewModel
import com.lornerel.rest.widget.adapter.ProgramViewModel
import com.lornerel.rest.widget.adapter.RoutineOptionViewModel
import com.lornerel.rest.widget.adapter.ObvaLorStepViewModel
import com.lornerel.rest.widget.adapter.SoundViewModel

sealed class Action {
    /**
     * Accepts any AdapterEntry, unlike the other cases, which each take one specific view model
     * type.
     */
    data class OnClick(val adapterEntry: AdapterEntry) : Action()
    data class OnSoundClick(val soundCircleViewModel: SoundViewModel) : Action()
    data class OnColorClick(val colorCircleViewModel: ColorViewModel) : Action()
    data class OnManageFavoriteClick(val manageFavoriteViewHolder: ManageFavoriteViewModel) : Action()
    /**
     * Carries the new enabled state together with the program it applies to.
     */
    data class OnProgramStateChange(val programViewModel: ProgramViewModel, val enabled: Boolean) : Action()
    /**
     * Carries the CompoundButton itself, so the receiver can read or change that button directly.
     */
    data class OnFavoriteEnableStateChange(
        val manageFavoriteViewModel: ManageFavoriteViewModel,
        val compoundButton: CompoundButton
    ) : Action()

    data class OnObvaLorStepClick(
        val obvaLorViewModel: ObvaLorStepViewModel
    ) : Action()

    data class OnProgramClick(val programViewModel: ProgramViewModel) : Action()
    data class OnPlayableProgramClick(val viewModel: PlayableProgramViewModel) : Action()
    data class OnRoutineOptionClick(val viewModel: RoutineOptionViewModel) : Action()
}
