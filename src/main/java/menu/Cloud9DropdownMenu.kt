/*
 * Wraps the Material DropdownMenu so every menu gets the BrandPalette.blueMid background. The
 * caller's modifier is applied before the background, and expansion, dismissal and content pass
 * through unchanged.
 */
package menu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.BrandPalette

@Composable
fun Cloud9DropdownMenu(
  expanded: Boolean,
  modifier: Modifier = Modifier,
  onDismissRequest: (() -> Unit),
  content: @Composable (ColumnScope.() -> Unit)
) {
  DropdownMenu(
    expanded = expanded,
    onDismissRequest = onDismissRequest,
    modifier = modifier.then(Modifier.background(BrandPalette.blueMid)),
    content = content
  )
}
