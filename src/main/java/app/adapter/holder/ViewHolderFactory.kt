/*
 * Maps an adapter view type to a newly built view holder and wires in only the callbacks that
 * holder needs. Every callback defaults to a no-op, so a caller passes just the ones for the types
 * it displays. Some branches construct the view directly from parent.context. Others delegate to a
 * holder's own create function. Unknown types fall through to a PlaceholderViewHolder instead of
 * failing.
 */
package app.adapter.holder

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.avatar.AvatarView
import app.scene.ManageFavoriteViewModel
import app.scene.NoContentViewModel
import app.scene.PlayableProgramViewModel
import app.scene.ProgramViewModel
import app.scene.ObvaLorStepViewModel
import app.scene.SoundViewModel
import app.scene.ColorViewModel
import app.ui.routine.FavoriteSoundStepView
import app.ui.routine.ProgramRoutineView
import co.vallenor.widgets.shapes.ObvaLorStepView
import com.lornerel.rest.widget.adapter.RoutineOptionViewModel
import ui.adapter.EntryViewHolder
import ui.placeholder.PlaceholderViewHolder

fun createViewHolder(
  lifecycleOwner: LifecycleOwner,
  parent: ViewGroup,
  viewType: Int,
  colorOnClick: (color: ViewHolderAction.OnColorClick) -> Unit = { /* no-op */ },
  soundOnClick: (sound: ViewHolderAction.OnSoundClick) -> Unit = { /* no-op */ },
  obvaLorStepOnClick: (sound: ViewHolderAction.OnObvaLorStepClick) -> Unit = { /* no-op */ },
  favoriteOnEnableChangeListener: (schedule: ViewHolderAction.OnFavoriteEnableStateChange) -> Unit = { /* no-op */ },
  favoriteOnManageFavoriteClick: (manageButton: ViewHolderAction.OnManageFavoriteClick) -> Unit = { /* no-op */ },
  programOnEnableChangeListener: (program: ViewHolderAction.OnProgramStateChange) -> Unit = { /* no-op */ },
  onProgramClick: (program: ViewHolderAction.OnProgramClick) -> Unit = { /* no-op */ },
  onPlayableProgramClick: (program: ViewHolderAction.OnPlayableProgramClick) -> Unit = { /* no-op */ },
  onRoutineOptionClick: (routineOption: ViewHolderAction.OnRoutineOptionClick) -> Unit = { /* no-op */ },
  favoriteLearnMoreClick: () -> Unit = { /* no-op */ }
): EntryViewHolder<*> {
  // The branch keys come from each model's constant (CLASS_HASH, viewType or classTag). They must
  // be distinct values, because when picks the first matching branch.
  return when (viewType) {
    ObvaLorStepViewModel.CLASS_HASH -> {
      val obvaLorStepView = ObvaLorStepView(parent.context)
      ObvaLorStepViewHolder(obvaLorStepView, obvaLorStepOnClick)
    }

    ManageFavoriteViewModel.viewType -> {
      val favoriteSoundStepView = FavoriteSoundStepView(parent.context)
      ManageFavoriteViewHolder(favoriteSoundStepView, favoriteOnEnableChangeListener, favoriteOnManageFavoriteClick)
    }

    ProgramViewModel.viewType -> {
      val programRoutineView = ProgramRoutineView(parent.context)
      ProgramViewHolder(programRoutineView, programOnEnableChangeListener, onProgramClick)
    }

    SoundViewModel.CLASS_HASH -> {
      val soundView = AvatarView(parent.context)
      // Only the sound, color and playable-program holders receive the lifecycle owner.
      SoundViewHolder(lifecycleOwner, soundView, soundOnClick)
    }

    ColorViewModel.viewType -> {
      // Colors build their view with AvatarView.createAvatar, while sounds use the plain
      // AvatarView constructor.
      val colorView = AvatarView.createAvatar(parent.context)
      ColorViewHolder(lifecycleOwner, colorView, colorOnClick)
    }

    PlayableProgramViewModel.viewType -> PlayableProgramViewHolder.create(lifecycleOwner, parent, onPlayableProgramClick)

    // This is the only branch that passes parent itself to a factory for inflation; the next
    // branch passes only its context.
    RoutineOptionViewModel.classTag -> RoutineOptionViewHolder.Factory.create(parent, onRoutineOptionClick)

    // NoContentViewModel entries are shown by ManageFavoriteLinkViewHolder, which is wired to
    // favoriteLearnMoreClick.
    NoContentViewModel.viewType -> ManageFavoriteLinkViewHolder.create(parent.context, favoriteLearnMoreClick)

    else -> PlaceholderViewHolder(parent)
  }
}
