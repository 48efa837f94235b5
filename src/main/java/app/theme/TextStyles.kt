/*
 * Builds the named text styles by merging size, weight, line height and spacing overrides onto
 * titleStyle, the 12sp regular base that carries the font family. Merge keeps the base's value for
 * anything an override leaves unset. So every style here shares fontFamily and normal fontStyle,
 * and a style that sets no weight stays Normal. headingStyle is the only style merged onto another
 * derived style, bodyMediumStyle. The values are built once, on first access to the object.
 */
package app.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

object TextStyles {
    val titleStyle = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        fontStyle = FontStyle.Normal,
        fontFamily = fontFamily,
    )

    /**
     * Restating FontWeight.Normal changes nothing, because the base is already Normal.
     */
    val headerStyle = titleStyle.merge(
        TextStyle(
            fontSize = 28.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 34.sp,
            textAlign = TextAlign.Center,
        )
    )

    /**
     * A 31.07sp line height at 26sp is a ratio of about 1.195.
     */
    val displayMediumStyle = titleStyle.merge(
        TextStyle(
            fontSize = 26.sp,
            lineHeight = 31.07.sp,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.SemiBold,
        )
    )

    val displaySmallStyle = titleStyle.merge(
        TextStyle(
            fontSize = 24.sp,
            fontWeight = FontWeight.Medium
        )
    )

    val displayLargeStyle = titleStyle.merge(
        TextStyle(
            textAlign = TextAlign.Center,
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 24.sp
        )
    )

    val bodyLargeStyle = titleStyle.merge(
        TextStyle(
            fontSize = 18.sp,
            lineHeight = 22.sp,
        )
    )

    val hintStyle = titleStyle.merge(
        TextStyle(
            fontSize = 16.sp,
            lineHeight = 22.sp,
        )
    )

    val subheadStyle = titleStyle.merge(
        TextStyle(
            fontSize = 16.sp,
            lineHeight = 20.sp,
        )
    )

    val subtitleStyle = titleStyle.merge(
        TextStyle(
            fontSize = 14.sp,
            lineHeight = 17.sp,
        )
    )

    /**
     * Keeps the base's 12sp size and adds only 0.07sp letter spacing and a 15sp line height.
     */
    val linkStyle = titleStyle.merge(
        TextStyle(
            fontSize = 12.sp,
            letterSpacing = 0.07.sp,
            lineHeight = 15.sp,
        )
    )

    /**
     * The 1sp letter spacing is absolute, unlike the em spacing further down, which scales with
     * font size.
     */
    val bodyMediumStyle = titleStyle.merge(
        TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 1.sp,
            lineHeight = 17.sp,
        )
    )

    val buttonStyle = titleStyle.merge(
        TextStyle(
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 21.6.sp,
        )
    )

    /**
     * Inherits SemiBold, 1sp spacing and 17sp lines from bodyMediumStyle, so the result is 16sp
     * SemiBold centred text on 17sp lines.
     */
    val headingStyle = bodyMediumStyle.merge(
        TextStyle(
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
        )
    )

    /**
     * The 16sp line height is below the 18sp font size, so wrapped lines sit less than one font
     * size apart.
     */
    val sectionStyle = titleStyle.merge(
        TextStyle(
            fontSize = 18.sp,
            lineHeight = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
    )

    /**
     * Same size and line height as subheadStyle and chipStyle, so the three render alike unless
     * one is changed.
     */
    val labelStyle = titleStyle.merge(
        TextStyle(
            fontSize = 16.sp,
            lineHeight = 20.sp,
        )
    )

    val menuStyle = titleStyle.merge(
        TextStyle(
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 24.sp
        )
    )

    val chipStyle = titleStyle.merge(
        TextStyle(
            fontSize = 16.sp,
            lineHeight = 20.sp,
        )
    )

    /**
     * Same values as the caption slot in typography: regular 14sp on 16sp lines.
     */
    val captionStyle = titleStyle.merge(
        TextStyle(
            fontSize = 14.sp,
            lineHeight = 16.sp,
        )
    )

    /**
     * Same values as Typography.captionSmall: regular 12sp on 16sp lines.
     */
    val footnoteStyle = titleStyle.merge(
        TextStyle(
            fontSize = 12.sp,
            lineHeight = 16.sp,
        )
    )

    /**
     * Em spacing scales with the size, so -0.022em at 60sp is about -1.32sp.
     */
    private val overlineStyle = titleStyle.merge(
        TextStyle(
            fontSize = 60.sp,
            lineHeight = 64.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = (-0.022).em,
        )
    )

    /**
     * Same values as the h1 slot in typography: regular 48sp on 48sp lines, with -0.022em spacing.
     */
    private val largeTitleStyle = titleStyle.merge(
        TextStyle(
            fontSize = 48.sp,
            lineHeight = 48.sp,
            letterSpacing = (-0.022).em
        )
    )

    val smallTitleStyle = titleStyle.merge(
        TextStyle(
            fontSize = 40.sp,
            lineHeight = 40.sp,
            letterSpacing = (-0.022).em
        )
    )

    private val tinyStyle = titleStyle.merge(
        TextStyle(
            fontSize = 32.sp,
            lineHeight = 32.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = (-0.021).em
        )
    )

    /**
     * The negative spacing shrinks with the size: -0.019em at 28sp is about -0.53sp, while
     * microStyle and nanoStyle give about -0.38sp and -0.24sp.
     */
    val smallCaptionStyle = titleStyle.merge(
        TextStyle(
            fontSize = 28.sp,
            lineHeight = 28.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = (-0.019).em
        )
    )

    val microStyle = titleStyle.merge(
        TextStyle(
            fontSize = 24.sp,
            lineHeight = 24.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = (-0.016).em
        )
    )

    val nanoStyle = titleStyle.merge(
        TextStyle(
            fontSize = 20.sp,
            lineHeight = 24.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = (-0.012).em
        )
    )

    /** The one-line title of a content card. */
    val cardTitle = titleStyle.merge(
        TextStyle(
            fontSize = 18.sp,
            lineHeight = 22.sp,
            fontWeight = FontWeight.Medium,
        )
    )

    /** The line under a content card's title. */
    val cardSubtitle = titleStyle.merge(
        TextStyle(
            fontSize = 14.sp,
            lineHeight = 17.sp,
        )
    )
}
