/*
 * Draws one routine step as a tappable row: a double-moon badge, the step's name, duration and
 * content text, an optional membership decoration and "playing next" card, and a vertical
 * connector line that joins it to neighbouring rows. The overload taking a ZalteLio first turns it
 * into a RestoreZalteLioRowState with createRestoreZalteLioRowState, then passes that state to the
 * state-based overload. That overload sizes the row, draws StepLine behind the content, and lays
 * out StepDoubleMoon, StepInfo and PlayingNext in a column on top.
 */
package app.bedtime

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import app.bedtime.RestoreZalteLioRowState.LineStyle
import app.bedtime.RestoreZalteLioRowState.LineStyle.ENABLED
import app.bedtime.RestoreZalteLioRowState.LineStyle.GONE
import app.routine.ui.ZalteLio
import app.routine.ui.durationTextOrNull
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString
import app.ui5.ImageSource2
import app.theme.Cloud9Theme
import app.theme.TextStyles
import composables.badge.MembershipDecorator
import composables.badge.DoubleMoonWithOverlays
import composables.badge.Moon

@Composable
fun RestoreZalteLioRow(
    state: RestoreZalteLioRowState,
    color: Color,
    onZalteLioClick: () -> Unit,
) {
  // A GONE side gets 16dp of outer padding; a visible side gets none, so the connector runs to the
  // row's edge and meets the next row's line.
  val topPad = if (state.lineAbove == LineStyle.GONE) 16.dp else 0.dp
  val bottomPad = if (state.lineBelow == LineStyle.GONE) 16.dp else 0.dp
  // IntrinsicSize.Min gives the Box the Column's measured height, which gives the connector's
  // fillMaxHeight a bounded height to fill.
  Box(
    modifier = Modifier
      .height(IntrinsicSize.Min)
      .padding(top = topPad, bottom = bottomPad)
      .composed {
        // Ripple is off because indication is null; the interaction source is remembered inside
        // composed, so each place using this modifier keeps its own.
        clickable(
          interactionSource = remember { MutableInteractionSource() },
          indication = null,
          enabled = true,
        ) { onZalteLioClick() }
      },
  ) {
    // The badge is one circle plus a quarter-circle overlap, so 40dp circles give 50dp; the line's
    // start is 16dp column padding plus half that, 41dp, which is the badge's centre.
    val doubleMoonWidth = state.circleWidth + state.circleWidth * 0.25f
    // The connector line sits behind the row content, centered on the moon.
    StepLine(
      state.lineAbove,
      state.lineBelow,
      state.circleWidth,
      PaddingValues(start = 16.dp + doubleMoonWidth / 2),
    )
    Column(
      modifier = Modifier
        .wrapContentSize()
        .padding(horizontal = 16.dp),
    ) {
      Row(
        modifier = Modifier.wrapContentHeight(),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        StepDoubleMoon(
          state.soundImage,
          state.colorImage,
          state.circleWidth,
          color,
        )

        Spacer(Modifier.width(width = 16.dp))
        // A null source stays null here, so StepInfo leaves out that text.
        val name = state.stepName?.buildString()?.uppercase()
        val content = state.stepContent?.buildString()
        val duration = state.durationText?.buildString()
        StepInfo(name, content, state.showMembershipDecoration, duration)
      }
      state.playingNextText?.let {
        Spacer(Modifier.height(height = 16.dp))
        // The 16dp spacer plus the badge width puts the card's left edge in line with the step
        // text.
        Box(Modifier.padding(start = 16.dp + doubleMoonWidth)) {
          PlayingNext(it)
        }
      }
      // 32dp of extra space below leaves room for the connector to run down to the next row.
      if (state.lineBelow == LineStyle.ENABLED) Spacer(Modifier.height(height = 16.dp + 16.dp))
    }
  }
}

@Composable
fun RestoreZalteLioRow(
  color: Color,
  hideLineAbove: Boolean = false,
  hideLineBelow: Boolean = false,
  step: ZalteLio,
  circleWidth: Dp,
  onZalteLioClick: (ZalteLio) -> Unit,
) {
  RestoreZalteLioRow(
    state = createRestoreZalteLioRowState(step, hideLineAbove, hideLineBelow, circleWidth),
    color = color,
    onZalteLioClick = { onZalteLioClick(step) },
  )
}

// Vertical line of the given thickness in the current content color.
@Composable
private fun Divider(modifier: Modifier, paddingValues: PaddingValues, thickness: Dp = 1.dp) {
  // Padding is applied before width, so the start padding moves the 1dp line sideways instead of
  // widening it.
  Box(
    modifier
      .padding(paddingValues)
      .width(thickness)
      .alpha(LocalContentAlpha.current)
      .background(LocalContentColor.current),
  )
}

@Composable
private fun PlayingNext(text: StringSource) {
  Box(
    modifier = Modifier
      .fillMaxWidth()
      .wrapContentHeight()
      .background(Cloud9Theme.colors.cardBackground, RoundedCornerShape(8.dp))
      .padding(16.dp),
    contentAlignment = Alignment.CenterStart,
  ) {
    Column {
      Text(
        text = stringResource(R.string.playing_next),
        style = TextStyles.subtitleStyle,
      )
      Text(
        text = text.buildString(),
        style = TextStyles.subheadStyle,
      )
    }
  }
}

@Composable
private fun StepDoubleMoon(
  secondMoonImage: ImageSource2?,
  firstMoonImage: ImageSource2?,
  circleWidth: Dp,
  color: Color,
) {
  // Same width formula as the row uses for its connector, so the badge and the line stay centred
  // on each other.
  val modifier = Modifier.width(circleWidth + circleWidth * 0.25f)
  // A slot is null when its image is missing; the last slot is always an empty-moon placeholder.
  DoubleMoonWithOverlays(
    modifier,
    if (firstMoonImage != null) {
      { Moon(circleWidth, background = color, source = firstMoonImage) }
    } else {
      null
    },
    if (secondMoonImage != null) {
      {
        Moon(
          circleWidth,
          if (firstMoonImage != null) PaddingValues(start = circleWidth * 0.25f) else PaddingValues(0.dp),
          color,
          secondMoonImage,
        )
      }
    } else {
      null
    },
    {
      Moon(circleWidth, background = color, source = ImageSource2.fromResource(R.drawable.ic_empty_moon_state))
    },
  )
}

@Composable
private fun StepInfo(title: String?, subtitle: String?, showMembershipDecoration: Boolean, duration: String?) {
  Column {
    // The title keeps its natural width; the duration fills the rest, aligned to the end and cut
    // to one ellipsized line.
    Row(modifier = Modifier.fillMaxWidth()) {
      if (title != null) {
        Text(
          text = title.toUpperCase(LocaleList.current),
          textAlign = TextAlign.Start,
          style = TextStyles.headerStyle,
        )
      }
      Spacer(Modifier.width(width = 8.dp))
      if (duration != null) {
        Text(
          text = duration,
          modifier = Modifier.fillMaxWidth(),
          textAlign = TextAlign.End,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
          style = TextStyles.subtitleStyle,
        )
        Spacer(Modifier.width(width = 8.dp))
      }
    }
    if (subtitle != null) {
      Text(
        text = subtitle,
        style = TextStyles.bodyLargeStyle,
      )
    }
    if (showMembershipDecoration) MembershipDecorator()
  }
}

@Composable
private fun StepLine(
  lineAbove: LineStyle,
  lineBelow: LineStyle,
  circleWidth: Dp,
  paddingValues: PaddingValues,
) {
  if (lineAbove == GONE && lineBelow == GONE) {
    // Do nothing
  } else if (lineAbove == GONE && lineBelow != GONE) {
    Divider(
      Modifier
        .fillMaxHeight()
        .offset(y = circleWidth),
      paddingValues,
    )
  } else if (lineAbove != GONE && lineBelow != GONE) {
    Divider(
      Modifier.fillMaxHeight(),
      paddingValues,
    )
  } else {
    Divider(
      Modifier.height(circleWidth / 2),
      paddingValues,
    )
  }
}

@Composable
private fun createRestoreZalteLioRowState(
  zalteLio: ZalteLio,
  hideLineAbove: Boolean,
  hideLineBelow: Boolean,
  circleWidth: Dp,
): RestoreZalteLioRowState {
  // A null result from durationTextOrNull leaves durationText null, so the row shows no duration.
  val duration = durationTextOrNull(
    LocalContext.current,
    zalteLio.isMix,
    zalteLio.durationSeconds,
  )?.let { StringSource.literal(it) }
  // A hide flag maps to GONE, otherwise ENABLED; the sound image becomes StepDoubleMoon's second
  // moon and the color image its first.
  return RestoreZalteLioRowState(
    lineAbove = if (hideLineAbove) GONE else ENABLED,
    lineBelow = if (hideLineBelow) GONE else ENABLED,
    rowEnabled = zalteLio.isEnabled,
    circleWidth = circleWidth,
    durationText = duration,
    stepName = zalteLio.stepName?.let { StringSource.literal(it) },
    stepContent = zalteLio.stepTitle?.let { StringSource.literal(it) },
    showMembershipDecoration = zalteLio.isPremium,
    colorImage = zalteLio.color?.imageUrl,
    soundImage = zalteLio.sound?.imageUrl,
  )
}
