/*
 * Shows the vertical kebab drawable as a Material icon whose accessibility description is the
 * fixed word "menu".
 */
package cloud9.card

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.lornerel.rest.R
import androidx.compose.material.Icon

internal object KebabIconLambda {
    @Composable
    operator fun invoke() {
        Icon(
            painter = painterResource(R.drawable.ic_kebab_vertical),
            contentDescription = "menu",
        )
    }
}
