/*
 * Lays out an editable value row: caller content at the start, a right-aligned value block filling
 * the middle, and an optional trailing chevron. The caller's modifier is applied only to the outer
 * Row.
 */
package app.bedtime

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R

@Composable
fun RoutineValueEditRow(
    modifier: Modifier = Modifier,
    startTextBlock: @Composable RowScope.() -> Unit,
    showChevron: Boolean = true,
    endTextBlock: @Composable () -> Unit
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // It runs in RowScope, so it can claim a weight of its own. If it does, it shares the
        // leftover width with the value box in proportion to the weights.
        startTextBlock()

        // weight(1f) stretches the box over the remaining width and CenterEnd pins the value to
        // its right edge, with a 24dp gap from the start block and 8dp before the chevron.
        Box(
            modifier = Modifier.padding(start = 24.dp, end = 8.dp)
                .weight(1f),
            contentAlignment = Alignment.CenterEnd
        ) {
            endTextBlock()
        }

        // When the chevron is hidden, the value still keeps its 8dp end padding.
        if (showChevron) {
            Icon(
                painter = painterResource(R.drawable.ic_chevron_right),
                contentDescription = null,
                modifier = Modifier.wrapContentWidth()
            )
        }
    }
}
