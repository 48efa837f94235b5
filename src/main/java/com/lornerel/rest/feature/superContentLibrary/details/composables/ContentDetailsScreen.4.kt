/*
 * Renders a content details screen from a view model's loading state and layers two confirmation
 * dialogs over it. ContentDetailsScreen collects the state and shows nothing until it is
 * LoadingState.Done. It then lays out ContentDetails inside a Scaffold along with the dialogs. Cue
 * replacement first checks the view model: if hasLoopingSuggestion is true for the colour, the
 * content id is held in remembered state and ConfirmReplaceCueDialog asks before calling
 * handleReplaceCueSound; otherwise the sound is replaced at once. The yes/no dialog follows the
 * state's current item, and the other composables draw a thumbnail with a fading colour band and a
 * caption row.
 */
package com.lornerel.rest.feature.superContentLibrary.details.composables

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.R
import com.lornerel.rest.composables.image.lazyImageFromSource
import com.lornerel.rest.feature.remote.adult.viewModel.SaveAsZalteLioViewModel
import com.lornerel.rest.feature.superContentLibrary.details.FeaturedListHeader
import designsystem.ActionButton
import theme.AppTextStyles
import designsystem.ShowDialog
import dialogs.ConfirmationButton
import dialogs.ConfirmationDialog

@Composable
fun ContentDetailsScreen(
    viewModel: SuperContentDetailsViewModel,
    onNavigateBack: () -> Unit,
    onGoToContent: (ContentId) -> Unit,
    onGoToColor: (ProductColorId) -> Unit,
    onGoToCue: (CueId) -> Unit,
) {
    // Reading .value makes this function recompose on each state emission, and the when below
    // branches on that snapshot.
    val state = viewModel.state.collectAsState().value
    // Whether the confirm dialog shows; it is held as a MutableState read through .value, while
    // the pending id below uses delegation, and remember keeps both across recompositions.
    val responseToConfirmReplaceCueTriggered = remember { mutableStateOf(false) }
    // Null means no replacement is waiting for confirmation, and the dialog is composed only while
    // this is non-null.
    var pendingReplaceCueContentId by remember { mutableStateOf<ContentId?>(null) }
    // The choice used by onReplaceCue: a looping suggestion for the colour means the user must
    // confirm first, so the id is parked and the flag raised; otherwise the replacement goes
    // straight to the view model.
    val handleReplaceCue = { model: SaveAsZalteLioViewModel, color: ProductColorId, contentId: ContentId ->
        if (model.hasLoopingSuggestion(color)) {
            //Prompt the user
            pendingReplaceCueContentId = contentId
            responseToConfirmReplaceCueTriggered.value = true
        } else {
            //Just replace
            model.handleReplaceCueSound(contentId)
        }
    }
    // Any state other than Done composes nothing at all, not even the Scaffold.
    when (state) {
        is LoadingState.Done -> {
            Scaffold { padding ->
                ContentDetails(
                    modifier = Modifier.padding(padding),
                    state = state,
                    onGoBack = onNavigateBack,
                    onGoToContent = onGoToContent,
                    onGoToColor = onGoToColor,
                    onGoToCue = onGoToCue,
                    view = viewModel,
                    onReplaceCue = { saveAsZalteLioViewModel, productColorId, contentId ->
                        handleReplaceCue(saveAsZalteLioViewModel, productColorId, contentId)
                    },
                    onRequestToReplaceCue = { model, colorId, contentId ->
                        if (model.hasLoopingSuggestion(colorId)) {
                            //Confirm with user.
                            pendingReplaceCueContentId = contentId
                            // This repeats the branch in handleReplaceCue for
                            // onRequestToReplaceCue, and both set the same pending id and flag, so
                            // either callback opens the one dialog.
                            responseToConfirmReplaceCueTriggered.value = true
                        } else {
                            model.handleReplaceCueSound(contentId)
                        }
                    }
                )
                // The dialog needs both values: the id decides whether ConfirmReplaceCueDialog is
                // composed at all, and the flag decides whether it shows. The screen's viewModel
                // is passed as its model.
                pendingReplaceCueContentId?.let { contentId ->
                    ConfirmReplaceCueDialog(
                        showDialog = responseToConfirmReplaceCueTriggered.value,
                        model = viewModel,
                        contentId = contentId,
                    )
                }
                // This is composed on every Done state, so the dialog appears whenever content is
                // loaded; dismissing it goes back rather than answering no.
                ConfirmYesNoDialog(
                    item = state.currentItem,
                    onGoBack = { viewModel.goBack() },
                    onAnswer = { accept -> viewModel.answerCurrentItem(accept) }
                )
            }
        }
        else -> Unit
    }
}

/**
 * Stacks an image panel above a 120dp band whose colour fades from the given colour at the top to
 * transparent at the bottom.
 */
@Composable
private fun ContentThumbnail(
    modifier: Modifier,
    imageSource: ImageSource,
    color: Color,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The panel keeps a 350:423 ratio, so at 350dp wide it is 423dp tall, and at 175dp wide it
        // is 211.5dp tall. ContentScale.Fit keeps the whole image visible, so any letterbox space
        // shows the background colour.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(350f / 423f)
                .background(color),
            contentAlignment = Alignment.TopStart
        ) {
            lazyImageFromSource(
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
                imageSource = imageSource,
                onError = null
            )
        }
        // The band sits below the panel, not over it, and its top colour matches the panel
        // background, so the two join without a visible edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            color,
                            Color.Transparent
                        )
                    )
                )
        )
    }
}


/**
 * Shows the thumbnail in a full-width slot 160dp tall, with a remote image and a fixed background
 * colour.
 */
@Preview
@Composable
fun ContentThumbnailPreview() {
    ContentThumbnail(
        modifier = Modifier
            .fillMaxWidth()
            .height(160.dp),
        imageSource = ImageSource.UrlImageSource(
            url = "http://shop.example/cdn/shop/files/Glacier_1.png?v=1750175845&width=1896",
        ),
        color = Color(0xFF00B0F0)
    )
}

/**
 * The dialog is drawn only while showDialog is true. Each exit calls a different view model
 * method: Continue runs the replacement for the captured contentId, Cancel calls
 * clearRecommendation, and dismissing calls clearPendingColorId.
 */
@Composable
private fun ConfirmReplaceCueDialog(
    showDialog: Boolean,
    model: SaveAsZalteLioViewModel,
    contentId: ContentId,
) {
    if (showDialog) {
        ShowDialog {
            ConfirmationDialog(
                title = StringSource.resource(R.string.replace_your_cue),
                message = StringSource.resource(R.string.this_will_replace_cue_sound),
                primaryButton = ConfirmationButton.Primary(
                    text = StringSource.resource(R.string.cta_continue),
                    onClick = {
                        model.handleReplaceCueSound(contentId)
                    }
                ),
                tertiaryButton = ConfirmationButton.Tertiary(
                    text = StringSource.resource(R.string.cancel),
                    onClick = {
                        model.clearRecommendation()
                    }
                ),
                onDismiss = {
                    model.clearPendingColorId()
                }
            )
        }
    }
}

/**
 * Draws a circular image, a 16dp gap, then a column with the upper-cased caption above the title,
 * which keeps its own casing.
 */
@Composable
private fun ContentCaptionRow(
    modifier: Modifier = Modifier,
    imageSource: ImageSource,
    title: StringSource,
    caption: StringSource,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The image is a 48dp circle, and Crop lets a non-square image fill it without distortion.
        lazyImageFromSource(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop,
            imageSource = imageSource,
            onError = null
        )
        Spacer(modifier = Modifier.width(16.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The caption takes its colour from ActionButton.textColor rather than from the text
            // style.
            Text(
                text = caption.resolve().uppercase(),
                color = ActionButton.textColor(),
                style = AppTextStyles.label
            )
            Text(
                text = title.resolve(),
                style = AppTextStyles.body
            )
        }
    }
}

/**
 * The title, message and image come straight from the header item. Yes and No both go to onAnswer
 * with true or false, while Go back and dismissing the dialog both call onGoBack.
 */
@Composable
private fun ConfirmYesNoDialog(
    item: FeaturedListHeader,
    onGoBack: () -> Unit,
    onAnswer: (Boolean) -> Unit
) {
    ShowDialog {
        ConfirmationDialog(
            title = item.title,
            message = item.message,
            image = item.image,
            primaryButton = ConfirmationButton.Primary(
                text = StringSource.resource(R.string.yes),
                onClick = { onAnswer(true) }
            ),
            secondaryButton = ConfirmationButton.Secondary(
                text = StringSource.resource(R.string.no_thanks),
                onClick = { onAnswer(false) }
            ),
            tertiaryButton = ConfirmationButton.Tertiary(
                text = StringSource.resource(R.string.go_back),
                onClick = onGoBack
            ),
            onDismiss = onGoBack,
        )
    }
}
