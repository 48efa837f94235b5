/*
 * Draws the icon from a section's header with SectionIcon, tinted with the primary content color.
 * Unlike the list-item wrappers, it takes no scope.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.runtime.Composable
import com.lornerel.rest.composables.SectionIcon
import com.lornerel.rest.feature.remote.kid.model.KidRoutineListItem
import theme.ContentColors

internal class IconContent(private val item: KidRoutineListItem.Section) {
    @Composable
    operator fun invoke() {
        SectionIcon(
            item.header.icon,
            ContentColors.primary()
        )
    }
}
