/*
 * Typography as TextStyle values layered on one base style. TextStyle.plus keeps the fields set on
 * its right-hand side and takes the rest from the left, so every style inherits the family and
 * defaults of BaseFontStyle.
 */
package com.lornerel.rest.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

object TextStyles {
    /**
     * Supplies the font family and the Normal weight and style that derived styles keep unless
     * they override them. Every style below sets its own font size.
     */
    val BaseFontStyle = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        fontStyle = FontStyle.Normal,
        fontFamily = CommonsFontFamily,
    )
    /**
     * Example: Title1 resolves to CommonsFontFamily at 28 sp, Normal weight, centered, with a 34
     * sp line height.
     */
    val Title1 = BaseFontStyle + TextStyle(
        fontSize = 28.sp,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Center,
        lineHeight = 34.sp
    )

    val Title1_5 = BaseFontStyle + TextStyle(
        fontSize = 26.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
        lineHeight = 31.07.sp
    )

    val Title2 = BaseFontStyle + TextStyle(
        fontSize = 24.sp,
        fontWeight = FontWeight.Medium
    )

    val Title3 = BaseFontStyle + TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
        lineHeight = 24.sp
    )

    val Body = BaseFontStyle + TextStyle(
        fontSize = 18.sp,
        lineHeight = 22.sp
    )

    val Footnote = BaseFontStyle + TextStyle(
        fontSize = 16.sp,
        lineHeight = 22.sp
    )

    val Subhead = BaseFontStyle + TextStyle(
        fontSize = 16.sp,
        lineHeight = 20.sp
    )

    val Caption1 = BaseFontStyle + TextStyle(
        fontSize = 14.sp,
        lineHeight = 17.sp
    )

    val Caption2 = BaseFontStyle + TextStyle(
        fontSize = 12.sp,
        letterSpacing = 0.07.sp,
        lineHeight = 15.sp
    )

    val Callout = BaseFontStyle + TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 1.sp,
        lineHeight = 17.sp
    )

    val Headline = BaseFontStyle + TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 21.6.sp
    )

    /**
     * Built on Callout rather than the base style, so it resolves to centered 14 sp SemiBold text
     * with 1 sp letter spacing and a 17 sp line height.
     */
    val ActionButton = Callout + TextStyle(
        textAlign = TextAlign.Center
    )
}
