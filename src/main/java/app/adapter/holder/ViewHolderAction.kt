/*
 * Sealed set of events that view holders pass to their callbacks. Each event carries the view
 * model it concerns, so a receiver can handle every case in an exhaustive when. Being data
 * classes, events with equal fields compare as equal.
 */
package app.adapter.holder

import android.widget.CompoundButton
import app.scene.ColorViewModel
import app.scene.ManageFavoriteViewModel
import app.scene.PlayableProgramViewModel
import app.scene.ProgramViewModel
import app.scene.ObvaLorStepViewModel
import app.scene.SoundViewModel
import com.lornerel.rest.widget.adapter.RoutineOptionViewModel

sealed class ViewHolderAction {
    data class OnManageFavoriteClick(val manageFavoriteViewHolder: ManageFavoriteViewModel) : ViewHolderAction()
    /**
     * Carries the toggle button itself rather than a boolean, so the receiver reads its checked
     * state directly.
     */
    data class OnFavoriteEnableStateChange(
        val manageFavoriteViewModel: ManageFavoriteViewModel,
        val compoundButton: CompoundButton
    ) : ViewHolderAction()
    data class OnProgramClick(val programViewModel: ProgramViewModel) : ViewHolderAction()
    data class OnPlayableProgramClick(val viewModel: PlayableProgramViewModel) : ViewHolderAction()
    data class OnObvaLorStepClick(val obvaLorViewModel: ObvaLorStepViewModel) : ViewHolderAction()
    data class OnRoutineOptionClick(val viewModel: RoutineOptionViewModel) : ViewHolderAction()
    /**
     * Unlike the favourite toggle event, this one carries the new enabled state as a plain
     * boolean.
     */
    data class OnProgramStateChange(val programViewModel: ProgramViewModel, val enabled: Boolean) : ViewHolderAction()
    data class OnColorClick(val colorCircleViewModel: ColorViewModel) : ViewHolderAction()
    data class OnSoundClick(val soundCircleViewModel: SoundViewModel) : ViewHolderAction()
}
