package app.repository2

import app.routine.BaseRoutine

/** Merges routine updates into the current routines: inactive ones are removed, active ones are replaced or added. */
internal fun mergeRoutines(local: List<BaseRoutine>, incoming: Map<Long, BaseRoutine>): List<BaseRoutine> =
    applyRoutineUpdates(local, incoming)

private fun applyRoutineUpdates(
    currentRoutines: List<BaseRoutine>,
    toUpdateMap: Map<Long, BaseRoutine>
): MutableList<BaseRoutine> {
    // Removals run before updates, so an id marked inactive is dropped and never re-added by the
    // update pass.
    val routinesToRemove = toUpdateMap.filter { (_, updatedRoutine) ->
        !updatedRoutine.isActive
    }

    val updatedLocalRoutines = currentRoutines.toMutableList()
    routinesToRemove.forEach { (routineId, _) ->
        val index = updatedLocalRoutines.indexOfRoutine(routineId)
        // An inactive id with no local match is ignored. Only the first routine with that id is
        // removed.
        if (index >= 0) updatedLocalRoutines.removeAt(index)
    }

    val routinesToUpdate = toUpdateMap.filter { (_, updatedRoutine) ->
        updatedRoutine.isActive
    }

    // Lookup uses the map key, not the incoming routine's own id. A match is replaced in place,
    // keeping its position; otherwise the routine is appended.
    routinesToUpdate.forEach { (routineId, updatedRoutine) ->
        val index = updatedLocalRoutines.indexOfRoutine(routineId)
        if (index >= 0) {
            updatedLocalRoutines[index] = updatedRoutine
        } else {
            updatedLocalRoutines.add(updatedRoutine)
        }
    }
    return updatedLocalRoutines
}

/** Returns the index of the routine with the given id, or -1 if not present. */
private fun List<BaseRoutine>.indexOfRoutine(routineId: Long): Int {
    // Returns on the first match, so later duplicates of an id are left untouched.
    forEachIndexed { index, routine -> if (routine.id == routineId) return index }
    return -1
}
