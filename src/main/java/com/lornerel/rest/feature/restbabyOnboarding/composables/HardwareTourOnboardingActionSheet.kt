/*
 * Shows an onboarding tour of hardware as a draggable action sheet, using a state that comes from
 * a view model resolved through Koin. The public entry point builds the view model's parameters
 * from the input, gets the model from a scope, starts its banner-clearing job and collects its
 * state. It then hands that state to the private sheet. The sheet shows nothing while loading.
 * Once loaded, it draws a subtitle, an image or image pager, a title, buttons and an optional page
 * indicator. Page changes in the pager go back to the state's callback, so the model can update
 * the indicator position.
 */
package com.lornerel.rest.feature.restbabyOnboarding.composables

import app.ui4.ActionSheet
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import buttons.Cloud9BlueButton
import buttons.Cloud9WhiteButton
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.feature.restbabyOnboarding.model.HardwareTourOnboardingState
import com.lornerel.rest.feature.restbabyOnboarding.viewmodel.HardwareTourOnboardingComposableModel
import com.lornerel.rest.feature.restbabyOnboarding.viewmodel.HardwareTourOnboardingInput
import composablemodel.rememberComposableModel
import di.LocalKoinScopeProvider
import org.koin.compose.currentKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import theme.AppTheme
import theme.onboardingBody
import theme.onboardingSubtitle

@Composable
private fun HardwareTourActionSheet(
    state: HardwareTourOnboardingState,
    dismiss: () -> Unit
) {
    // Nothing is drawn while loading, so the sheet only appears once the model emits a
    // SuccessState.
    when (state) {
        HardwareTourOnboardingState.LoadingState -> {}
        is HardwareTourOnboardingState.SuccessState -> {
            // The state's body is passed as the sheet's discard text.
            ActionSheet(
                onDismiss = dismiss,
                isDraggable = true,
                discardText = state.body
            ) {
                HardwareTourItem(
                    state = state
                )
            }
        }
    }
}

@Composable
fun HardwareTourOnboardingActionSheet(state: HardwareTourOnboardingInput) {
    // Both the Koin parameters and rememberComposableModel get this same Params, built from the
    // input's intro flag and dismiss callback.
    val params = HardwareTourOnboardingComposableModel.Params(
        state.showIntro, state.dismiss
    )
    val parameters: (() -> ParametersHolder)? = { parametersOf(params) }
    // A scope supplied through the composition takes precedence over the current Koin scope
    val scopeProvider = LocalKoinScopeProvider.current
    // The scope comes from the composition-supplied provider when there is one, or from
    // currentKoinScope otherwise. The model is remembered against that scope and the parameters
    // holder, so a new scope gets a new lookup.
    val resolvedModel = if (scopeProvider == null) {
        if (parameters != null) {
            val scope = currentKoinScope()
            val parametersHolder = parameters()
            remember(null, scope, parametersHolder) {
                scope.getWithParameters<HardwareTourOnboardingComposableModel>(
                    HardwareTourOnboardingComposableModel::class, null, parametersHolder
                )
            }
        } else {
            val scope = currentKoinScope()
            remember(null, scope) {
                scope.get<HardwareTourOnboardingComposableModel>(HardwareTourOnboardingComposableModel::class, null)
            }
        }
    } else {
        if (parameters != null) {
            val scope = scopeProvider()
            val parametersHolder = parameters()
            remember(null, scope, parametersHolder) {
                scope.getWithParameters<HardwareTourOnboardingComposableModel>(
                    HardwareTourOnboardingComposableModel::class, null, parametersHolder
                )
            }
        } else {
            val scope = scopeProvider()
            remember(null, scope) {
                scope.get<HardwareTourOnboardingComposableModel>(HardwareTourOnboardingComposableModel::class, null)
            }
        }
    }
    // The model and params are passed on to rememberComposableModel, and the returned model is the
    // one whose state and job are used below.
    val model = rememberComposableModel(resolvedModel, params)

    // Keyed on Unit, so the banner-clearing job starts once when this composable enters the
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        model.startClearBannerJob()
    }

    // The dismiss passed here is the input's own callback, the same one placed in Params.
    HardwareTourActionSheet(model.state.collectAsState().value, state.dismiss)
}

@Composable
private fun HardwareTourItem(state: HardwareTourOnboardingState.SuccessState) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The subtitle is optional. When it is null, only the two 16dp spacers remain above the
        // images.
        Spacer(modifier = Modifier.size(16.dp))
        state.subtitle?.let { subtitle ->
            AspectRatioColumn(aspectRatio = 5f) {
                Text(
                    text = subtitle.resolve(),
                    modifier = Modifier
                        .fillMaxWidth(),
                    color = state.titleColor,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.onboardingSubtitle
                )
            }
        }
        Spacer(modifier = Modifier.size(16.dp))
        val imagesPagerState = state.mainImages
        // A pager is only used for two or more images. With one image, or none, a single LazyImage
        // is drawn instead.
        if (imagesPagerState.size > 1) {
            val pagerState = rememberPagerState(
                initialPage = 0,
                pageCount = { imagesPagerState.size }
            )
            // rememberUpdatedState lets the effect call the latest onPageChange without restarting
            // when the callback instance changes.
            val onPageChangedUpdated by rememberUpdatedState(state.onPageChange)
            // Reports the pager's current page each time it changes
            LaunchedEffect(pagerState.currentPage) {
                onPageChangedUpdated(pagerState.currentPage)
            }
            HorizontalPager(
                state = pagerState
            ) {
                LazyImage(
                    placeholderImage = imagesPagerState[it],
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(state.imageAspectRatio)
                        .padding(state.imagePadding.dp),
                )
            }
        } else {
            LazyImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(state.imageAspectRatio)
                    .padding(state.imagePadding.dp),
                placeholderImage = imagesPagerState.firstOrNull(),
                contentDescription = null,
            )
        }
        Spacer(modifier = Modifier.size(52.dp))
        HardwareTourFooter(state)
        Spacer(modifier = Modifier.size(8.dp))
    }
}

@Composable
fun AspectRatioColumn(
    modifier: Modifier = Modifier,
    aspectRatio: Float,
    content: @Composable ColumnScope.() -> Unit
) {
    // fillMaxWidth comes before aspectRatio, so the width is fixed first and the height is derived
    // from it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(aspectRatio),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        content = content
    )
}

@Composable
private fun HardwareTourFooter(state: HardwareTourOnboardingState.SuccessState) {
    // The minimum heights, 137dp for the footer and 68dp for the title/button box, hold the layout
    // steady as the content changes.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 137.dp)
    ) {
        // Both the title and the button column are children of this Box, so when both exist they
        // are layered over each other, centred.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 68.dp),
            contentAlignment = Alignment.Center
        ) {
            state.title?.let { title ->
                Text(
                    text = title.resolve(),
                    modifier = Modifier
                        .fillMaxWidth(),
                    color = state.bodyColor,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.onboardingBody
                )
            }
            if (state.buttons.isNotEmpty()) {
                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth()
                ) {
                    // A gap of 8dp goes between buttons but not after the last, e.g. three buttons
                    // get two spacers.
                    state.buttons.forEachIndexed { index, button ->
                        HardwareTourOnboardingButton(button, state.titleColor)
                        if (index != state.buttons.lastIndex) {
                            Spacer(modifier = Modifier.size(8.dp))
                        }
                    }
                }
            }
        }
        // The indicator is shown only when the state gives a position. It draws one dot per main
        // image, so its count matches the pager's page count.
        state.pagerIndicatorPosition?.let { position ->
            Spacer(modifier = Modifier.size(24.dp))
            PageIndicator(
                modifier = Modifier.padding(horizontal = 16.dp),
                count = state.mainImages.size,
                currentPage = position,
                selectedColor = state.pagerActiveColor,
                unselectedColor = state.pagerInactiveColor,
            )
        }
    }
}

@Composable
private fun HardwareTourOnboardingButton(button: HardwareTourOnboardingState.Button, titleColor: Color) {
    // A button with a null action is shown disabled, with a no-op press handler in place of the
    // action.
    when (button.type) {
        HardwareTourOnboardingState.Button.Type.Primary -> {
            Cloud9BlueButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .wrapContentHeight(),
                title = button.title,
                type = Cloud9ButtonOptions.Type.Primary,
                onPress = button.action ?: {},
                enabled = button.action != null
            )
        }
        HardwareTourOnboardingState.Button.Type.Secondary -> {
            // Only the secondary style takes the state's titleColor. The primary button keeps its
            // own colours.
            Cloud9WhiteButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .wrapContentHeight(),
                title = button.title,
                onPress = button.action ?: {},
                enabled = button.action != null,
                titleColor = titleColor
            )
        }
    }
}

@Composable
fun PageIndicator(
    modifier: Modifier = Modifier,
    count: Int,
    currentPage: Int,
    selectedColor: Color,
    unselectedColor: Color,
    dotSize: Dp = 6.dp,
    spacing: Dp = 4.dp
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.spacedBy(spacing)
    ) {
        // Each dot has weight 1f in a full-width row, so the incoming width constraint overrides
        // the width from size(dotSize), and the dots share the row equally. For example, 3 dots in
        // 300dp with 4dp spacing are each (300 − 8) / 3 ≈ 97.3dp wide and dotSize tall.
        for (index in 0 until count) {
            // animateColorAsState fades each dot between the selected and unselected colours when
            // currentPage changes, rather than switching at once.
            val color by animateColorAsState(if (currentPage == index) selectedColor else unselectedColor)
            Box(
                modifier = Modifier
                    .weight(1f)
                    .size(dotSize)
                    .clip(RoundedCornerShape(50))
                    .background(color)
            )
        }
    }
}
