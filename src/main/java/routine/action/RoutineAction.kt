/*
 * Names for performance metrics of routine use cases; each constant exposes its metric string as
 * value.
 */
package routine.action

import app.tracking.PerformanceMetric

enum class RoutineAction(override val value: String) : PerformanceMetric.MetricName {
    RoutineSave("hatch-usecase-routine-save"),
    RoutineDelete("hatch-usecase-routine-delete"),
    RoutineReorder("hatch-usecase-routine-reorder"),
    GetSubscriberInfo("hatch-usecase-get-subscriber-info");
}
