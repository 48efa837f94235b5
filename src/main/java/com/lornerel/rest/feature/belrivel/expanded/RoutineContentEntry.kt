/*
 * Holds a content id, a navigation controller and a submit handler so that routineContent() can
 * show AddRoutineContentScreen with no date, passing the handler through unchanged.
 */
package com.lornerel.rest.feature.belrivel.expanded

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.remote.adult.composables.addRoutineContent.AddRoutineContentScreen

class RoutineContentEntry(
    private val contentId: ContentId.HatchContentId,
    private val navController: NavHostController,
    private val onSubmit: suspend (EditableParams) -> Boolean
) {
    @Composable
    fun routineContent() {
        AddRoutineContentScreen(
            contentId = this.contentId,
            date = null,
            goBack = { this.popBack(this.navController) },
            onSubmit = this.onSubmit
        )
    }

    /**
     * Pops the controller's top back stack destination when the screen asks to go back; the
     * Boolean result of popBackStack is ignored.
     */
    private fun popBack(controller: NavHostController) {
        controller.popBackStack()
    }
}
