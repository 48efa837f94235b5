/*
 * Builds the third-gen player screen: a full-screen box layers a background image, a vertically
 * scrolling column of player controls and a fixed top bar. The public entry point obtains its view
 * model through Koin, observes its view state, and passes the player state and the view model's
 * action handler to a private overload that holds no view-model reference. The scrollable column
 * measures its main section and sizes a leading spacer so that section ends at the bottom of the
 * visible area. The optional recently-listened carousel is left below that area, reachable by
 * scrolling. The same scroll state shifts the background so it moves with the content.
 */
package com.lornerel.rest.feature.thirdGenPlayer.composables

import action.Action
import android.annotation.SuppressLint
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.composables.cloud9.slider.SliderType
import com.lornerel.rest.feature.thirdGenPlayer.R
import com.lornerel.rest.feature.thirdGenPlayer.composables.subcomposables.ThirdGenPlayerBackground
import com.lornerel.rest.feature.thirdGenPlayer.composables.subcomposables.ThirdGenPlayerContentControlRows
import com.lornerel.rest.feature.thirdGenPlayer.composables.subcomposables.ThirdGenPlayerPowerButton
import com.lornerel.rest.feature.thirdGenPlayer.composables.subcomposables.ThirdGenPlayerRecentlyListenedCarousel
import com.lornerel.rest.feature.thirdGenPlayer.composables.subcomposables.ThirdGenPlayerRecentlyListenedHeader
import com.lornerel.rest.feature.thirdGenPlayer.composables.subcomposables.ThirdGenPlayerTimer
import com.lornerel.rest.feature.thirdGenPlayer.composables.subcomposables.ThirdGenPlayerTitleSection
import com.lornerel.rest.feature.thirdGenPlayer.composables.subcomposables.ThirdGenPlayerTopBar
import com.lornerel.rest.feature.thirdGenPlayer.composables.subcomposables.ThirdGenPlayerTransportButtons
import com.lornerel.rest.feature.thirdGenPlayer.model.BackgroundGradientType
import com.lornerel.rest.feature.thirdGenPlayer.model.CarouselItem
import com.lornerel.rest.feature.thirdGenPlayer.model.ContentButtonState
import com.lornerel.rest.feature.thirdGenPlayer.model.ContentControlState
import com.lornerel.rest.feature.thirdGenPlayer.model.IntensitySliderState
import com.lornerel.rest.feature.thirdGenPlayer.model.RecentlyListenedCarousel
import com.lornerel.rest.feature.thirdGenPlayer.model.ThirdGenPlayerState
import com.lornerel.rest.feature.thirdGenPlayer.model.TitleState
import com.lornerel.rest.feature.thirdGenPlayer.model.TransportControlsState
import com.lornerel.rest.feature.thirdGenPlayer.viewmodel.ThirdGenPlayerAction
import com.lornerel.rest.feature.thirdGenPlayer.viewmodel.ThirdGenPlayerViewModel
import designresources.ResourceIds
import resources.StringResNames
import designsystem.DsColor
import designsystem.neutral70
import kotlinx.collections.immutable.persistentListOf
import app.composables.MenuState
import org.koin.androidx.compose.koinViewModel
import preview.PreviewPlaygroundScreen
import sampleimages.SampleImageIds

/**
 * Fraction of the available height given to the background image; with a maxHeight of 800.dp the
 * background is 384.dp tall.
 */
private const val BACKGROUND_HEIGHT_RATIO = 0.48f

@Composable
fun ThirdGenPlayerScreen(onClose: () -> Unit) {
    val vm = koinViewModel<ThirdGenPlayerViewModel>()
    // collectAsState recomposes on every new view state, and only playerState is read from it;
    // vm::handleAction becomes onAction, so every interaction raised by the subcomposables reaches
    // the view model.
    val viewState by vm.viewState.collectAsState()
    val state = viewState.playerState
    ThirdGenPlayerScreen(state = state, onClose = onClose, onAction = vm::handleAction)
}

@SuppressLint("UnusedBoxWithConstraintsScope")
@Composable
private fun ThirdGenPlayerScreen(
    state: ThirdGenPlayerState,
    onClose: () -> Unit,
    onAction: (ThirdGenPlayerAction) -> Unit,
) {
    // Created here rather than inside the scrollable column because the background must translate
    // by the same scroll offset that the column uses.
    val scrollState = rememberScrollState()
    // BoxWithConstraints supplies maxHeight, from which both the background height and the content
    // spacer are derived. Children draw in declaration order, so the top bar, declared last, is
    // drawn over the scrolled content and the background, and because it lies outside the
    // scrolling column it stays fixed.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(DsColor.neutral10)
    ) {
        val backgroundHeight = maxHeight * BACKGROUND_HEIGHT_RATIO

        // The background moves up together with the scrolled content.
        ThirdGenPlayerBackground(
            backgroundResource = state.backgroundResource,
            backgroundGradientType = state.backgroundGradientType,
            backgroundHeight = backgroundHeight,
            modifier = Modifier.graphicsLayer { translationY = -scrollState.value.toFloat() }
        )
        // Receives the full maxHeight, not the background height, so the spacer is computed
        // against the whole visible area.
        ThirdGenPlayerScrollableContent(
            state = state,
            onAction = onAction,
            scrollState = scrollState,
            maxHeight = maxHeight
        )
        ThirdGenPlayerTopBar(
            deviceImageName = state.deviceImage,
            deviceName = state.deviceName,
            overflowMenuState = state.overflowMenuState,
            onClose = onClose,
            onAction = onAction
        )
    }
}

@Composable
private fun ThirdGenPlayerScrollableContent(
    state: ThirdGenPlayerState,
    onAction: (ThirdGenPlayerAction) -> Unit,
    scrollState: ScrollState,
    maxHeight: Dp
) {
    // Despite its name, this holds the main section's last measured height in pixels, written back
    // through onIndexChange. It starts at 0, so on the first frame the spacer equals maxHeight and
    // the main section sits just below the visible area until measurement updates it and triggers
    // a recomposition.
    var selectedContentIndex by remember { mutableIntStateOf(0) }
    // Pushes the main section down so that it ends at the bottom of the visible area.
    val spacerBoxHeight = max(
        maxHeight - with(LocalDensity.current) { selectedContentIndex.toDp() }, 0.dp
    )

    // verticalScroll lets the column grow past the screen height; its scroll offset is the value
    // that the background's translationY mirrors.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Example: with maxHeight 800.dp and a measured section of 1200 px at density 2, the
        // height converts to 600.dp and the spacer is 200.dp. If the section is taller than
        // maxHeight, the difference is negative and max clamps it to 0.dp, so the section starts
        // at the top and scrolls normally.
        Spacer(modifier = Modifier.height(spacerBoxHeight))

        // onIndexChange is the only writer of the measured height, which closes the loop from
        // measurement to state to spacer height.
        ThirdGenPlayerMainSection(
            state = state,
            selectedIndex = selectedContentIndex,
            onAction = onAction,
            onIndexChange = { selectedContentIndex = it }
        )

        // The carousel is placed after the main section, so its height is not part of the measured
        // height and it lies below the initially visible area.
        state.recentlyListenedCarousel?.let {
            ThirdGenPlayerScrollableExtension(
                carousel = it,
                onAction = onAction,
            )
        }
    }
}

@Composable
private fun ThirdGenPlayerMainSection(
    state: ThirdGenPlayerState,
    selectedIndex: Int,
    onAction: (ThirdGenPlayerAction) -> Unit,
    onIndexChange: (Int) -> Unit
) {
    // onGloballyPositioned reports this column's size after layout, so the pixel height covers
    // every child below, including the recently-listened header when one is shown.
    Column(
        modifier = Modifier
            .onGloballyPositioned { coordinates ->
                val height = coordinates.size.height
                // A zero height is ignored, and the callback fires only when the size differs from
                // the value passed in. Repeated layout passes with an unchanged height therefore
                // write no state and trigger no further recomposition.
                if (height > 0 && selectedIndex != height) {
                    onIndexChange(height)
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ThirdGenPlayerTitleSection(state.subtitle, state.title)

        ThirdGenPlayerTransportButtons(
            transportControls = state.transportControlOptions,
            onAction = onAction,
            modifier = Modifier.padding(top = 24.dp)
        )

        ThirdGenPlayerTimer(
            timerText = state.timerText,
            modifier = Modifier.padding(top = 11.dp, bottom = 6.dp)
        )

        ThirdGenPlayerContentControlRows(
            sound = state.soundContentControl,
            light = state.lightContentControl,
            onAction = onAction
        )

        ThirdGenPlayerPowerButton(
            state = state.powerButton,
            onAction = onAction
        )

        // The header belongs to the measured section, so it sits at the bottom of the visible area
        // directly above the carousel rendered in the scrollable extension. Both appear only when
        // recentlyListenedCarousel is non-null.
        state.recentlyListenedCarousel?.let {
            ThirdGenPlayerRecentlyListenedHeader(
                modifier = Modifier.padding(horizontal = 16.dp)
            )
        }
    }
}

@Composable
private fun ThirdGenPlayerScrollableExtension(
    carousel: RecentlyListenedCarousel,
    onAction: (ThirdGenPlayerAction) -> Unit
) {
    // Modifier order matters here. The first padding insets the background 16.dp from each side
    // and leaves a 36.dp gap below it. The background then rounds only its bottom corners, and the
    // second padding insets the carousel within the coloured area.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, bottom = 36.dp)
            .background(
                color = neutral70,
                shape = RoundedCornerShape(bottomEnd = 16.dp, bottomStart = 16.dp)
            )
            .padding(start = 4.dp, end = 4.dp, bottom = 8.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        // Together with the box's inner 8.dp bottom padding, this leaves 16.dp of coloured area
        // below the carousel.
        ThirdGenPlayerRecentlyListenedCarousel(
            modifier = Modifier.padding(bottom = 8.dp),
            carousel = carousel,
            onAction = onAction
        )
    }
}

/**
 * Sample rendering of the screen from a hand-built ThirdGenPlayerState: a HALF background
 * gradient, sound at half volume and light at zero brightness.
 */
@Composable
private fun ThirdGenPlayerPlayingSoldaNia() {
    // Fixed carousel data: two content cards, one with a premium badge and one without, followed
    // by an empty card entry.
    val staticCarouselItems = persistentListOf<CarouselItem>(
        CarouselItem.ContentCardItem(
            imageFileName = IconResource.resource(SampleImageIds.contentCard),
            title = StringSource.literal("Ocean Waves"),
            notificationBadgeReactImageFile = IconResource.resource(R.drawable.ic_premium_content),
            onAction = ThirdGenPlayerAction.NoOp
        ),
        CarouselItem.ContentCardItem(
            imageFileName = IconResource.resource(SampleImageIds.contentCard),
            title = StringSource.literal("Night Forest"),
            notificationBadgeReactImageFile = null,
            onAction = ThirdGenPlayerAction.NoOp
        ),
        CarouselItem.EmptyContentCardItem
    )
    // Calls the private overload directly, so no view model is needed; every action in the state
    // is NoOp, and both onClose and onAction ignore their input.
    PreviewPlaygroundScreen {
        ThirdGenPlayerScreen(
            ThirdGenPlayerState(
                deviceImage = IconResource.resource(ResourceIds.deviceImage),
                deviceName = StringSource.literal("My Rest Baby"),
                backgroundResource = IconResource.resource(R.drawable.default_stars_background),
                backgroundGradientType = BackgroundGradientType.HALF,
                overflowMenuState = MenuState.WithAction(ThirdGenPlayerAction.NoOp),
                subtitle = TitleState(StringSource.literal("Lulu’s Late Night Show")),
                title = TitleState(StringSource.literal("Welcome to Lulu’s Late Night")),
                transportControlOptions = TransportControlsState(
                    TransportControlsState.DataActionButtonState(IconResource.resource(ResourceIds.transportLeft), null),
                    TransportControlsState.DataActionButtonState(IconResource.resource(ResourceIds.transportCenter), ThirdGenPlayerAction.NoOp),
                    TransportControlsState.DataActionButtonState(IconResource.resource(ResourceIds.transportRight), null),
                ),
                soundContentControl = ContentControlState(
                    contentButton = ContentButtonState(
                        icon = IconResource.resource(R.drawable.ic_sound_note),
                        text = StringSource.resource(StringResNames.soundLabel),
                        action = ThirdGenPlayerAction.NoOp
                    ),
                    intensitySlider = IntensitySliderState(
                        valueText = StringSource.literal("50"),
                        sliderType = SliderType.VOLUME,
                        currentValue = 0.5f,
                        onValueChange = object : Action.Factory<Float> {
                            // The factory ignores the slider value and always yields NoOp, so
                            // moving the slider in this sample dispatches nothing meaningful.
                            override fun create(params: Float) = ThirdGenPlayerAction.NoOp
                        }
                    )
                ),
                lightContentControl = ContentControlState(
                    contentButton = ContentButtonState(
                        icon = IconResource.resource(R.drawable.ic_no_color),
                        text = StringSource.resource(StringResNames.lightLabel),
                        action = ThirdGenPlayerAction.NoOp
                    ),
                    intensitySlider = IntensitySliderState(
                        valueText = StringSource.literal("0"),
                        sliderType = SliderType.BRIGHTNESS,
                        currentValue = 0f,
                        onValueChange = object : Action.Factory<Float> {
                            override fun create(params: Float) = ThirdGenPlayerAction.NoOp
                        }
                    )
                ),
                powerButton = ThirdGenPlayerAction.NoOp,
                timerText = StringSource.literal("12:10:43"),
                recentlyListenedCarousel = RecentlyListenedCarousel(
                    carouselItems = staticCarouselItems
                ),
            ),
            onClose = { },
            onAction = { }
        )
    }
}
