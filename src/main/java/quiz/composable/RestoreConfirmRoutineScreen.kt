/*
 * Builds a full-screen Compose layout in which a fixed header image sits beneath a scrolling
 * column, with the top bar drawn over both. The column holds a title header, one row per QuizItem
 * entry looked up in the steps map, a reassurance line and a confirm button that calls
 * confirmRoutine. Every QuizItem entry must be in a non-null map, or composition fails.
 * createStubRoutine returns an anonymous Preset2 holding fixed values.
 */
package quiz.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.bedtime.RestoreZalteLioRow
import app.composables.button.ActionButton
import logging.AppLogger
import app.ui5.applyEnabledAlpha
import app.quiz.QuizItem
import app.routine.ui.ZalteLio
import app.theme.Dimensions
import app.theme.TextStyles
import co.vallenor.rest.domain.model.Preset2
import com.lornerel.rest.R

@Composable
fun RestoreConfirmRoutineScreen(
    modifier: Modifier = Modifier,
    steps: Map<QuizItem, ZalteLio>?,
    title: String?,
    confirmRoutine: () -> Unit
) {

    // White becomes the default content color inside, so the reassurance text's 60% alpha is
    // derived from white.
    CompositionLocalProvider(LocalContentColor provides Color.White) {
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background)
                .navigationBarsPadding(),
            contentAlignment = Alignment.TopCenter
        ) {
            // Header drawn beneath the scrolling content
            Column(Modifier.align(Alignment.TopCenter)) {
                // Both columns start with this spacer, so the image and the scrolled content begin
                // below the top bar's height.
                AppBarSpace()
                // Height is half the width, so a 360dp-wide screen gets a 180dp image.
                QuizHeaderImage(Modifier.fillMaxWidth().aspectRatio(2f))
            }
            // Box paints children in order, so this column scrolls over the header image.
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                AppBarSpace()
                TopContent(title = title)
                if (steps != null) {
                    Steps(steps)
                }
                // Pushes the text and button toward the bottom, always leaving at least 48dp gap.
                Spacer(Modifier.weight(1f).heightIn(min = 48.dp))

                Text(
                    text = stringResource(R.string.quiz_routine_confirm_dont_worry),
                    style = TextStyles.subtitleStyle,
                    color = LocalContentColor.current.copy(0.6f),
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )

                ActionButton(
                    stringResource(id = R.string.confirmRoutine),
                    Modifier.fillMaxWidth().padding(vertical = 16.dp),
                    onClick = confirmRoutine
                )
            }
            // Composed last so it stays above the header and the scrolled content.
            QuizTopBar()
        }
    }
}

@Composable
private fun AppBarSpace() {
    // An app bar with empty content whose role here is to take up the bar's height.
    TopAppBar(modifier = Modifier.applyEnabledAlpha(enabled = false)) { }
}

@Composable
private fun TopContent(title: String?) {
    QuizStepHeader(
        modifier = Modifier.padding(bottom = 80.dp).fillMaxWidth(),
        icon = R.drawable.ic_moon_with_clouds_outline,
        title = if (title != null) {
            // With a name, the title uses the formatted resource; e.g. passing a name inserts it
            // into that string.
            stringResource(R.string.quiz_routine_confirm_title_with_name, title)
        } else {
            stringResource(R.string.quiz_routine_confirm_title)
        },
        subtitle = stringResource(R.string.quiz_routine_confirm_subtitle),
    )
}

@Composable
private fun Steps(steps: Map<QuizItem, ZalteLio>) {

    // With three entries, last is 2: row 0 hides its line above and row 2 its line below.
    val last = enumValues<QuizItem>().lastIndex

    enumValues<QuizItem>().forEachIndexed { i, item ->

        val step = requireNotNull(steps[item]) {
            AppLogger.logError(message = { "Routine Step is null" })
        }

        RestoreZalteLioRow(
            color = MaterialTheme.colors.background,
            hideLineAbove = i == 0,
            hideLineBelow = i == last,
            step = step,
            circleWidth = Dimensions.dp64,
            onZalteLioClick = { }
        )

    }
}

/**
 * All members except id, title, subtitle and type return fixed values.
 */
private fun createStubRoutine(
    stubId: Long,
    subtitleText: String,
    titleText: String,
    extra: Long?,
    type: Preset2.PresetType
) = object : Preset2 {

    override val level: Int
        get() = 0

    override val tagIds: List<Long>
        get() = emptyList()

    override val stepIds: List<Long>
        get() = listOf()

    override val isPublic: Boolean
        get() = true

    override val isLooping: Boolean
        get() = false

    override val id = stubId

    override val subtitle: String
        get() = subtitleText
    override val title: String
        get() = titleText

    override val type: Preset2.PresetType
        get() = type

    // Any read of isFavorite throws IllegalStateException, so the stub must not reach code that
    // reads it.
    override val isFavorite: Boolean
        get() = throw IllegalStateException("Shouldn't be using this")
}
