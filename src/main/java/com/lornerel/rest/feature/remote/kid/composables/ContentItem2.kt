/*
 * Draws a header section by passing its title and the section's state to PublicSectionHeader.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lornerel.rest.feature.remote.kid.model.KidRoutineListContent
import com.lornerel.rest.feature.remote.kid.model.KidRoutineListItem

internal class ContentItem2(private val item: KidRoutineListItem.Section) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Content that is not a Header makes this cast throw ClassCastException.
        val content = item.content as KidRoutineListContent.Header
        PublicSectionHeader(content.title, item.state)
    }
}
