/*
 * Shows a screen where the user rates a product from 0 to 10, optionally types a reason, submits,
 * and then sees a thank-you view. NpsScreen creates one remembered NpsScreenState and reads its
 * postingState on each recomposition to pick which overlays are visible: the form, the submitted
 * view, the SUBMITTING content or the error dialog. Rating taps go to state::setRating and text
 * edits go to state::setReview. Both the bottom button and the keyboard's Send action call
 * state::submit, so the two paths share the same submit logic.
 */
package nps

import androidx.compose.foundation.ExperimentalFoundationApi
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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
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
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import appbar.CloseNavigationIcon
import app.ui.button.Cloud9Button
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import app.composables2.HatchAppRoot
import app.ui.dialog.DialogButtonConfig
import app.ui.dialog.alertDialog
import app.picker.CircleSelector
import quiz.composable.AnimatingStars
import app.theme.TextStyles
import app.ui5.StringSource
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows a fixed error title and message; its only button calls onDismiss.
 */
@Composable
private fun ErrorDialog(onDismiss: () -> Unit) {
    alertDialog(
        title = stringResource(R.string.unexpected_error_title),
        text = stringResource(R.string.unexpected_error_message),
        confirmButton = DialogButtonConfig(
            stringResource(R.string.ok),
            onDismiss
        )
    )
}

/**
 * Draws a card whose inner Surface lays white at 10% alpha over the theme background, which makes
 * the card slightly lighter. The inner contentColor is set to the current LocalContentColor, so
 * the inner Surface keeps the surrounding text color instead of deriving its own. The caller's
 * modifier is applied before fillMaxWidth and the 16/8 dp padding.
 */
@Composable
private fun ItemCard(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Surface(
        modifier = modifier.fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colors.background
    ) {
        Surface(
            color = Color.White.copy(alpha = 0.1f),
            contentColor = LocalContentColor.current,
            content = content
        )
    }
}

@Composable
fun NpsScreen(
    product: Product,
    closeClicked: () -> Unit,
    doneClicked: () -> Unit,
    getInTouchClicked: () -> Unit,
    onErrorDialogDismiss: () -> Unit,
    submitClicked: (Pair<Int, String>) -> Unit,
    postingState: State<SubmissionState>,
) {
    // The state is built once and kept for the life of this composition, so callbacks or
    // postingState passed on later recompositions are not picked up.
    val screenState = rememberNpsScreenState(
        doneClicked = doneClicked,
        submitClicked = submitClicked,
        postingState = postingState,
    )

    // Reading .value here subscribes NpsScreen to postingState, so each change recomposes it and
    // re-evaluates all four visibility flags below.
    val currentPostingState = screenState.postingState.value
    HatchAppRoot {
        Scaffold(
            modifier = Modifier.systemBarsPadding(),
            topBar = {
                TopAppBar(
                    title = {},
                    navigationIcon = {
                        CloseNavigationIcon(closeClicked)
                    },
                    backgroundColor = Color.Transparent,
                    elevation = 0.dp
                )
            },
        ) { contentPadding ->
            Column(
                modifier = Modifier.padding(contentPadding)
            ) {
                // weight(1f) gives the Box all height the button does not use, which keeps the
                // button pinned at the bottom.
                Box(
                    modifier = Modifier.weight(1f)
                ) {
                    // The form stays visible in every state except SUBMITTED, including SUBMITTING
                    // and ERROR, so those overlays are stacked over the form inside the Box rather
                    // than replacing it.
                    androidx.compose.animation.AnimatedVisibility(
                        visible = currentPostingState !== SubmissionState.SUBMITTED,
                    ) {
                        NpsSubmissionScreen(
                            product = product,
                            state = screenState
                        )
                    }
                    androidx.compose.animation.AnimatedVisibility(
                        visible = currentPostingState === SubmissionState.SUBMITTED,
                    ) {
                        NpsSubmittedScreen(getInTouchClicked)
                    }
                    androidx.compose.animation.AnimatedVisibility(
                        visible = currentPostingState === SubmissionState.SUBMITTING,
                    ) {
                        // The receiver passed here is the AnimatedVisibilityScope of this block.
                        NpsScreenComposables.animatedVisibilityLambda(this)
                    }
                    androidx.compose.animation.AnimatedVisibility(
                        visible = currentPostingState === SubmissionState.ERROR,
                    ) {
                        // The dialog is composed only while the state is ERROR, and it leaves once
                        // that state changes.
                        ErrorDialog(onErrorDialogDismiss)
                    }
                }
                // The label comes from getSubmitButtonText() and the enabled flag from
                // isDoneEnabled; both are read on every recomposition of NpsScreen.
                Cloud9Button(
                    text = StringSource.literal(screenState.getSubmitButtonText()),
                    modifier = Modifier
                        .padding(16.dp).fillMaxWidth().wrapContentHeight(),
                    enabled = screenState.isDoneEnabled,
                    onClick = screenState::submit,
                )
            }
        }
    }
}

@Composable
internal fun NpsSubmissionScreen(product: Product, state: NpsScreenState) {
    // Scrolls vertically, so a tall review card plus the rating section can still be reached on
    // short screens.
    Column(
        modifier = Modifier.fillMaxSize()
            .verticalScroll(rememberScrollState()),
    ) {
        RatingSection(
            rating = state.rating,
            ratingTitle = stringResource(R.string.how_likely_are_you_to_recommend, product.officialName),
            ratingText = state.getRatingText(),
            onRatingSelected = state::setRating,
        )
        Spacer(Modifier.height(48.dp))
        // The review field exists only while isSubmitEnabled is true; when it turns false, the
        // field and its text input leave the composition.
        if (state.isSubmitEnabled) {
            ReviewSection(state.review, state::setReview, state::submit)
        }
    }
}

@Composable
fun NpsSubmittedScreen(getInTouchClicked: () -> Unit) {
    // The Box stacks its children, so the text column is drawn on top of the stars and both are
    // centered.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // aspectRatio(2f) makes the stars half as tall as they are wide, for example 180 dp tall
        // on a 360 dp wide screen.
        AnimatingStars(Modifier.fillMaxWidth().aspectRatio(2f))
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.thank_you_for_your_feedback),
                style = TextStyles.headerStyle,
                textAlign = TextAlign.Center
            )
            Text(
                text = stringResource(R.string.have_other_thoughts),
                modifier = Modifier.padding(vertical = 8.dp),
                style = TextStyles.bodyLargeStyle,
                textAlign = TextAlign.Center,
            )
            TextButton(onClick = { getInTouchClicked() }) {
                NpsScreenComposables.textButtonLabelLambda(this)
            }
        }
    }
}

@Composable
fun RatingSection(
    rating: Int?,
    ratingTitle: String,
    ratingText: String,
    onRatingSelected: (Int) -> Unit,
) {
    TitleText(text = ratingTitle)
    ItemCard {
        Column(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
            Text(
                text = ratingText,
                modifier = Modifier.fillMaxWidth().wrapContentHeight()
                    .padding(top = 16.dp),
                color = colorResource(R.color.teal),
                textAlign = TextAlign.Center,
                style = TextStyles.bodyMediumStyle
            )
            RatingSelector(rating, onRatingSelected)
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // 0 and 10 are passed as format arguments, which matches the two ends of the range
                // the selector rows cover.
                Text(
                    text = stringResource(R.string.not_at_all_likely, 0),
                    modifier = Modifier.padding(16.dp),
                    style = TextStyles.captionStyle,
                )
                Text(
                    text = stringResource(R.string.extremely_likely, 10),
                    modifier = Modifier.padding(16.dp),
                    style = TextStyles.captionStyle,
                )
            }
        }
    }
}

@Composable
fun RatingSelector(rating: Int?, onRatingSelected: (Int) -> Unit) {
    RatingSelectorRow(0..5, rating, onRatingSelected)
    Spacer(Modifier.height(8.dp))
    RatingSelectorRow(6..10, rating, onRatingSelected)
}

@Composable
private fun RatingSelectorRow(
    range: IntRange,
    rating: Int?,
    onRatingSelected: (Int) -> Unit,
) {
    // fillMaxWidth followed by wrapContentWidth shrinks the row to its circles and centers it
    // within the full width.
    Row(modifier = Modifier.fillMaxWidth().wrapContentWidth(), horizontalArrangement = Arrangement.Center) {
        for (item in range) {
            // A null rating matches no item, so no circle is selected until the user picks one.
            val isSelected = rating == item
            CircleSelector(item.toString(), isSelected) { onRatingSelected(item) }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ReasonTextField(
    review: TextFieldValue,
    onReviewChanged: (TextFieldValue) -> Unit,
    onDone: () -> Unit
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    // remember keeps the same requester across recompositions, so the requester attached by the
    // modifier is the one the focus handler calls.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val scope = rememberCoroutineScope()
    TextField(
        value = review,
        onValueChange = {
            onReviewChanged(it)
        },
        modifier = Modifier
            .fillMaxWidth()
            .bringIntoViewRequester(bringIntoViewRequester)
            .onFocusChanged {
                // Only gaining focus triggers the scroll; losing focus does nothing.
                if (it.isFocused) {
                    // Scroll the focused field into view after a short delay
                    scope.launch {
                        delay(300)
                        bringIntoViewRequester.bringIntoView()
                    }
                }
            },
        textStyle = TextStyles.bodyLargeStyle.copy(textAlign = TextAlign.Start),
        placeholder = {},
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
        keyboardActions = KeyboardActions(
            onSend = {
                onDone()
                keyboardController?.hide()
            }
        ),
        colors = TextFieldDefaults.textFieldColors(
            backgroundColor = Color.Transparent,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
        )
    )
}

@Composable
fun ReviewSection(
    review: TextFieldValue,
    onReviewChanged: (TextFieldValue) -> Unit,
    submit: () -> Unit,
) {
    TitleText(text = stringResource(R.string.what_is_the_most_important_reason))
    // The 2:1 aspect ratio fixes the card height relative to its width, so the field does not grow
    // with the text.
    ItemCard(Modifier.aspectRatio(2f)) {
        ReasonTextField(
            review = review,
            onReviewChanged = onReviewChanged,
            onDone = submit,
        )
    }
}

@Composable
private fun TitleText(modifier: Modifier = Modifier, text: String) {
    Text(
        text = text,
        modifier = modifier.padding(horizontal = 16.dp),
        color = Color.White,
        style = TextStyles.displaySmallStyle,
    )
}

@Composable
private fun rememberNpsScreenState(
    rating: Int? = null,
    review: TextFieldValue = TextFieldValue(),
    doneClicked: () -> Unit,
    submitClicked: (Pair<Int, String>) -> Unit,
    postingState: State<SubmissionState>,
): NpsScreenState {
    return remember {
        NpsScreenState(
            initialRating = rating,
            initialReview = review,
            onDoneClicked = doneClicked,
            onSubmitClicked = submitClicked,
            postingState = postingState
        )
    }
}
