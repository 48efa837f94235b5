/*
 * Builds a full-screen chooser that asks which routine to set up, with a wake-up card, a bedtime
 * card and a full-width skip button pinned at the bottom. RestoreRoutineSetupChooser fills the
 * private RoutineSetupChooser layout with two SetupOption cards. Each card shows an icon, a title
 * and extra content supplied by RoutineSetupComposables. The header and cards scroll inside the
 * space the skip button leaves free. SetupOptionRow draws a bulleted title-and-subtitle line and
 * is internal, so any code in the module can use it.
 */
package quiz.composable

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lornerel.rest.composables.button.HBTextButton
import app.theme.Dimensions
import app.theme.TextStyles
import com.lornerel.rest.R

/**
 * Each card's click goes to its own callback, and every callback defaults to a no-op, so the
 * screen can be shown without wiring any of them.
 */
@Composable
fun RestoreRoutineSetupChooser(
    onWakeUpClick: () -> Unit = {},
    onBedTimeClick: () -> Unit = {},
    onSkipClick: () -> Unit = {}
) {
    // Back presses are consumed and ignored while this screen is shown
    BackHandler {}
    RoutineSetupChooser(onSkipClick) {
        // The trailing lambda is rendered below the card's title, inside the same clickable
        // surface.
        SetupOption(onClick = onWakeUpClick, icon = R.drawable.ic_sun_outline, title = R.string.wake_up) { RoutineSetupComposables.sunriseAlarmLambda() }
        SetupOption(onClick = onBedTimeClick, icon = R.drawable.ic_moon_with_clouds_outline, title = R.string.bedtime) { RoutineSetupComposables.soundsListLambda() }
    }
}

@Composable
private fun RoutineSetupChooser(onSkip: () -> Unit, content:  @Composable () -> Unit) {
    Column(
        Modifier.fillMaxSize().systemBarsPadding()
    ) {
        Column(
            Modifier.verticalScroll(rememberScrollState()).weight(8f),
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                stringResource(R.string.which_routine_shall_we_setup),
                Modifier.padding(start = 24.dp, end = 24.dp, bottom = 16.dp),
                style = TextStyles.headerStyle
            )
            content()
        }
        // The skip button sits outside the scrolling column, so it stays visible however far the
        // cards are scrolled.
        SkipButton { onSkip() }
    }
}

@Composable
private fun SetupOption(onClick: () -> Unit, icon: Int, title: Int, content: @Composable () -> Unit) {
    Surface(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp).clickable(onClick = onClick),
        RoundedCornerShape(12.dp),
        color = colorResource(R.color.translucent_white_opacity_10),
        elevation = 0.dp
    ) {
        Column(
            Modifier.padding(top = 32.dp, bottom = 16.dp)
        ) {
            Image(
                painterResource(icon),
                null,
                Modifier.align(Alignment.CenterHorizontally).size(Dimensions.dp36)
            )
            Text(
                stringResource(title),
                Modifier.padding(top = 8.dp, bottom = 16.dp).align(Alignment.CenterHorizontally),
                color = Color.White,
                style = TextStyles.displayLargeStyle
            )
            content()
        }
    }
}

@Composable
internal fun SetupOptionRow(title: Int, subtitle: Int) {
    val textStyle = TextStyles.hintStyle
    val dotSize = 4.dp
    // Converts the hint style's line height from sp to dp with the current density, so it can be
    // combined with dp padding.
    val lineHeight = with(LocalDensity.current) { textStyle.lineHeight.toDp() }
    // Vertically centres the dot on the first line of text
    val dotTopPadding = lineHeight / 2 - dotSize / 2
    Row {
        Box(
            Modifier.padding(start = 32.dp, top = dotTopPadding, end = 8.dp)
                .background(colorResource(R.color.white_smoke), CircleShape)
                .size(dotSize)
        )
        // Colors are merged in and the styles are turned into span styles, so title and subtitle
        // can differ within one Text.
        val titleStyle = TextStyles.subheadStyle.merge(TextStyle(color = colorResource(R.color.primary_text))).toSpanStyle()
        val subtitleStyle = TextStyles.hintStyle.merge(TextStyle(color = colorResource(R.color.secondary_text))).toSpanStyle()
        val titleString = stringResource(title)
        val subtitleString = stringResource(subtitle)
        // Using one annotated string lets the subtitle follow the title on the same line, as
        // "Title - subtitle", and wrap with it.
        Text(buildAnnotatedString {
            withStyle(ParagraphStyle(lineHeight = 20.sp)) {
                withStyle(titleStyle) { append(titleString) }
                withStyle(subtitleStyle) {
                    append(" - ")
                    append(subtitleString)
                }
            }
        }, Modifier.padding(end = 24.dp, bottom = 16.dp), style = textStyle)
    }
}

@Composable
private fun SkipButton(onClickListener: () -> Unit) {
    // The label is uppercased with the current locale list, so case mapping follows the user's
    // locale.
    HBTextButton(stringResource(R.string.set_up_later).toUpperCase(LocaleList.current), Modifier.fillMaxWidth().padding(8.dp), onClick = onClickListener)
}
