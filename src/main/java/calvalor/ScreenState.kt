/*
 * Models a screen as either having no step or holding one ZalteLio step.
 */
package calvalor

sealed class ScreenState {
    object NoStepState : ScreenState()
    class StepState(val step: ZalteLio) : ScreenState()
}
