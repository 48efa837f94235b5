/*
 * Shows a full-screen error state with a warning icon, a title, an optional description and a
 * retry button, stacked and centred. When no title is passed, the title falls back to the generic
 * error string resource. The retry callback goes straight to the button.
 */
package app.contentlibrary.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.TextStyles
import app.ui.button.Cloud9Button
import app.ui5.StringSource
import app.ui5.buildString
import com.lornerel.rest.R

/**
 * Common composable for outputting an error message, with a retry button
 */
@Composable
fun Cloud9ErrorWithRetry(
    title: StringSource = StringSource.fromResource(R.string.generic_error_msg),
    description: StringSource? = null,
    retry: () -> Unit,
) {
    // Filling the whole size with centred arrangement places the block in the middle of whatever
    // space the caller gives. The 24dp side padding keeps wrapped centred text away from the
    // edges.
    Column(
        Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // A null content description marks the icon as decorative. The title text carries the
        // meaning.
        Icon(
            painter = painterResource(id = R.drawable.ic_warning_circle),
            contentDescription = null,
        )
        Spacer(Modifier.height(32.dp))
        Text(
            title.buildString(),
            textAlign = TextAlign.Center,
            style = TextStyles.headerStyle,
        )
        // With no description, both the text and its 8dp spacer are skipped, so the title sits
        // 32dp above the button.
        if (description != null) {
            Spacer(Modifier.height(8.dp))
            Text(
                description.buildString(),
                textAlign = TextAlign.Center,
            )
        }
        Spacer(Modifier.height(32.dp))
        // The 120dp minimum width keeps a short retry label from producing a tiny button. Longer
        // labels can still make it wider.
        Cloud9Button(
            retry,
            StringSource.fromResource(R.string.retry),
            Modifier.widthIn(min = 120.dp),
        )
    }
}
