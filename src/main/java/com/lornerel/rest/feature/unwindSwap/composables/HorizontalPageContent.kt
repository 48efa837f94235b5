/*
 * Draws one pager page. It looks up the card for the given index and renders it with
 * UnwindCardContent, inset horizontally by the spacing, sized to the shared height, and passing
 * actions back to the caller.
 */
package com.lornerel.rest.feature.unwindSwap.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cards.UnwindCard
import cards.UnwindCardContent
import com.lornerel.rest.feature.unwindSwap.viewModel.MyUnwindsAction

internal class HorizontalPageContent(
    private val pages: List<UnwindCard<MyUnwindsAction>>,
    private val pageSpacing: Float,
    private val contentHeight: Float,
    private val onAction: (MyUnwindsAction) -> Unit
) {
    @Composable
    fun drawPage(pagerScope: PagerScope, pageIndex: Int) {
        // The index must be below pages.size, or this throws.
        val page = pages[pageIndex]
        // maxOf clamps a negative spacing to zero, so the padding never gets a negative value.
        val paddingValues = maxOf(pageSpacing.dp, 0.dp)

        UnwindCardContent(
            modifier = Modifier
                .padding(horizontal = paddingValues)
                .fillMaxWidth()
                .height(contentHeight.dp),
            unwind = page,
            onAction = onAction
        )
    }
}
