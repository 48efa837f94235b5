package co.vallenor.rest.data.api.model

/** Enum to represent the action to reorder a Routine */
enum class ReorderRoutineAction(val value: String) {
    Up("up"), Down("down")
}
