package com.lornerel.rest.composables

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.lornerel.rest.theme.TealDark

/**
 * Corners are fixed at 4dp and text is always white. Only the background can be overridden, and it
 * defaults to TealDark.
 */
@Composable
fun HBSnackbar(
    data: SnackbarData,
    modifier: Modifier = Modifier,
    backgroundColor: Color = TealDark,
) = Snackbar(
    snackbarData = data,
    modifier = modifier,
    shape = RoundedCornerShape(4.dp),
    backgroundColor = backgroundColor,
    contentColor = Color.White,
)
