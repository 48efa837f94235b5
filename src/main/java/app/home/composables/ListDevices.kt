/*
 * Renders device rows inside an existing column: ListDevices passes each entry's fields to
 * DeviceListItem, which draws an 81.dp image slot, an optional spinner and a title. The rows go
 * straight into the caller's ColumnScope, so there is no lazy list or scrolling here and every
 * entry is composed at once.
 */
package app.home.composables

import app.theme.paragraph
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.device.hwcheck.HomeViewModel.State.DeviceList
import app.image.LazyImage
import app.theme.Cloud9Theme
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.applyEnabledAlpha
import app.ui5.buildString

/**
 * Emits one row per entry in list order; an empty list emits nothing.
 */
@Composable
fun ColumnScope.ListDevices(devices: List<DeviceList.DeviceListEntry>) {
    devices.forEach {
        DeviceListItem(
            modifier = Modifier.fillMaxWidth(),
            title = it.title,
            image = it.image,
            enabled = it.enabled,
            showLoadingIndicator = it.showLoadingIndicator,
            action = it.action
        )
    }

}

@Composable
fun DeviceListItem(
    modifier: Modifier = Modifier,
    title: StringSource,
    image: ImageSource?,
    enabled: Boolean = true,
    showLoadingIndicator: Boolean = false,
    action: () -> Unit,
) {
    // clickable also receives enabled, so a disabled row ignores taps in addition to the
    // applyEnabledAlpha call.
    Row(
        modifier = modifier
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .applyEnabledAlpha(enabled)
            .clickable(
                enabled = enabled,
                onClick = action
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The fixed square slot keeps the titles lined up even when image is null.
        Box(
            modifier = Modifier.size(81.dp),
            contentAlignment = Alignment.Center
        ) {
            // The spinner is emitted before the image, so when both are present the image is drawn
            // on top of it.
            if (showLoadingIndicator) {
                // matchParentSize takes the 81.dp box size without changing how the box is
                // measured, and the 16.dp padding on each side shrinks the spinner to 49.dp (81 −
                // 32).
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(16.dp)
                        .matchParentSize(),
                    color = Cloud9Theme.colors.primary
                )
            }
            image?.apply { LazyImage(this, contentDescription = null) }
        }
        Spacer(modifier = Modifier.width(8.dp))
        // weight(1f) gives the title all the width left after the 81.dp slot and the 8.dp spacer.
        Text(
            text = title.buildString(),
            modifier = Modifier.weight(1f),
            style = Cloud9Theme.typography.paragraph
        )
    }
}
