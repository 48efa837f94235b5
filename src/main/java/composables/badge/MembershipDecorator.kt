/*
 * Puts the premium label in StarRow's slot, with stars in StarRow's default color.
 */
package composables.badge

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R

@Composable
fun MembershipDecorator() {
    StarRow { Text(text = stringResource(id = R.string.premium)) }
}
