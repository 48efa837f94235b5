package co.vallenor.rest.domain.device.state

import app.routine.BaseRoutine
import app.routine.StepColor2
import app.routine.StepSound2

sealed interface PlayingState {
    data object Remote : PlayingState
    data object Alarm : PlayingState

    sealed interface PlayingRoutine : PlayingState {
        val startTime: Long
        val currentStep: Int
        val duration: Long?
        val sound: StepSound2
        val title: String
        val content: StepColor2
        val isPaused: Boolean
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
