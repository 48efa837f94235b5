package quiz.composable

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.lornerel.rest.R

/**
 * The quiz screens' header background, cropped to whatever size the caller's modifier gives it.
 */
@Composable
fun QuizHeaderImage(modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(id = R.drawable.ic_header_bg),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Crop
    )
}
