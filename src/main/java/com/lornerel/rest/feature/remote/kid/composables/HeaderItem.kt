/*
 * Shows a section's banner through HomeBanner. The section's content must be a Banner, or the cast
 * throws ClassCastException.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lornerel.rest.feature.remote.kid.model.KidRoutineListContent
import com.lornerel.rest.feature.remote.kid.model.KidRoutineListItem

internal class HeaderItem(private val item: KidRoutineListItem.Section) {
    @Composable
    operator fun invoke(scope: LazyItemScope) = HomeBanner(
        (item.content as KidRoutineListContent.Banner).banner
    )
}
