/*
 * Holds one composable lambda that draws the ic_hatch_logo drawable as a Material Icon. The null
 * content description marks it as decorative, so accessibility services skip it. Its height is
 * capped at 60 dp, and its width wraps the content.
 */
package quiz

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R

object RestoreIotDiscoverChannelsComposables {
    val preview: @Composable () -> Unit = {
        Icon(
            contentDescription = null,
            painter = painterResource(R.drawable.ic_hatch_logo),
            modifier = Modifier
                .wrapContentWidth()
                .heightIn(max = 60.dp)
        )
    }
}
