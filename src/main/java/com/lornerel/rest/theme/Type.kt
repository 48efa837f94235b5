/*
 * Material Typography for the theme: body1 is 16sp normal-weight CommonsFontFamily, button uses
 * TextStyles.ActionButton, and other styles keep Material defaults.
 */
package com.lornerel.rest.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val Typography = Typography(
    body1 = TextStyle(
        fontSize = 16.sp,
        fontFamily = CommonsFontFamily,
        fontWeight = FontWeight.Normal
    ),
    button = TextStyles.ActionButton
)
