/*
 * Sealed choice of how a see-more action is handled: IA calls back with a content type and a
 * string, Legacy forwards consumable navigation events.
 */
package com.lornerel.rest.feature.edit.support.componentSupport

import com.lornerel.rest.feature.edit.EditNavigationEvent
import app.ui5.ConsumableEvent

sealed interface SeeMoreType {
    data class IA(
        val onSeeMoreClicked: (ContentType, String) -> Unit
    ) : SeeMoreType

    data class Legacy(
        val onNavigationEvent: (ConsumableEvent<EditNavigationEvent>) -> Unit
    ) : SeeMoreType

    enum class ContentType {
        SOUND,
        LIGHT
    }
}
