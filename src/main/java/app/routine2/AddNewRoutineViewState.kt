/*
 * Holds the add-routine screen's chosen routine draft, or null when none is chosen, plus its title
 * and two card lists, all with defaults.
 */
package app.routine2

import app.editform.EditFormActionCard
import app.ui5.StringSource
import com.lornerel.rest.R

data class AddNewRoutineViewState(
    val createNewRoutine: NewRoutineInfo? = null,
    val title: StringSource = StringSource.resource(R.string.add),
    val hatchRecommended: List<EditFormActionCard> = emptyList(),
    val addRoutineComponents: List<EditFormActionCard> = emptyList(),
)
