/*
 * Wraps Material's ModalBottomSheetLayout so callers supply only the screen behind the sheet, the
 * sheet body, and optional colors, modifier and state. The sheet colors default to the theme
 * surface and its matching content color. The state defaults to a remembered hidden sheet that no
 * caller can reach, so callers that need to open the sheet must pass their own
 * ModalBottomSheetState.
 */
package bottomsheet

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.contentColorFor
import androidx.compose.material.rememberModalBottomSheetState

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * contentColor is derived from backgroundColor, so overriding only backgroundColor also changes
 * the default text and icon color. A passed sheetState lets the caller drive show and hide.
 */
@ExperimentalMaterialApi
@Composable
fun HBModalBottomSheet(
    modifier: Modifier = Modifier,
    backgroundColor: Color = MaterialTheme.colors.surface,
    contentColor: Color = contentColorFor(backgroundColor),
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden
    ),
    screenContent: @Composable () -> Unit,
    sheetContent: @Composable () -> Unit,
) {
    // The layout draws screenContent underneath and puts its scrim over it while the sheet is
    // visible.
    ModalBottomSheetLayout(
        modifier = modifier,
        sheetState = sheetState,
        sheetBackgroundColor = backgroundColor,
        sheetContentColor = contentColor,
        sheetContent = {
            // full-width wrapper with a minimum height of 1 dp around the sheet content
            Box(
                Modifier
                    .defaultMinSize(minHeight = 1.dp)
                    .fillMaxWidth()
            ) {
                // Sheet content sits inside the Box, so the 1 dp floor and full width hold even
                // when it draws nothing.
                sheetContent()
            }
        },
        sheetShape = sheetShape,
        scrimColor = scrimColor,
        content = { screenContent() }
    )
}
