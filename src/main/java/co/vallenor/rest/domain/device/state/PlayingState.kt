package co.vallenor.rest.domain.device.state

import app.routine.BaseRoutine
import app.routine.StepColor2
import app.routine.StepSound2

sealed interface PlayingState {
    data object Remote : PlayingState
    data object Alarm : PlayingState

    /**
     * Open to the per-product states (SuperIot steps, classic Restore steps). Sound, color and
     * title are null when the current step has none.
     */
    interface PlayingRoutine : PlayingState {
        val currentStep: Int
        val duration: Long?
        val sound: StepSound2?
        val title: String?
        val content: StepColor2?
        /**
         * False unless the state marks a pause.
         */
        val isPaused: Boolean get() = false
        val routine: BaseRoutine
        /**
         * Read through routine on every call, so it always matches the routine's id.
         */
        val routineId: Long get() = routine.id
        /**
         * Stays false unless an implementation overrides it.
         */
        val isCompleted: Boolean get() = false
    }
}
