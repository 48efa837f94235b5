package co.vallenor.rest.usecase.obvalor

/**
 * Which results of a routine save leave the app state alone. The caller handles those results
 * itself (an in-progress result shows its overlap prompt, for one); every other result is emitted
 * as an app state change. [Default] emits for every result.
 */
class RoutineSaveMode private constructor(private val handledByCaller: Set<RoutineResult>) {

    fun shouldEmitStateChange(result: RoutineResult): Boolean = result !in handledByCaller

    companion object {
        val Default = RoutineSaveMode(emptySet())

        fun of(vararg handledByCaller: RoutineResult) = RoutineSaveMode(handledByCaller.toSet())

        fun from(vararg handledByCaller: RoutineResult) = of(*handledByCaller)

        fun fromResult(vararg handledByCaller: RoutineResult) = of(*handledByCaller)

        fun default(vararg handledByCaller: RoutineResult) = of(*handledByCaller)
    }
}
