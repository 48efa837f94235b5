/*
 * Holds a composable that shows the hatch_premium string, uppercased with the current locale's
 * rules, in the link text style.
 */
package composables.badge

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import com.lornerel.rest.R
import app.theme.TextStyles

internal object HatchPremiumSingletons {
    val lambda1: @Composable () -> Unit = {
        androidx.compose.material3.Text(
            stringResource(R.string.hatch_premium).toUpperCase(Locale.current),
            style = TextStyles.linkStyle
        )
    }
}
