/*
 * Shows a 0–10 rating survey with an optional one-line reason, then swaps to a thank-you screen.
 * NpsScreen creates a single NpsScreenState through rememberNpsScreenState and picks which screen
 * to draw from its state field. In the submission form, circle taps write state.rating, text edits
 * write state.review, and the keyboard's Send action calls state.submit(). Because every screen
 * reads from that one object, changes written to it show up when the screen is redrawn. The
 * submitted screen only reports "get in touch" taps back to the caller.
 */
package com.lornerel.rest.feature.nps.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.RelocationRequester
import androidx.compose.ui.layout.relocationRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import com.lornerel.rest.composables.CircleSelector
import app.ui5.visibleOrInvisible
import com.lornerel.rest.feature.quizV2.composable.AnimatingStars
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun NpsScreen(
    submitClicked: (Pair<Int, String>) -> Boolean,
    getInTouchClicked: () -> Unit
) {
    // The state is created once and kept across recompositions, so submitClicked is captured from
    // the first composition; a different lambda passed on a later recomposition does not reach the
    // state object.
    val screenState = rememberNpsScreenState(submitClicked = submitClicked)

    RestAndroidTheme {
        Scaffold(
            modifier = Modifier.systemBarsPadding(),
            topBar = { Spacer(modifier = Modifier.height(Spacing.MD)) }
        ) {
            // Show the form until the rating has been submitted, then the thank-you screen
            when (screenState.state) {
                // The else branch catches every State value other than SUBMISSION, so any State
                // value added later also shows the thank-you screen.
                State.SUBMISSION -> NpsSubmissionScreen(screenState)
                else -> NpsSubmittedScreen(getInTouchClicked)
            }
        }
    }
}

/**
 * The column scrolls vertically, which gives ReasonTextField's bringIntoView request a scrollable
 * parent to move when the field gains focus.
 */
@Composable
private fun NpsSubmissionScreen(state: NpsScreenState) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The rating and its caption are read from the shared state, and the selection callback
        // writes straight back to it, so a tap redraws this section with the new value.
        RatingSection(
            state.rating,
            state.ratingText,
            onRatingSelected = { state.rating = it }
        )

        Spacer(modifier = Modifier.height(Spacing.LGL))

        // Visibility, text and submit all go through the same state object, so sending from the
        // keyboard uses the rating chosen above.
        ReviewSection(
            state.reviewSectionVisible,
            state.review,
            onReviewChanged = { state.review = it },
            submit = { state.submit() }
        )
    }
}

/**
 * Emits the title and the card without a wrapping layout, so the caller's Column stacks them.
 */
@Composable
fun RatingSection(rating: Int?, ratingText: String, onRatingSelected: (Int) -> Unit) {
    TitleText(text = stringResource(R.string.how_likely_are_you_to_recommend))

    ItemCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = Spacing.MD),
                text = ratingText,
                color = colorResource(id = R.color.teal),
                textAlign = TextAlign.Center,
                style = TextStyles.Callout
            )

            // Draws the eleven selectable values, 0 to 10, split over two rows.
            RatingSelector(rating, onRatingSelected)

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // The scale end values 0 and 10 are passed as format arguments, so the labels
                // match the lowest and highest circles.
                Text(
                    text = stringResource(R.string.not_at_all_likely, 0),
                    modifier = Modifier.padding(Spacing.MD),
                    style = TextStyles.Caption1
                )
                Text(
                    text = stringResource(R.string.extremely_likely, 10),
                    modifier = Modifier.padding(Spacing.MD),
                    style = TextStyles.Caption1
                )
            }
        }
    }
}

/**
 * A single-line field with Send as its IME action, so the keyboard's action key submits the form.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun ReasonTextField(
    review: TextFieldValue,
    onReviewChanged: (TextFieldValue) -> Unit,
    submit: () -> Unit
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    // One remembered requester is both attached to the field through the modifier and used in the
    // coroutine, so the scroll request targets this field.
    val relocationRequester = remember { RelocationRequester() }
    val coroutineScope = rememberCoroutineScope()

    TextField(
        modifier = Modifier
            .fillMaxWidth()
            .relocationRequester(relocationRequester)
            .onFocusEvent { focusState ->
                // Scroll the field into view once it gains focus
                if (focusState.isFocused) {
                    // Runs in the composition's scope, so a pending request is cancelled if the
                    // field leaves composition; each new focus gain starts another coroutine.
                    coroutineScope.launch {
                        // Waits 200 ms before asking the scrolling parent to bring the field into
                        // view.
                        delay(200)
                        relocationRequester.bringIntoView()
                    }
                }
            },
        textStyle = TextStyles.Title3.copy(textAlign = TextAlign.Start),
        colors = TextFieldDefaults.textFieldColors(
            backgroundColor = Color.Transparent,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent
        ),
        placeholder = { Text(text = "", style = TextStyles.Title3) },
        value = review,
        keyboardOptions = KeyboardOptions(
            imeAction = ImeAction.Send
        ),
        keyboardActions = KeyboardActions(
            onSend = {
                submit()
                keyboardController?.hide()
            }
        ),
        maxLines = 1,
        onValueChange = { onReviewChanged.invoke(it) }
    )
}

/**
 * White title text, inset horizontally by Spacing.MD.
 */
@Composable
private fun TitleText(modifier: Modifier = Modifier, text: String) {
    androidx.compose.material.Text(
        modifier = modifier.padding(horizontal = Spacing.MD),
        text = text,
        color = androidx.compose.ui.graphics.Color.White,
        style = TextStyles.Title2
    )
}

/**
 * Two stacked surfaces: the outer one supplies the theme background and rounded medium shape, and
 * the inner one lays white at 10% alpha over it to give a lighter tint.
 */
@Composable
private fun ItemCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.MD, vertical = Spacing.S),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colors.background
    ) {
        // Passes the current content colour through, so the card's children keep the surrounding
        // text colour.
        androidx.compose.material.Surface(
            color = androidx.compose.ui.graphics.Color.White.copy(alpha = 0.1f),
            contentColor = LocalContentColor.current,
            content = content
        )
    }
}

/**
 * Calls RatingSelectorRow twice: 0..5 gives six circles on the first row and 6..10 gives five on
 * the second, with a small gap between them.
 */
@Composable
fun RatingSelector(rating: Int?, onRatingSelected: (Int) -> Unit) {
    RatingSelectorRow(0..5, rating, onRatingSelected)
    Spacer(modifier = Modifier.height(Spacing.S))
    RatingSelectorRow(6..10, rating, onRatingSelected)
}

@Composable
private fun RatingSelectorRow(
    range: IntRange,
    rating: Int?,
    onRatingSelected: (Int) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // A circle is selected only when its value equals rating, so a null rating highlights
        // none; with rating 7, only the "7" circle on the second row is selected, and tapping "3"
        // reports 3 to the caller.
        range.forEach { ratingRange ->
            CircleSelector(
                text = ratingRange.toString(),
                selected = rating == ratingRange,
                innerPadding = Spacing.S,
                outerPadding = Spacing.MD,
                onClick = {
                    onRatingSelected.invoke(ratingRange)
                }
            )
        }
    }
}

/**
 * The same visible flag is applied to both the title and the card, so they always share one
 * visibility; the card has a fixed height of 120 dp.
 */
@Composable
fun ReviewSection(
    visible: Boolean,
    review: TextFieldValue,
    onReviewChanged: (TextFieldValue) -> Unit,
    submit: () -> Unit
) {
    TitleText(
        modifier = Modifier.visibleOrInvisible(visible),
        text = stringResource(R.string.what_is_the_most_important_reason)
    )
    ItemCard(
        modifier = Modifier
            .height(120.dp)
            .visibleOrInvisible(visible)
    ) {
        ReasonTextField(review, onReviewChanged, submit)
    }
}

/**
 * The Box stacks the stars behind the text column, and both are centred.
 */
@Composable
fun NpsSubmittedScreen(getInTouchClicked: () -> Unit) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Full width at a 2:1 ratio, so on a 320 dp wide screen the stars are 160 dp tall.
        AnimatingStars(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2f)
        )

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            androidx.compose.material.Text(
                text = stringResource(R.string.thank_you_for_your_feedback),
                textAlign = TextAlign.Center,
                style = TextStyles.Title1
            )
            androidx.compose.material.Text(
                modifier = Modifier.padding(vertical = Spacing.S),
                text = stringResource(R.string.have_other_thoughts),
                textAlign = TextAlign.Center,
                style = TextStyles.Body
            )

            // The only action on this screen; it hands the tap to the caller and does not change
            // the screen state.
            TextButton(
                onClick = { getInTouchClicked.invoke() }
            ) {
                androidx.compose.material.Text(
                    text = stringResource(R.string.get_in_touch),
                    color = colorResource(id = R.color.teal),
                    style = TextStyles.Buttons.accent
                )
            }
        }
    }
}

/**
 * Starts with no rating, an empty review and the SUBMISSION state. The remember call has no keys,
 * so these arguments are read only on the first composition.
 */
@Composable
private fun rememberNpsScreenState(
    rating: Int? = null,
    review: TextFieldValue = TextFieldValue(),
    submitClicked: (Pair<Int, String>) -> Boolean
): NpsScreenState {
    return remember { NpsScreenState(rating, review, State.SUBMISSION, submitClicked) }
}

@Composable
@Preview(
    name = "Compact",
    widthDp = 320,
    fontScale = 1f,
    showBackground = true
)
fun NpsScreenPreview() {
    RestAndroidTheme {
    }
}
