/*
 * Renders an empty-schedule prompt: a centered image above a title and a success-colored subtitle,
 * both with centered text. EmptyScheduleCard wraps that content in a deep blue Cloud9Card and
 * passes its caller's click callback to the card as onClick, so EmptySchedule itself takes no
 * input and holds no state.
 */
package migration.prompt

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.theme.BrandPalette
import app.theme.StatusPalette
import app.theme.TextStyles
import app.ui5.ImageSource
import cloud9.card.Cloud9Card
import com.lornerel.rest.R

@Composable
fun EmptySchedule() {
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight()
            .padding(horizontal = 24.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // contentDescription is null, so accessibility services treat the image as decorative and
        // the title below carries the meaning.
        LazyImage(
            modifier = Modifier.wrapContentWidth().align(Alignment.CenterHorizontally),
            contentDescription = null,
            source = ImageSource.fromResource(R.drawable.add_a_schedule)
        )
        // A top padding of 8dp separates the title from the image, while the subtitle below uses
        // 4dp so it sits closer to the title.
        Text(
            text = stringResource(R.string.add_a_schedule),
            style = TextStyles.menuStyle,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 8.dp)
        )
        Text(
            text = stringResource(R.string.schedule_sounds_and_lights),
            color = StatusPalette.success,
            style = TextStyles.chipStyle,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 4.dp)
        )
    }
}

@Composable
fun EmptyScheduleCard(onScheduleClick: () -> Unit) {
    // Width fills the parent and height wraps EmptySchedule, which matches the inner Column's own
    // sizing.
    Cloud9Card(
        onClick = onScheduleClick,
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        color = BrandPalette.blueDeep
    ) {
        EmptySchedule()
    }
}
