/*
 * Shows the item's title as a centered heading in a lazy-list item, resolved from its StringSource
 * by buildString and styled with the theme's title typography.
 */
package app.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import obleza.KidRoutineListState.SuccessItem
import app.ui5.buildString
import app.theme.Cloud9Theme

class SuccessTextItem(private val item: SuccessItem) {
    @Composable
    fun LazyItemScope.renderText() {
        Text(
            text = item.title.buildString(),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.title
        )
    }
}
