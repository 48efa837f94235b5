package com.lornerel.rest.feature.edit

import com.lornerel.rest.feature.edit.configs.RoutineField
import util.typemap.TypeKeyedMap

/**
 * The routine an edit form opens: a new one built from the form's fields, or an existing one by id.
 */
sealed interface EditNavigationTarget {
    data class Add(val fields: TypeKeyedMap<RoutineField>, val scheduled: Boolean?) : EditNavigationTarget

    data class Edit(val routineId: Long) : EditNavigationTarget
}
