package app.bedtime

sealed class UiState {
  object Idle : UiState()
  object Loading : UiState()
  object Empty : UiState()
  /**
   * Plain class, so two states with equal ids never compare equal.
   */
  class Selected(val id: Long) : UiState()
  class Checked(val id: Long, val isChecked: Boolean) : UiState()
  // Keeps the callback that resets the UI after a failure.
  class Failed(val id: Long, private val failureUiReset: suspend () -> Unit) : UiState()
}
