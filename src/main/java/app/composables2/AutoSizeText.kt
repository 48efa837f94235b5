/*
 * Fits text into the space its parent gives by starting from the ambient style merged with the
 * given one and cutting the font size by ten percent per step. Each step measures a paragraph at
 * the box's maximum width, and shrinking stops once its height fits the maximum height or the size
 * is no longer above the fontSize floor. The fontSize argument is thus a minimum, and when it is
 * left unspecified, no shrinking happens.
 */
package app.composables2

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text

@Composable
fun AutoSizeText(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE
) {
    BoxWithConstraints(modifier) {
        // Merging with the ambient style lets a style without its own size start from the
        // inherited one.
        var adjustedStyle = LocalTextStyle.current.merge(style)

        // Shrink until the text fits within the provided bounds
        while (shouldShrinkText(text, adjustedStyle, fontSize, maxLines)) {
            // The floor is checked before each cut, so the last size can fall below it: from 20sp
            // with a 17sp floor, the size goes to 18sp and then 16.2sp before the loop stops.
            adjustedStyle = adjustedStyle.copy(
                fontSize = adjustedStyle.fontSize * 0.9F // Decrease by 10% in each iteration
            )
        }

        // Only the computed size overrides the caller's style; its other attributes pass through
        // unchanged.
        Text(
            text = text,
            style = style.merge(TextStyle(fontSize = adjustedStyle.fontSize)),
            maxLines = maxLines
        )
    }
}

/**
 * Determines whether the text should continue to shrink to fit within the bounds
 */
@Composable
fun BoxWithConstraintsScope.shouldShrinkText(
    text: String,
    style: TextStyle,
    fontSize: TextUnit,
    maxLines: Int
): Boolean {
    return shouldShrink(
        text = text,
        style = style,
        minSize = fontSize,
        maxLines = maxLines
    )
}

@Composable
private fun BoxWithConstraintsScope.shouldShrink(
    text: String,
    style: TextStyle,
    minSize: TextUnit,
    maxLines: Int
): Boolean {
    // An unspecified floor turns shrinking off entirely.
    if (minSize == TextUnit.Unspecified) return false

    // The paragraph is measured only while the size is still above the floor, and an unbounded
    // maximum height never counts as overflowing.
    return style.fontSize > minSize && Paragraph(
        text = text,
        style = style,
        maxLines = maxLines,
        width = constraints.maxWidth.toFloat(),
        density = LocalDensity.current,
        fontFamilyResolver = LocalFontFamilyResolver.current
    ).height > constraints.maxHeight
}
