/*
 * Renders one onboarding quiz page on which the user picks among options, fading the whole page in
 * and out with `visible`. All content and callbacks come from `UserSelectUiState`: the title,
 * subtitle, option list and optional footnote scroll in a list, and a banner below it appears when
 * `showBanner` is true. Each option is drawn by `QuizOption`, whose look depends on its enabled
 * and selected flags, and taps are passed back through `option.onClick`. The page also reports to
 * the state through `onShown` when it becomes visible.
 */
package com.lornerel.rest.feature.restorev5Onboarding.quiz.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolveString
import components.Banner
import strings.R
import theme.AppTheme
import theme.ThemeColors
import theme.bodyStyle
import theme.neutralSurface
import theme.optionStyle
import theme.titleStyle

@Composable
fun UserSelectPage(
    modifier: Modifier = Modifier,
    state: UserSelectUiState,
    visible: Boolean = false,
) {
    // Keyed on `visible`, the effect restarts on every change of that flag, so `onShown` runs once
    // each time the page turns visible (including a first composition with `visible` true) and
    // never when it turns hidden.
    LaunchedEffect(Unit, visible) {
        if (visible) state.onShown()
    }
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        Column(
            modifier = modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // `weight(1f)` gives the list all height left over after the banner, which keeps the
            // banner pinned at the bottom of the column while the list scrolls above it.
            Box(modifier = Modifier.fillMaxSize().weight(1f)) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(bottom = 44.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    item {
                        Text(
                            text = resolveString(state.title),
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.titleStyle
                        )
                    }
                    item {
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                    item {
                        Text(
                            text = resolveString(state.subtitle),
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.bodyStyle
                        )
                    }
                    item {
                        Column(modifier = Modifier.fillMaxWidth()) {
                            // All options sit inside one lazy item, so they are composed together
                            // rather than lazily. Each is preceded by a 16dp spacer; three
                            // options, for example, give three spacers and 48dp of gaps, including
                            // the one under the subtitle.
                            state.options.forEach { option ->
                                Spacer(modifier = Modifier.height(16.dp))
                                QuizOption(
                                    modifier = Modifier.fillMaxWidth(),
                                    option = option
                                )
                            }
                        }
                    }
                    item {
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                    // The footnote item is added only when `footnote` is non-null; otherwise the
                    // list ends with the 16dp spacer.
                    state.footnote?.let {
                        item {
                            Text(
                                text = resolveString(it),
                                textAlign = TextAlign.Center,
                                style = AppTheme.typography.bodyStyle
                            )
                        }
                    }
                }
            }
            AnimatedBanner(state = state)
        }
    }
}

/**
 * The `ColumnScope` receiver places the banner in the page column below the weighted list, so it
 * takes only the height it needs.
 */
@Composable
private fun ColumnScope.AnimatedBanner(state: UserSelectUiState) {
    AnimatedVisibility(
        visible = state.showBanner,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        Banner(
            state.bannerType,
            StringSource.fromResource(R.string.user_select_banner),
            Modifier.fillMaxWidth().padding(bottom = 20.dp)
        )
    }
}

@Composable
private fun QuizOption(modifier: Modifier = Modifier, option: QuizOptionUiModel) {
    // `clip` comes before `background` so the fill is cut to the 32dp rounded shape. `alpha`
    // applies to the whole box, text included, dimming disabled options to 0.4.
    val baseModifier = modifier
        .fillMaxWidth()
        .height(60.dp)
        .clip(RoundedCornerShape(32.dp))
        .alpha(alpha = if (option.isEnabled) 1f else .4f)
        .background(
            color = if (option.isSelected) ThemeColors.highlight else neutralSurface
        )
    // Disabled options get no `clickable` modifier at all, so taps on them are ignored entirely
    // rather than merely not forwarded.
    Box(
        modifier = if (option.isEnabled) {
            // Clickable without a ripple indication while the option is enabled.
            baseModifier.then(
                Modifier.composed {
                    // `remember` inside `composed` keeps one interaction source per option across
                    // recompositions.
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        enabled = true,
                        onClick = { option.onClick() }
                    )
                }
            )
        } else {
            baseModifier
        },
        contentAlignment = Alignment.Center
    ) {
        // The 8dp padding keeps the label clear of the pill's edges inside the fixed 60dp height.
        Text(
            text = resolveString(option.text),
            modifier = Modifier.padding(8.dp),
            textAlign = TextAlign.Center,
            style = AppTheme.typography.optionStyle
        )
    }
}
