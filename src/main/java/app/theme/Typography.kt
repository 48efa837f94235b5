/*
 * Builds the Material Typography for the theme, setting h1 through h6, button and caption with
 * fontFamily, and adds Typography extensions for extra and renamed styles. Constructor slots left
 * out, such as body1, keep Material's defaults without this font family. paragraph through
 * captionSmall, cardCaption, cardLabel and chipLabel build their styles without reading the
 * receiver, whereas headline, title, body and heading return the receiver's own slots. hint comes
 * from TextStyles instead.
 */
package app.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

internal val typography = Typography(
    h1 = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 48.sp,
        lineHeight = 48.sp,
        letterSpacing = (-0.022).em
    ),

    h2 = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 40.sp,
        lineHeight = 40.sp
    ),

    h3 = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 32.sp,
        lineHeight = 32.sp,
    ),

    h4 = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 28.sp,
        lineHeight = 28.sp,
    ),

    h5 = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 24.sp,
        lineHeight = 24.sp
    ),

    h6 = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 20.sp,
        lineHeight = 20.sp
    ),

    button = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 18.sp,
        lineHeight = 16.sp
    ),

    caption = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        lineHeight = 16.sp
    )
)

/**
 * Same values as TextStyles.menuStyle: Medium 18sp on 24sp lines. A new TextStyle is built on
 * every read.
 */
internal val Typography.paragraph: TextStyle
    get() = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 18.sp,
        lineHeight = 24.sp
    )

internal val Typography.paragraphSmall: TextStyle
    get() = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 20.sp
    )

/**
 * The line height equals the 14sp size, so the lines get no extra leading.
 */
internal val Typography.label: TextStyle
    get() = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 14.sp,
        lineHeight = 14.sp
    )

internal val Typography.buttonSmall: TextStyle
    get() = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 14.sp,
        lineHeight = 16.sp
    )

/**
 * cardCaption reads this style unchanged.
 */
internal val Typography.captionSmall: TextStyle
    get() = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        lineHeight = 16.sp
    )

/**
 * Names the screens read, each one of the styles above.
 */
internal val Typography.headline: TextStyle
    get() = h4

/**
 * With the typography above, title is Medium 20sp on 20sp lines.
 */
internal val Typography.title: TextStyle
    get() = h6

/**
 * body1 is not set above, so body gets Material's default body1 rather than this font family.
 */
internal val Typography.body: TextStyle
    get() = body1

internal val Typography.heading: TextStyle
    get() = h5

/**
 * The only extension here that takes a TextStyles value: regular 16sp on 22sp lines.
 */
internal val Typography.hint: TextStyle
    get() = TextStyles.hintStyle

/**
 * The small line above a card's title.
 */
internal val Typography.cardCaption: TextStyle
    get() = captionSmall

/**
 * A card's duration label, shown upper case.
 */
internal val Typography.cardLabel: TextStyle
    get() = label.copy(letterSpacing = 1.sp)

/**
 * The text of a duration chip laid over card artwork.
 */
internal val Typography.chipLabel: TextStyle
    get() = buttonSmall
