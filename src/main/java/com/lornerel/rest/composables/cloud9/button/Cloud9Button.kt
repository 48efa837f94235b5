/*
 * Adapts the options-based Cloud9 button to the app.ui.button one. The StringSource text is
 * resolved here and passed on as a literal text source. onClick, modifier and enabled go through
 * unchanged. Type and size are translated by the two private mappings below.
 */
package com.lornerel.rest.composables.cloud9.button

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.button.ButtonSize
import app.ui.button.ButtonStyle
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import app.ui5.StringSource as TextSource

/**
 * The Cloud9 button for screens that describe buttons with [Cloud9ButtonOptions]; it draws the
 * app.ui.button one. PrimaryLight draws as Primary and Neutral as SecondaryLight, the closest
 * styles that button has.
 */
@Composable
fun Cloud9Button(
    onClick: () -> Unit,
    text: StringSource,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    type: Cloud9ButtonOptions.Type = Cloud9ButtonOptions.Type.Primary,
    size: Cloud9ButtonOptions.Size = Cloud9ButtonOptions.Size.Regular,
) = app.ui.button.Cloud9Button(
    onClick = onClick,
    text = TextSource.literal(text.resolve()),
    modifier = modifier,
    enabled = enabled,
    style = type.buttonStyle(),
    size = size.buttonSize(),
)

/**
 * This when has no else branch, so any new Type needs a style chosen here.
 */
private fun Cloud9ButtonOptions.Type.buttonStyle() = when (this) {
    Cloud9ButtonOptions.Type.Primary, Cloud9ButtonOptions.Type.PrimaryLight -> ButtonStyle.Primary
    Cloud9ButtonOptions.Type.SecondaryDark -> ButtonStyle.SecondaryDark
    Cloud9ButtonOptions.Type.SecondaryLight, Cloud9ButtonOptions.Type.Neutral -> ButtonStyle.SecondaryLight
    Cloud9ButtonOptions.Type.Destructive -> ButtonStyle.Destructive
}

/**
 * Each size maps to the ButtonSize of the same name.
 */
private fun Cloud9ButtonOptions.Size.buttonSize() = when (this) {
    Cloud9ButtonOptions.Size.Large -> ButtonSize.Large
    Cloud9ButtonOptions.Size.Regular -> ButtonSize.Regular
    Cloud9ButtonOptions.Size.Small -> ButtonSize.Small
}
