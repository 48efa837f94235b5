/*
 * Handles a "see more" request for one content type. It reads the content choices once, finds the
 * chosen filter in the matching section, keeps only the items tagged with that filter, and asks
 * the content-selection prompt for a pick. A non-null pick goes to onSoundChanged or
 * onLightChanged. A missing section or filter is logged and ends the action with no state change.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.contentselection.ContentSelectionPromptSupport
import com.lornerel.rest.feature.edit.support.componentSupport.SeeMoreType.ContentType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

import logging.AppLogger

class SeeMoreTypeAction(
    private val support: EditKidSingleStepRoutineSupport,
    private val type: ContentType,
    private val selectedFilterId: String,
) : suspend CoroutineScope.() -> Unit {
    override suspend operator fun invoke(p1: CoroutineScope) {
        val lastSupport = support
        // first() suspends until the choices flow emits, then stops collecting. A null value
        // leaves section null, which takes the logging path below.
        val choices = getContentChoicesState(lastSupport).first()
        val section = when (type) {
            ContentType.SOUND -> choices?.sounds
            ContentType.LIGHT -> choices?.lights
        }
        // Matches by key. If several filters share the id, only the first one is used.
        val filter = section?.filters?.firstOrNull { it.key == selectedFilterId }
        if (filter == null) {
            AppLogger.log(properties = mapOf("selectedFilterId" to selectedFilterId)) { "Selected filter not found in choices" }
            return
        }

        // The !! cannot fail here, because a non-null filter implies a non-null section. The
        // filtered items keep their original order.
        val items = section!!.items.filter { filter in it.filters }

        val prompt = getContentSelectionPrompt(support)
        val promptType = when (type) {
            ContentType.SOUND -> ContentSelectionPromptSupport.Type.Sound
            ContentType.LIGHT -> ContentSelectionPromptSupport.Type.Light
        }
        // Read from the state flow's value at this moment, not when the action started.
        val currentContentId = when (type) {
            ContentType.SOUND -> (getInternalState(support).value).soundState.selectedSound
            ContentType.LIGHT -> (getInternalState(support).value).lightState.selectedSound
        }

        val selected =
            prompt.selectContent(
                promptType,
                filter,
                items,
                currentContentId,
            )

        // A null result leaves the edited state untouched.
        if (selected != null) {
            when (type) {
                ContentType.SOUND -> support.onSoundChanged(selected)
                ContentType.LIGHT -> support.onLightChanged(selected)
            }
        }
    }
}
