/*
 * A Material Divider colored BrandPalette.teal, for separating items in the branded dropdown
 * menus.
 */
package menu

import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.BrandPalette

@Composable
fun Cloud9DropdownMenuDivider(
  modifier: Modifier = Modifier
) {
  Divider(
    modifier = modifier,
    color = BrandPalette.teal
  )
}
