/*
 * Builds the adapter view holder for an integer view type by matching it against each view model's
 * VIEW_TYPE constant. Each holder gets a freshly created view and only the callbacks it uses.
 * Callers always pass lifecycleOwner and parent, but only the sound, color and playable program
 * holders receive the owner.
 */
package com.lornerel.rest.widget.adapter.viewHolder

import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import co.vallenor.widgets.adapter.AdapterEntryViewHolder
import co.vallenor.widgets.adapter.viewHolder.EmptyViewHolder
import co.vallenor.widgets.shapes.CircleView
import co.vallenor.widgets.shapes.ObvaLorStepView

import com.lornerel.rest.feature.remote.riot.widget.ManageFavoriteView
import com.lornerel.rest.feature.remote.riot.widget.ProgramView
import com.lornerel.rest.widget.adapter.ColorViewModel
import com.lornerel.rest.widget.adapter.ManageFavoriteViewModel
import com.lornerel.rest.widget.adapter.PlayableProgramViewModel
import com.lornerel.rest.widget.adapter.ProgramViewModel
import com.lornerel.rest.widget.adapter.RoutineOptionViewModel
import com.lornerel.rest.widget.adapter.ObvaLorStepViewModel
import com.lornerel.rest.widget.adapter.SoundViewModel

/**
 * Every callback defaults to a no-op, so a caller only supplies handlers for the types its list
 * shows; events from any other type are silently dropped.
 */
fun factory(
    lifecycleOwner: LifecycleOwner,
    parent: ViewGroup,
    viewType: Int,
    colorOnClick: (Action.OnColorClick) -> Unit = {},
    soundOnClick: (Action.OnSoundClick) -> Unit = {},
    obvaLorStepOnClick: (Action.OnObvaLorStepClick) -> Unit = {},
    favoriteOnEnableChangeListener: (Action.OnFavoriteEnableStateChange) -> Unit = {},
    favoriteOnManageFavoriteClick: (Action.OnManageFavoriteClick) -> Unit = {},
    programOnEnableChangeListener: (Action.OnProgramStateChange) -> Unit = {},
    onProgramClick: (Action.OnProgramClick) -> Unit = {},
    onPlayableProgramClick: (Action.OnPlayableProgramClick) -> Unit = {},
    onRoutineOptionClick: (Action.OnRoutineOptionClick) -> Unit = {}
): AdapterEntryViewHolder<*> {
    // Branches are checked in order, so if two VIEW_TYPE constants shared a value, the earlier
    // branch would win. Any unmatched type falls through to EmptyViewHolder instead of throwing.
    return when (viewType) {
        ObvaLorStepViewModel.VIEW_TYPE -> {
            ObvaLorStepViewHolder(
                ObvaLorStepView(parent.context),
                obvaLorStepOnClick
            )
        }
        ManageFavoriteViewModel.VIEW_TYPE -> {
            ManageFavoriteViewHolder(
                ManageFavoriteView(parent.context),
                favoriteOnEnableChangeListener,
                favoriteOnManageFavoriteClick
            )
        }
        ProgramViewModel.VIEW_TYPE ->
            ProgramViewHolder(
                ProgramView(parent.context),
                programOnEnableChangeListener,
                onProgramClick
            )
        SoundViewModel.VIEW_TYPE -> {
            SoundViewHolder(
                lifecycleOwner,
                CircleView(parent.context),
                soundOnClick
            )
        }
        // Color circles come from the newColorCircleView factory, while sound circles use the
        // plain CircleView constructor.
        ColorViewModel.VIEW_TYPE ->
            ColorViewHolder(
                lifecycleOwner,
                CircleView.newColorCircleView(parent.context),
                colorOnClick
            )

        // These last two holders build their own views from parent through create. The branches
        // above construct the view here from parent.context only.
        PlayableProgramViewModel.VIEW_TYPE ->
            PlayableProgramViewHolder.create(
                lifecycleOwner = lifecycleOwner,
                parent = parent,
                onPlayableProgramClick = onPlayableProgramClick
            )
        RoutineOptionViewModel.VIEW_TYPE ->
            RoutineOptionViewHolder.create(parent, onRoutineOptionClick)

        else -> EmptyViewHolder(parent)
    }
}
