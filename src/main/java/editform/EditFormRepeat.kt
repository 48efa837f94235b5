/*
 * Wraps the shared day-of-week selector in the editor's full-width, padded, colored strip. It
 * passes a selection change on only when the new list still has a selected day.
 */
package editform

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.picker.DayOfWeekSelector
import app.theme.BrandPalette

@Composable
fun EditFormRepeat(
    modifier: Modifier = Modifier,
    backgroundColor: Color = BrandPalette.blueSky,
    days: List<Boolean>,
    onChange: (List<Boolean>) -> Unit = {}
) {
    DayOfWeekSelector(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(backgroundColor)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        days = days
    ) {
        // at least one day must stay selected
        if (it.contains(true)) {
            // Otherwise the change is dropped, and the caller's days list stays as it was.
            onChange(it)
        }
    }
}
