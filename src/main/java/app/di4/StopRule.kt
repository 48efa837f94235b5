/*
 * Decides for each routine whether it may be stopped: NoStopRule never stops, AllowAll always
 * stops, and FilteredTypes stops only instances of its listed classes.
 */
package app.di4

import app.routine.BaseRoutine
import kotlin.reflect.KClass

sealed class StopRule {
    /**
     * Returns false by default, which NoStopRule inherits unchanged.
     */
    open fun shouldStop(routine: BaseRoutine): Boolean = false
    object NoStopRule : StopRule()
    object AllowAll : StopRule() {
        override fun shouldStop(routine: BaseRoutine): Boolean = true
    }
    data class FilteredTypes(private val rejectStopTypes: Set<KClass<out BaseRoutine>>) : StopRule() {
        /**
         * Converting to a set collapses duplicate classes, and it makes equality ignore their
         * order.
         */
        constructor(vararg rejectStopTypes: KClass<out BaseRoutine>) :
        this(rejectStopTypes.toSet())

        override fun shouldStop(routine: BaseRoutine): Boolean {
            // Matches any routine that is an instance of a listed type, subclasses included.
            return rejectStopTypes.any { it.isInstance(routine) }
        }
    }
}
