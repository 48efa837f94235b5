/*
 * Hosts the view-based CurvedTextView in Compose, setting a string resource, 0.8 alpha, a single
 * line and the Body text style.
 */
package picker

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.R
import app.ui3.CurvedTextView

@Composable
fun CurvedText(modifier: Modifier, textResId: Int) {
    // Every setting is applied in factory, which runs once per view. The update block does nothing
    // on recomposition.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            CurvedTextView(
                context
            ).apply {
                setText(textResId)
                alpha = 0.8f
                arcDepthMultiplier = 3f
                setLines(1)
                setTextAppearance(context, R.style.Body)
            }
        },
        update = {
        }
    )

}
