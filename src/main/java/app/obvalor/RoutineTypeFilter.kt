package app.obvalor

import app.routine.RoutineKind

sealed interface RoutineTypeFilter {
    /**
     * Allow all routines
     */
    object AllRoutineTypes : RoutineTypeFilter

    /**
     * Show only routines of the corresponding type
     */
    data class OnlyFor(val types: List<RoutineKind>) : RoutineTypeFilter

    /**
     * Allow no routines
     */
    object NoRoutineTypes : RoutineTypeFilter

    companion object RoutineTypeFactory {
        /**
         * An empty exclude array yields every value. Excluding all values gives OnlyFor with an
         * empty list, not NoRoutineTypes.
         */
        fun typesExcept(exclude: Array<RoutineKind>): OnlyFor =
            OnlyFor(RoutineKind.values().filter { !exclude.contains(it) })
    }
}
