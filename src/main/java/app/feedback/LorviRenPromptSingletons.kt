/*
 * Holds one stored composable lambda that draws the heart drawable, with a string-resource content
 * description for accessibility.
 */
package app.feedback

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R

object LorviRenPromptSingletons{
    val heartIconLambda: @Composable () -> Unit = @Composable {
        Image(
            painter = painterResource(R.drawable.ic_heart),
            contentDescription = stringResource(R.string.heart)
        )
    }
}
