/*
 * Preview sheet content: a horizontally centered illustration with 32dp of space above and 40dp
 * below.
 */
package bottomsheet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import illustration.SheetIllustration

/**
 * The lambda runs in ColumnScope, which supplies the align used to center the Box horizontally
 * within the sheet's column.
 */
internal val previewOnDeviceBottomSheetLambda1: @Composable ColumnScope.() -> Unit = {
    Spacer(Modifier.height(32.dp))
    Box(
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.CenterHorizontally),
        contentAlignment = Alignment.Center
    ) {
        // Because of wrapContentSize, the Box takes the illustration's size, so the centering
        // applies to the illustration itself.
        SheetIllustration(Modifier.size(illustrationSize))
    }
    Spacer(Modifier.height(40.dp))
}
