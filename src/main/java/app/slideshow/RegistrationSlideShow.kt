package app.slideshow

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.calculateTargetValue
import androidx.compose.animation.splineBasedDecay
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.horizontalDrag
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import slideshow.RegistrationTimer
import slideshow.RegistrationTimerContent
import slideshow.SlideShowIndicatorsRow
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * A carousel that displays a number of different slides and responds to swipe events.
 *
 * @param initialSlide data holding the first slide to be displayed and the contract used to navigate to other slides
 * @param farLeftSlide drawn in the outer box, behind the column of content
 * @param leftSlide drawn in the box below the timer
 * @param centerSlide drawn in the box that takes the remaining height of the column
 * @param rightSlide drawn in the outer box, above the column of content
 * @param farRightSlide drawn in the box below the indicators
 */
@Composable
public fun RegistrationSlideShow(
  initialSlide: SlideStep,
  slideCount: Int,
  registrationTimerContent: RegistrationTimerContent,
  farLeftSlide: @Composable BoxScope.(
    slide: SlideStep,
    selectedSlide: State<SlideStep>,
    distanceToCenter: State<Float>
  ) -> Unit = { _, _, _ -> },
  leftSlide: @Composable BoxScope.(
    slide: SlideStep,
    selectedSlide: State<SlideStep>,
    distanceToCenter: State<Float>
  ) -> Unit = { _, _, _ -> },
  centerSlide: @Composable BoxScope.(
    slide: SlideStep,
    selectedSlide: State<SlideStep>,
    distanceToCenter: State<Float>
  ) -> Unit = { _, _, _ -> },
  rightSlide: @Composable BoxScope.(
    slide: SlideStep,
    selectedSlide: State<SlideStep>,
    distanceToCenter: State<Float>
  ) -> Unit = { _, _, _ -> },
  farRightSlide: @Composable BoxScope.(
    slide: SlideStep,
    selectedSlide: State<SlideStep>,
    distanceToCenter: State<Float>
  ) -> Unit = { _, _, _ -> },
  onSlide: (SlideStep) -> Unit = {}
) {
  RegistrationSlideShow(
    initialSlide = initialSlide,
    slideCount = slideCount,
    timerSlot = {
      RegistrationTimer(
        modifier = Modifier.wrapContentSize(),
        registrationTimerContent = registrationTimerContent
      )
    },
    farLeftSlide = farLeftSlide,
    leftSlide = leftSlide,
    centerSlide = centerSlide,
    rightSlide = rightSlide,
    farRightSlide = farRightSlide,
    onSlide = onSlide
  )
}

/**
 * Variant of RegistrationSlideShow that accepts a slot for the timer.
 */
@Composable
public fun RegistrationSlideShow(
  initialSlide: SlideStep,
  slideCount: Int,
  timerSlot: @Composable () -> Unit,
    farLeftSlide: @Composable BoxScope.(
    slide: SlideStep,
    selectedSlide: State<SlideStep>,
    distanceToCenter: State<Float>
  ) -> Unit = { _, _, _ -> },
  leftSlide: @Composable BoxScope.(
    slide: SlideStep,
    selectedSlide: State<SlideStep>,
    distanceToCenter: State<Float>
  ) -> Unit = { _, _, _ -> },
  centerSlide: @Composable BoxScope.(
    slide: SlideStep,
    selectedSlide: State<SlideStep>,
    distanceToCenter: State<Float>
  ) -> Unit = { _, _, _ -> },
  rightSlide: @Composable BoxScope.(
    slide: SlideStep,
    selectedSlide: State<SlideStep>,
    distanceToCenter: State<Float>
  ) -> Unit = { _, _, _ -> },
  farRightSlide: @Composable BoxScope.(
    slide: SlideStep,
    selectedSlide: State<SlideStep>,
    distanceToCenter: State<Float>
  ) -> Unit = { _, _, _ -> },
  onSlide: (SlideStep) -> Unit = {}
) {
  val slides = initialSlide.values
  val currentSlide = remember { mutableStateOf(initialSlide) }
  val offset = remember { mutableStateOf(0f) }
  // This truncates toward zero, so offsets 1.0 through 1.99 all read as 1.
  val roundedOffset = remember { derivedStateOf { offset.value.toInt() } }
  val distanceToCenter = remember {
    derivedStateOf {
      // This is how far the offset is from the current slide, in slides. For example, offset 1.3
      // on ordinal 1 gives 0.3.
      abs(offset.value - currentSlide.value.ordinal)
    }
  }
  val selectedSlide = remember {
    derivedStateOf {
      when {
        // Any offset that is not exactly the ordinal selects the neighbour in that direction, even
        // at 0.01 off. This indexing expects slides[i].ordinal == i.
        offset.value == currentSlide.value.ordinal.toFloat() -> currentSlide.value
        offset.value < currentSlide.value.ordinal -> slides[currentSlide.value.ordinal - 1]
        else -> slides[currentSlide.value.ordinal + 1]
      }
    }
  }
  val indicatorIndex = remember {
    derivedStateOf {
      selectedSlide.value.ordinal
    }
  }

  // The selection callback is rebuilt only when onSlide changes.
  val swipeModifier = Modifier
    .fillMaxSize()
    .semantics { testTag = "reg-slideshow-box" }
    .swipeToUpdatePosition(
      initialSlide = currentSlide.value,
      onOffsetChanged = remember { { newOffset -> offset.value = newOffset } },
      onSlideSelected = remember(onSlide) {
        { slide ->
          currentSlide.value = slide
          // Putting the offset back on the ordinal makes selectedSlide the current slide and
          // distanceToCenter 0.
          offset.value = slide.ordinal.toFloat()
          onSlide(slide)
        }
      }
    )

  // The order of the children sets the drawing order: farLeftSlide is drawn first, under the
  // column, and rightSlide last, over it.
  Box(modifier = swipeModifier) {
    farLeftSlide(currentSlide.value, selectedSlide, distanceToCenter)
    Column(
      modifier = Modifier.fillMaxSize().padding(vertical = 24.dp),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      timerSlot()
      Box(
        modifier = Modifier.fillMaxWidth().wrapContentHeight()
      ) {
        leftSlide(currentSlide.value, selectedSlide, distanceToCenter)
      }
      Spacer(Modifier.height(16.dp))
      Box(
        modifier = Modifier.fillMaxWidth().weight(1f)
      ) {
        centerSlide(currentSlide.value, selectedSlide, distanceToCenter)
      }
      Spacer(Modifier.height(16.dp))
      SlideShowIndicatorsRow(
        Modifier.wrapContentSize(),
        roundedOffset,
        indicatorIndex,
        slideCount,
        distanceToCenter
      )
      Box(
        modifier = Modifier.fillMaxWidth().wrapContentSize()
      ) {
        farRightSlide(currentSlide.value, selectedSlide, distanceToCenter)
      }
    }
    rightSlide(currentSlide.value, selectedSlide, distanceToCenter)
  }
}

/**
 * Adds a gesture to move between slides and a spring-like animation to control the movements.
 *
 * @param initialSlide the center slide of the view that holds the next slides of the carousel
 * @param onOffsetChanged notify the listener of changes to the value of the offset for use in animating slides.
 * @param onSlideSelected notify the listener of any change to the selected slide.
 *
 * @see Animatable
 * @see calculateTargetValue
 * @see horizontalDrag
 * @see positionChange
 */
private fun Modifier.swipeToUpdatePosition(
  initialSlide: SlideStep,
  onOffsetChanged: (Float) -> Unit,
  onSlideSelected: (SlideStep) -> Unit
): Modifier {
  val slide = mutableStateOf(initialSlide)
  val animatable = Animatable(initialSlide.ordinal.toFloat())

  // The gesture block restarts whenever the keyed slide changes, so its bounds and start position
  // follow the selected slide.
  return pointerInput(slide.value) {
    val decay = splineBasedDecay<Float>(this)
    coroutineScope {
      while (true) {
        // The id is kept so horizontalDrag follows only the finger that started the gesture.
        val pointerId = awaitPointerEventScope {
          val downEvent = awaitFirstDown()
          downEvent.id
        }

        // Start from the current slide's position.
        animatable.snapTo(slide.value.ordinal.toFloat())
        // Listeners get the reset offset before any drag delta is applied.
        onOffsetChanged(slide.value.ordinal.toFloat())

        // Limit the swipe to the previous and next slides.
        animatable.updateBounds(
          slide.value.previousIndex.toFloat(),
          slide.value.nextIndex.toFloat()
        )
        val velocityTracker = VelocityTracker()

        // Walk through motion events in the direction that the pointer input is moving. Swipe bounds are set to the
        // current slide's previous and next elements.
        awaitPointerEventScope {
          horizontalDrag(pointerId) { change ->
            launch {
              val horizontalDragOffset = change.positionChange().x
              // The divisor is negative, so a drag to the right lowers the offset toward the
              // previous slide. A third of the width is one slide: at 1080 px wide the divisor is
              // -356.4, so a 178.2 px drag to the left adds 0.5.
              val dragScalar = -(size.width * .33f)
              animatable.snapTo(animatable.value + horizontalDragOffset / dragScalar)
              onOffsetChanged(animatable.value)
            }
            // Raw pixel positions are recorded here and converted to slide units after release.
            velocityTracker.addPosition(change.uptimeMillis, change.position)
          }
        }

        val velocity = velocityTracker.calculateVelocity().x
        val velocityScalar = -(size.width * .33f)
        // The same divisor turns pixels per second into slides per second, with the sign flipped.
        // At 1080 px wide, a fling of -1000 px/s gives +2.8 slides/s.
        val adjustedVelocity = velocity / velocityScalar
        val velocityAsOffsetPerSecond = adjustedVelocity
        val velocityAsOffsetChangeOverPixels = adjustedVelocity
        val target = decay.calculateTargetValue(animatable.value, velocityAsOffsetPerSecond)

        // The settle runs in its own coroutine so the loop can wait for the next touch. A new
        // touch calls snapTo, which cancels any running animation.
        launch {
          // Velocity was too slow for floating, so carousel will settle back on the current slide.
          if (abs(target - slide.value.ordinal) < .5f) {
            animatable.animateTo(slide.value.ordinal.toFloat(), initialVelocity = velocityAsOffsetChangeOverPixels) {
              onOffsetChanged(value)
            }
          }
          // Floating is enabled, so carousel will continue to slide in the drag direction
          // until friction is overcome (a.k.a. decay).
          else {
            // This rounds the decay target, kept within the swipe bounds, so the reported slide is
            // the one where the motion ends.
            val newSlide = target.coerceIn(
              slide.value.previousIndex.toFloat(),
              slide.value.nextIndex.toFloat()
            ).roundToInt()
            if (abs(target - animatable.value) < 1.0f) {
              // Target is within one offset of the current value, so jump to the closest slide.
              animatable.snapTo(newSlide.toFloat())
            } else {
              animatable.animateDecay(velocityAsOffsetChangeOverPixels, decay) {
                onOffsetChanged(value)
              }
            }

            // animateDecay suspends, so the slide is reported only after the motion ends. It also
            // resets the offset to the new ordinal, which covers the snap path that never calls
            // onOffsetChanged.
            onSlideSelected(slide.value.getNextSlideByIndex(newSlide))
          }
        }
      }
    }
  }
}
