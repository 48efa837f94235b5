/*
 * Embeds a horizontal snapping picker built from an Android RecyclerView in Compose, with a ring
 * image drawn behind its center and the chosen option's title below. Scroll events travel from the
 * view through onScrollEvent to PickerWheelSelector. There the ring is hidden while scrolling and
 * shown again once an item settles at center, and that item is reported upward. The title text
 * comes from the selectedOption parameter, not from the scroll, so the caller must pass the
 * selection back for the title to change.
 */
package picker

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.onboarding.picker.PickerAdapter
import app.theme.Dimensions
import app.theme.TextStyles
import app.ui3.CenteredHorizontalRecyclerView
import app.ui5.buildString
import app.ui5.visibleOrInvisible
import com.lornerel.rest.R
import kotlin.collections.emptyList

@Composable
private fun CurvedPicker(
  list: List<PickerOption> = emptyList(),
  modifier: Modifier = Modifier,
  onScrollEvent: (PickerScrollEvent) -> Unit
) {
  // factory builds the view once, while update runs on each recomposition and resubmits list to
  // the adapter, so list changes reach the picker without rebuilding it. The cast in update relies
  // on the adapter set here.
  AndroidView(
    factory = {
      CenteredHorizontalRecyclerView(it).apply {
        // The adapter receives a reference to this view's smoothScrollToStart. The two lambdas map
        // raw scroll callbacks onto the two PickerScrollEvent cases.
        setCenteredAdapter(
          PickerAdapter(
            this::smoothScrollToStart
          ),
          onScrolling =
          {
            onScrollEvent(
              PickerScrollEvent.NoScroll
            )
          },
          onScrollToCenter =
          {
            onScrollEvent(
              PickerScrollEvent.ScrolledToCenter(
                it.item
              )
            )
          })

        attachSnapHelper()
        applyItemSpacing(
          itemSizeRes = R.dimen.icon_xl,
          spacingRes = R.dimen.spacing_s
        )
      }
    },
    modifier = modifier,
    update = {
      (it.adapter as PickerAdapter).submitList(
        list
      )
    })
}

@Composable
fun PickerWheelSelector(
  selectedOption: PickerOption? = null,
  list: List<PickerOption> = emptyList(),
  onItemSelected: (PickerOption) -> Unit = {}
) {

  Column(
    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    Box(
      modifier = Modifier.wrapContentHeight().fillMaxWidth(),
      contentAlignment = Alignment.Center
    ) {

      // Remembered across recompositions and starting true, so the ring shows before any scroll
      // happens.
      var isVisible by remember { mutableStateOf(true) }
      val spinnerColorFilter = painterResource(id = R.drawable.ic_ring)
      Image(
        painter = spinnerColorFilter,
        contentDescription = null,
        modifier = Modifier.height(Dimensions.ringSize).width(Dimensions.ringSize).visibleOrInvisible(
          isVisible
        ).align(
          Alignment.Center
        ),
        contentScale = ContentScale.Fit
      )

      CurvedPicker(
        list = list,
        modifier = Modifier.fillMaxWidth().wrapContentHeight().align(
          Alignment.Center
        ),
        onScrollEvent = { scrollStatus ->
          when (scrollStatus) {
            is PickerScrollEvent.ScrolledToCenter -> {
              // Shows the ring again and reports the centered item through onItemSelected.
              isVisible = true
              onItemSelected(scrollStatus.item)
            }
            // Any scrolling hides the ring until the next ScrolledToCenter event.
            PickerScrollEvent.NoScroll -> isVisible = false
          }

        }
      )
    }

    Spacer(modifier = Modifier.height(16.dp))

    // If the option, its title or the built string is null, no text is drawn, but the 16dp spacer
    // above still takes space.
    selectedOption?.title?.buildString()?.let {
      Text(
        text = it,
        color = Color.White,
        textAlign = TextAlign.Center,
        style = TextStyles.displaySmallStyle
      )
    }

  }
}
