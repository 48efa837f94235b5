/*
 * Plays a scripted onboarding chat: a headshot fades in and later shrinks above a name, messages
 * appear one at a time after an animated typing bubble, and a continue button finally slides in.
 * ShowcaseExpertiseScreen holds all the timing flags and drives them from two coroutines keyed on
 * messageList. The child composables only render those flags, except TypingIndicatorBubble, which
 * cycles its own dot frames. The column scrolls to the bottom each time a bubble appears, and user
 * scrolling is enabled only once the continue button is showing.
 */
package com.lornerel.rest.feature.restbabyOnboarding.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import assets.R
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.composables.cloud9.button.Cloud9Button
import kotlinx.coroutines.delay
import theme.AppColors
import theme.AppTheme
import theme.body

/**
 * Headshot sizes before and after shrinking; HeadshotImage animates between them over 500 ms.
 */
private val largeHeadshotSize = 132.dp
private val smallHeadshotSize = 46.dp

// Alpha of each of the three dots for every step of the typing animation.
private val dotFrames = listOf(
    listOf(0.6f, 0.2f, 0.2f),
    listOf(1f, 0.6f, 0.2f),
    listOf(0.6f, 1f, 0.6f),
    listOf(0.2f, 0.6f, 1f),
    listOf(0.2f, 0.2f, 0.6f),
    listOf(0.2f, 0.2f, 0.2f)
)

@Composable
fun ShowcaseExpertiseScreen(
    messageList: List<StringSource>,
    onContinue: () -> Unit,
) {
    val scrollState = rememberScrollState()
    // Index of the next message to reveal; the loop advances it right after setting that message's
    // flag.
    var currentMessageIndex by remember { mutableIntStateOf(0) }
    // One visibility flag per message. The reveal effect rebuilds it, and MessageList reads it
    // with getOrNull, so an index past its end counts as hidden.
    val showMessageFlags = remember { mutableStateListOf<Boolean>() }
    var showTypingBubble by remember { mutableStateOf(false) }
    var showHeadshot by remember { mutableStateOf(false) }
    var shrunkHeadshot by remember { mutableStateOf(false) }
    var showContinue by remember { mutableStateOf(false) }

    // Headshot timeline relative to the effect start: it appears at 500 ms and starts shrinking at
    // 5050 ms, while the name text fades in.
    LaunchedEffect(messageList) {
        delay(500)
        showHeadshot = true

        delay(4550)
        shrunkHeadshot = true
    }

    // Reveals the messages one by one, each preceded by the typing bubble.
    LaunchedEffect(messageList) {
        // Clearing before refilling keeps the flag count equal to messageList.size when the effect
        // restarts with a new list.
        showMessageFlags.clear()
        showMessageFlags.addAll(MutableList(messageList.size) { false })
        currentMessageIndex = 0

        // Traced timing: the first message waits 1000 ms, types for 1000 ms and appears 100 ms
        // later, about 2150 ms plus scroll time. Each later one adds 50 ms, then waits 300, 50,
        // 2000 and 100 ms, so about 2500 ms plus two scroll animations. With an empty list, the
        // loop is skipped and only the final 2000 ms wait runs.
        while (currentMessageIndex < messageList.size) {
            val delayDuration = if (currentMessageIndex == 0) {
                1000L
            } else {
                300L
            }
            delay(delayDuration)
            showTypingBubble = true
            // The short pause lets the newly shown bubble take part in layout, so maxValue
            // includes its height before the scroll starts.
            delay(50)
            // animateScrollTo suspends until the scroll finishes, so the typing time is counted
            // after the scroll ends.
            scrollState.animateScrollTo(
                scrollState.maxValue
            )
            delay(
                if (currentMessageIndex == 0) {
                    1000L
                } else {
                    2000L
                }
            )
            showTypingBubble = false
            // The typing bubble fades out over 50 ms, so waiting 100 ms lets it leave before the
            // message starts fading in.
            delay(100)
            showMessageFlags[currentMessageIndex] = true
            currentMessageIndex += 1

            delay(50)
            scrollState.animateScrollTo(
                scrollState.maxValue
            )
        }
        // The continue button appears 2000 ms after the last message is revealed.
        delay(2000)
        showContinue = true
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
            .background(AppColors.background())
    ) {
        ShowcaseBackground()
        // The 84 dp bottom padding keeps the last bubble clear of the overlaid button. Disabling
        // verticalScroll only blocks user gestures; the scripted animateScrollTo calls still move
        // the column.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = 40.dp,
                    top = 96.dp,
                    end = 40.dp,
                    bottom = 84.dp,
                )
                .verticalScroll(scrollState, enabled = showContinue)
        ) {
            // The headshot sits inside the scrolling column, so it scrolls away as messages pile
            // up below it.
            HeadshotImage(
                showHeadshot = showHeadshot,
                shouldShrinkHeadshot = shrunkHeadshot
            )
            MessageList(messageList, showMessageFlags, showTypingBubble)
        }
        // Aligned to the bottom of the outer Box rather than placed in the column, so the button
        // floats over the messages and never scrolls.
        AnimatedContinueButton(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(
                    bottom = 16.dp
                ),
            visible = showContinue,
            onAction = onContinue
        )
    }
}

@Composable
private fun MessageList(
    messages: List<StringSource>,
    showMessage: List<Boolean>,
    isTyping: Boolean,
) {
    // Every message gets its own AnimatedVisibility, but hidden ones take no space until their
    // flag turns true. Each message scales out from its top-left corner while fading in.
    messages.forEachIndexed { index, message ->
        val show = showMessage.getOrNull(index) == true
        AnimatedVisibility(
            visible = show,
            enter = fadeIn(animationSpec = tween(500)) +
                    scaleIn(
                        animationSpec = tween(500),
                        transformOrigin = TransformOrigin(0f, 0f)
                    ),
            modifier = Modifier.fillMaxWidth()
        ) {
            MessageBubble(
                modifier = Modifier.padding(horizontal = 8.dp),
                message = message
            )
        }
    }
    // Placed after all messages, the typing bubble always shows below the latest revealed one.
    AnimatedVisibility(
        visible = isTyping,
        enter = fadeIn(
            animationSpec = tween(500)
        ) + slideInVertically { it / 2 },
        exit = fadeOut(
            animationSpec = tween(50)
        ),
        modifier = Modifier.fillMaxWidth()
    ) {
        TypingIndicatorBubble()
    }
}

/**
 * The caller's modifier goes on the coloured Box, not the Column, so padding passed in insets the
 * bubble itself. The trailing 8 dp spacer separates consecutive bubbles.
 */
@Composable
fun MessageBubble(
    modifier: Modifier = Modifier,
    message: StringSource,
) {
    Column {
        Box(
            modifier = modifier
                .background(
                    AppColors.bubble(),
                    RoundedCornerShape(
                        16.dp
                    )
                )
                .padding(12.dp)
        ) {
            Text(
                text = message.resolve(),
                color = Color.White,
                modifier = Modifier.padding(8.dp),
                style = body(AppTheme.current())
            )
        }
        Spacer(Modifier.height(8.dp))
    }
}

@Composable
fun TypingIndicatorBubble(modifier: Modifier = Modifier) {
    // Index into dotFrames for the frame currently drawn.
    var stepIndex by remember { mutableIntStateOf(0) }

    // Frame 0 shows for 150 ms, then the frame advances every 150 ms. The modulo wraps the six
    // frames into a 900 ms cycle, and the loop stops when the bubble leaves composition and its
    // effect is cancelled.
    LaunchedEffect(Unit) {
        delay(150)
        while (true) {
            stepIndex = (stepIndex + 1) % dotFrames.size
            delay(150)
        }
    }

    Box(
        modifier = modifier
            .wrapContentWidth(Alignment.Start)
            .wrapContentHeight()
            .padding(start = 14.dp, bottom = 6.dp),
    ) {
        // Small circles forming the tail of the speech bubble.
        Box(
            modifier = Modifier
                .size(8.dp)
                .align(Alignment.BottomStart)
                .offset(x = (-14).dp, y = 6.dp)
                .clip(CircleShape)
                .background(AppColors.bubble())
        )
        Box(
            modifier = Modifier
                .size(18.dp)
                .align(Alignment.BottomStart)
                .offset(x = (-6).dp, y = 2.dp)
                .clip(CircleShape)
                .background(AppColors.bubble())
        )
        // Rounded pill that holds the three dots, drawn on top of the tail circles.
        Row(
            modifier = modifier
                .wrapContentWidth()
                .background(AppColors.bubble(), RoundedCornerShape(36.dp))
                .padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The frame supplies one alpha per dot; at step 2, for example, alphas 0.6, 1 and 0.6
            // make the middle dot the brightest.
            val frame = dotFrames[stepIndex]
            repeat(3) { i ->
                Box(
                    modifier = Modifier
                        .size(10.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = frame[i]))
                )
            }
        }
    }
}

@Composable
private fun ShowcaseBackground() {
    // Two gradient layers: a full-screen one, then a panel inset behind the messages with only its
    // top corners rounded.
    LazyImage(
        res = ImageSource.fromRes(R.drawable.image_showcase_profile_bg_gradient),
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = Modifier.fillMaxSize()
    )
    LazyImage(
        res = ImageSource.fromRes(R.drawable.image_showcase_messages_bg_gradient),
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 24.dp, top = 80.dp, end = 24.dp, bottom = 130.dp)
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
    )
}

@Composable
private fun HeadshotImage(
    showHeadshot: Boolean,
    shouldShrinkHeadshot: Boolean
) {
    // Flipping the shrink flag animates the size from 132 dp to 46 dp over 500 ms. The image reads
    // this value, so it shrinks in place after it has appeared.
    val headshotSize by animateDpAsState(
        when {
            shouldShrinkHeadshot -> smallHeadshotSize
            else -> largeHeadshotSize
        },
        animationSpec = tween(500)
    )
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp)
            .wrapContentHeight()
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            AnimatedVisibility(
                visible = showHeadshot,
                enter = fadeIn(animationSpec = tween(500)) +
                        slideInVertically { it / 2 }
            ) {
                LazyImage(
                    res = ImageSource.fromRes(R.drawable.image_showcase_headshot),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(headshotSize)
                )
            }
            // The expert's name is tied to the shrink flag, so it fades in at the same moment the
            // headshot starts getting smaller.
            AnimatedVisibility(
                visible = shouldShrinkHeadshot,
                enter = fadeIn(animationSpec = tween(500)) +
                        slideInVertically { it / 2 }
            ) {
                Text(
                    text = StringSource.fromRes(R.string.showcase_expert_name).resolve(),
                    color = Color.White,
                    style = body(AppTheme.current())
                )
            }
        }
    }
}

@Composable
private fun AnimatedContinueButton(
    modifier: Modifier,
    visible: Boolean,
    onAction: () -> Unit
) {
    // The button slides up from half its own height while fading in. No exit animation is given,
    // and the screen never resets the flag once set.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(
            animationSpec = tween(500)
        ) + slideInVertically { it / 2 },
        modifier = modifier
    ) {
        // A click calls the screen's onContinue directly.
        Cloud9Button(
            text = StringSource.fromRes(R.string.get_started),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            onClick = onAction
        )
    }
}
