/*
 * Shows a centred error block with a warning icon, a headline message, an optional secondary
 * message and a retry button that calls the supplied callback.
 */
package app.contentlibrary.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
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
 * Holds no state of its own: each button tap calls retry directly, and message falls back to the
 * generic error string when the caller gives none.
 */
@Composable
fun ErrorWithRetry(message: StringSource = StringSource.fromResource(R.string.generic_error_msg), secondaryMessage: StringSource? = null, retry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null content description makes screen readers skip the icon, so the message text alone
        // carries the meaning.
        Icon(painter = painterResource(R.drawable.ic_warning_circle), contentDescription = null)
        Spacer(modifier = Modifier.height(32.dp))
        Text(text = message.buildString(), textAlign = TextAlign.Center, style = TextStyles.headerStyle)
        // When secondaryMessage is null, neither the 8dp spacer nor the second text is emitted, so
        // the headline sits 32dp above the button.
        secondaryMessage?.let {
            Spacer(modifier = Modifier.height(8.dp))
            Text(text = it.buildString(), textAlign = TextAlign.Center)
        }
        Spacer(modifier = Modifier.height(32.dp))
        // widthIn sets only a minimum, so a short retry label still gives a button at least 120dp
        // wide, and a longer label can make it wider.
        Cloud9Button(
            onClick = retry,
            text = StringSource.fromResource(R.string.retry),
            modifier = Modifier.widthIn(min = 120.dp)
        )
    }
}
