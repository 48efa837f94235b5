/*
 * Returns a copy of a stepped routine with its step list replaced, keeping its concrete type.
 */
package app.routine

fun BaseRoutine.Stepped.withSteps(steps: List<Step2>): BaseRoutine.Stepped = when(this) {
    is Routine2 -> copy(steps = steps)
    is MorningRoutine -> copy(steps = steps)
    is KidRoutine -> copy(steps = steps)
}
