/*
 * Renders text whose font size is cut step by step until its measured height fits the height the
 * parent allows, stopping once the size is no longer above a minimum. AutoSizeText loops during
 * composition and asks shouldShrink whether the current style still overflows. shouldShrink lays
 * out a Paragraph at the box's maximum width and compares its height with the maximum height.
 * Shrinking happens only when a minimum size is given.
 */
package com.lornerel.rest.composables

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontLoader
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun AutoSizeText(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    // Note that the mininum text size is used only
    // when the text exceeds the bounds
    minTextSize: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE
) {
    // BoxWithConstraints aka - The height of its content can be measured
    // The scope of the composable contains maxWidth and maxHeight constraints
    BoxWithConstraints(
        modifier = modifier
    )
    {
        // Merging with the ambient style gives a resolved font size to compare and multiply, even
        // when the passed style omits it.
        var shrunkStyle = LocalTextStyle.current + style
        // Decrease the font size until its height fits into the constraint
        while ( shouldShrink(this, text, shrunkStyle, minTextSize, maxLines) ) {
            // With 60.sp and a 50.sp minimum, sizes go 60, 54, 48.6; the check runs before each
            // step, so the result can end up to one step below the minimum.
            shrunkStyle = shrunkStyle.copy(fontSize = shrunkStyle.fontSize * SHRINK_MULTIPLE)
        }
        // Only the shrunk font size is applied on top of the given style
        val correctTextStyle = style + TextStyle(fontSize = shrunkStyle.fontSize)
        Text(
            text = text,
            style = correctTextStyle,
            maxLines = maxLines,
        )
    }
}

@Composable
private fun shouldShrink(
    boxWithConstraintsScope: BoxWithConstraintsScope,
    text: String,
    style: TextStyle,
    minTextSize: TextUnit,
    maxLines: Int
): Boolean {
    return boxWithConstraintsScope.run {
        // The default Unspecified minimum makes this false at once, so no shrinking happens; both
        // heights are in pixels.
        minTextSize != TextUnit.Unspecified && style.fontSize > minTextSize &&
        Paragraph(
            text = text,
            style = style,
            maxLines = maxLines,
            ellipsis = false,
            width = constraints.maxWidth.toFloat(),
            density = LocalDensity.current,
            resourceLoader = LocalFontLoader.current
        ).height > constraints.maxHeight
    }
}

private const val SHRINK_MULTIPLE = 0.9f

@Preview
@Composable
fun AutoSizePreview(){
    // The first two samples pass no minimum, so they stay at 60.sp; only the third can shrink
    // toward 50.sp within its 40.dp height cap.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AutoSizeText(
            text = "40",
            style = TextStyle(
                fontSize = 60.sp,
            ),
            modifier = Modifier.requiredHeightIn(max = 40.dp),
            maxLines = 3,
        )
        AutoSizeText(
            text = "60",
            style = TextStyle(
                fontSize = 60.sp,
            ),
            maxLines = 3
        )
        AutoSizeText(
            text = "40 - 50 min",
            style = TextStyle(
                fontSize = 60.sp,
            ),
            modifier = Modifier.requiredHeightIn(max = 40.dp),
            minTextSize = 50.sp,
            maxLines = 3,
        )
    }
}
