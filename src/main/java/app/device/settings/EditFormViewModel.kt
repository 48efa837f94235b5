/*
 * Wraps a state-support object that the factory builds from the saved state and viewModelScope,
 * and forwards colour and sound choices for a step index to it.
 */
package app.device.settings

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lornerel.rest.feature.remote.viewModel.EditFormStateSupportFactory
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

class EditFormViewModel(
  savedStateHandle: SavedStateHandle,
  factory: EditFormStateSupportFactory,
) : ViewModel() {
  private val formViewModel = factory.createStateSupport(savedStateHandle, viewModelScope)

  val controlsState = formViewModel.resourceProvider
  /**
   * Turns the support's actions into a StateFlow that collects only while someone is subscribed
   * and starts from a default, still-loading screen state.
   */
  val stateFlow = formViewModel.actions.stateIn(
    scope = viewModelScope,
    started = SharingStarted.WhileSubscribed(),
    initialValue = EditFormScreenViewState(),
  )

  fun selectColor(colorId: Long, stepIndex: Int) = formViewModel.selectColor(colorId, stepIndex)
  fun selectSound(soundId: Long, stepIndex: Int) = formViewModel.onSoundChanged(soundId, stepIndex)
}
