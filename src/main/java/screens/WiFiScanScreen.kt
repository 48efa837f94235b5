/*
 * Draws the Wi-Fi network picker from a WiFiSetupViewModel.ViewState and reports taps through the
 * passed callbacks, keeping no state of its own. The screen is one Column: title and subtitle, a
 * loader, a weighted list of networks ending in a join-other row, a retry button on failure, and a
 * learn-more info card. Which parts show depends only on whether state.networks and
 * state.throwable are null.
 */
package screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.deviceregistration.WiFiSetupViewModel
import app.image.LazyIcon
import app.theme.Cloud9Theme
import app.theme.headline
import app.theme.paragraph
import app.ui.button.Cloud9Button
import app.ui5.StringSource
import app.ui5.buildString
import cloud9.card.Cloud9InfoCard
import com.lornerel.rest.R
import deviceRegistration.composables.WiFiScanSingletons

/**
 * The Wi-Fi network list of device registration. While no list has arrived and nothing failed,
 * the loader shows; a failure offers a retry. A tapped network passes its name to onItemClicked;
 * "join other network" passes null, so the name is typed in on the next screen.
 */
@Composable
fun wiFiScanScreen(
    state: WiFiSetupViewModel.ViewState,
    onItemClicked: (String?) -> Unit,
    onLearnMoreClicked: () -> Unit,
    doRetry: () -> Unit,
) {
    // The list is read once, so the loader check, the rows and the join-other row all see the same
    // list.
    val networks = state.networks
    Column(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = state.title.buildString(),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.headline,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = state.subtitle.buildString(),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.paragraph,
        )
        // The loader shows only before any list arrives: an empty list hides it just as a full one
        // does, and so does an error.
        AnimatedVisibility(
            visible = networks == null && state.throwable == null,
            content = WiFiScanSingletons.animatedVisibilityLambda,
        )
        // The weight gives the list the height left after the other children, so the retry button
        // and info card stay below it.
        LazyColumn(modifier = Modifier.weight(1f)) {
            items(networks.orEmpty()) { network ->
                val name = network.networkName.buildString()
                // The reported name is the built display text, the same string the row shows.
                NetworkRow(name = name, onClick = { onItemClicked(name) }) {
                    LazyIcon(source = network.networkIcon, modifier = Modifier.size(24.dp))
                }
            }
            // This row is appended once a list arrives, even an empty one, so an empty scan still
            // offers it; while networks is null there is no row at all.
            if (networks != null) {
                item {
                    NetworkRow(name = stringResource(R.string.join_other_network), onClick = { onItemClicked(null) })
                }
            }
        }
        // This depends on throwable alone, so a list and the retry button can show together.
        if (state.throwable != null) {
            Cloud9Button(
                onClick = doRetry,
                text = StringSource.fromResource(R.string.retry),
                modifier = Modifier.fillMaxWidth(),
            )
        }
        Cloud9InfoCard(
            modifier = Modifier
                .padding(vertical = 16.dp)
                .clickable(onClick = onLearnMoreClicked),
            icon = WiFiScanSingletons.infoCardLambda,
            info = WiFiScanSingletons.infoTextLambda,
        )
    }
}

@Composable
private fun NetworkRow(name: String, onClick: () -> Unit, icon: @Composable () -> Unit = {}) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        icon()
        Spacer(modifier = Modifier.width(16.dp))
        Text(text = name, style = Cloud9Theme.typography.paragraph)
    }
}
