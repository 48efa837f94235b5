/*
 * Draws a Column split into two stacked full-width boxes, top then bottom. Each box is filled from
 * a Background value as a solid color or a vertical gradient, and is sized by that value's
 * optional weight and height.
 */
package slideshow

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush

@Composable
fun SectionalColorsBackground(modifier: Modifier, topColor: Background, bottomColor: Background) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        ColoredBox(topColor)
        ColoredBox(bottomColor)
    }
}

/**
 * This is an extension on ColumnScope because Modifier.weight is only available inside a Column's
 * scope. The modifier is rebuilt by reassignment because each step returns a new chain.
 */
@Composable
private fun ColumnScope.ColoredBox(
    background: Background
) {
    var mod: Modifier = Modifier

    // Any other Background kind adds no fill, so the box is left transparent.
    when (background) {
        is Background.SolidColor ->  mod = mod.background(background.color)
        is Background.Gradient -> mod = mod.background(
            brush = Brush.verticalGradient(listOf(background.start, background.end))
        )
        else -> {}
    }

    mod = mod.fillMaxWidth()

    // Weights share out the column height left after unweighted children. For example, a top
    // weight of 2 and a bottom weight of 1 give the top box two thirds.
    background.weight?.let{
        mod = mod.weight(it.toFloat())
    }

    background.height?.let {
        mod = mod.height(it)
    }

    Box(mod)
}
