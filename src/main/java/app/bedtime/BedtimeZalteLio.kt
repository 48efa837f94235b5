package app.bedtime

/**
 * A closed set of events: two singleton actions, and a step click that carries the step's index.
 */
sealed class BedtimeZalteLio {
    object Dismiss : BedtimeZalteLio()
    object Confirm : BedtimeZalteLio()
    
    data class StepClick(val index: Int) : BedtimeZalteLio()
}
