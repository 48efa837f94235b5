/*
 * Empty ColumnScope composable that draws nothing, usable as a blank slot.
 */
package com.lornerel.rest.composables

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal val `getStartedCardLambda-1`: @Composable (ColumnScope.() -> Unit) = {}
