/*
 * Holds reusable composable lambdas that build bottom-sheet sample content. spacedContentLambda
 * supplies a fixed-height body. contentLambda, trailingContentLambda and subtitleLambda pass that
 * body into BottomSheetWithTitle or BottomSheetContent with no-op close handlers. The TextLambda
 * values wrap those sheets in a Surface coloured with the theme background.
 */
package bottomsheet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shared composable lambdas used by the bottom sheet content and its sample layouts.
object BottomSheetContentSingletons {
    /**
     * The ColumnScope receiver means it can only be invoked inside a column's scope, such as a
     * sheet's content slot. The fixed 300 dp height gives the sheet a visible body whatever the
     * text size.
     */
    val spacedContentLambda: @Composable ColumnScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(300.dp),
            contentAlignment = Alignment.Center,
            content = { Text("Content goes here") }
        )
    }
    /**
     * fillMaxWidth followed by wrapContentWidth lets the sheet measure at its own width and
     * centres it within the full available width.
     */
    val contentLambda: @Composable () -> Unit = {
        BottomSheetWithTitle(
            title = "Title",
            onCloseClicked = {},
            content = spacedContentLambda,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth()
        )
    }
    /**
     * Same layout as contentLambda, with a long title that shows how the title row handles
     * wrapping.
     */
    val trailingContentLambda: @Composable () -> Unit = {
        BottomSheetWithTitle(
            title = "This is a very long title that wraps to two lines.",
            onCloseClicked = {},
            content = spacedContentLambda,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth()
        )
    }
    val closeIconContentLambda = @Composable {
        Icon(Icons.Default.Close, contentDescription = "close")
    }
    val longTitleTextLambda = @Composable {
        // Surface supplies the theme background colour behind the sheet content.
        Surface(color = MaterialTheme.colors.background) {
            trailingContentLambda()
        }
    }
    /**
     * subtitleLambda is declared further down, but it is read only when this lambda runs during
     * composition, after the object has finished initialising, so the declaration order does not
     * matter.
     */
    val subtitleTextLambda = @Composable {
        Surface(color = MaterialTheme.colors.background) {
            subtitleLambda()
        }
    }
    val titleTextLambda = @Composable {
        Surface(color = MaterialTheme.colors.background) {
            contentLambda()
        }
    }
    val closeIconLambda = @Composable {
        Icon(Icons.Default.Close, contentDescription = "close")
    }
    /**
     * Uses BottomSheetContent rather than BottomSheetWithTitle, so no title string is passed here.
     */
    val subtitleLambda = @Composable {
        BottomSheetContent(
            content = spacedContentLambda,
            onCloseClicked = {},
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth()
        )
    }
}
