/*
 * Renders a full-screen feedback flow in Compose with two pages, picked by the view state's screen
 * type: a tag page where the user picks a top-level tag and then its sub-tags, and a comment page
 * with free text. All data comes in through LorviRenFeedbackViewState, and every user action goes
 * out through callbacks. Selection, loading and comment text only change once the caller feeds
 * updated state back in. Both pages share one layout: a close header, a scrolling body with a fade
 * at its lower edge, and a bottom button pinned below the scroll area. tagGroups holds a fixed
 * list of seven top-level groups with their sub-tag sentences.
 */
package app.feedback

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.button.ButtonVariant
import app.ui.button.OutlinedButton
import app.ui.button.Cloud9SelectButton
import com.google.accompanist.flowlayout.FlowMainAxisAlignment
import com.google.accompanist.flowlayout.FlowRow
import com.lornerel.rest.R
import lorviren.LorviRenFeedbackViewState
import lorviren.LorviRenScreenType
import app.indicator.SavingSpinner
import menu.Cloud9DropdownMenuDivider
import app.ui5.StringSource
import app.ui5.buildString
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.ImeAction
import composables.cloud9.input.Cloud9TextField
import app.theme.Cloud9Theme
import app.theme.buttonSmall
import app.theme.headline
import theme.subtitle

/**
 * Each group maps its sentences to LorviRenTagBottom. "Setup" has one sub-tag and "Other" has an
 * empty list, so if "Other" is the selected tag in TagSection, no sub-tag row appears because of
 * the isNullOrEmpty check.
 */
val tagGroups = listOf(
    LorviRenTagTop(
        "Sleep Quality",
        listOf(
            "My sleep quality has improved",
            "I am developing healthier sleep habits"
        ).map { LorviRenTagBottom(it) }
    ),
    LorviRenTagTop(
        "Device",
        listOf(
            "My Restore was easy to control without the app",
            "The light met my expectations",
            "The speaker met my expectations"
        ).map { LorviRenTagBottom(it) }
    ),
    LorviRenTagTop(
        "App",
        listOf(
            "The app is easy to navigate",
            "I enjoy using the app"
        ).map { LorviRenTagBottom(it) }
    ),
    LorviRenTagTop(
        "Reliability",
        listOf(
            "My Restore stays connected",
            "The buttons are reliable",
            "The alarms play consistently"
        ).map { LorviRenTagBottom(it) }
    ),
    LorviRenTagTop(
        "Content",
        listOf(
            "I enjoy the sound variety",
            "I enjoy the free sounds"
        ).map { LorviRenTagBottom(it) }
    ),
    LorviRenTagTop(
        "Setup",
        listOf("My device was easy to set up").map { LorviRenTagBottom(it) }
    ),
    LorviRenTagTop("Other", listOf())
)

/**
 * Second page of the flow. The Boolean passed to finishClicked tells the caller how the page was
 * left: false comes from the close icon or system back, and true comes only from the Finish
 * button.
 */
@Composable
private fun CommentScreen(
    viewState: LorviRenFeedbackViewState,
    onCommentUpdated: (String) -> Unit,
    finishClicked: (Boolean) -> Unit
) {
    // Intercepts system back while this page is composed and handles it the same way as the close
    // icon, so back does not simply pop past the feedback flow.
    BackHandler { finishClicked(false) }
    // imePadding shrinks the column when the keyboard opens, which keeps the text field and Finish
    // button visible. TagScreen leaves it out because it has no text input.
    Column(
        modifier = Modifier.fillMaxSize().systemBarsPadding().imePadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        HeaderRow { finishClicked(false) }
        // This is the column's only weighted child, so it takes all height left after the header
        // and the button box; the value 10 itself has no effect on the split.
        Box(modifier = Modifier.weight(10f)) {
            Column(
                modifier = Modifier.fillMaxSize()
                    .padding(horizontal = 16.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                CommentScreenContent(viewState, onCommentUpdated)
            }
            // Fades the scrolling content out above the bottom button
            Box(
                modifier = Modifier.fillMaxWidth()
                    .height(38.dp)
                    .align(Alignment.BottomCenter)
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Cloud9Theme.colors.background)))
            )
        }
        // The button sits outside the scrolling Box, so it stays visible however long the content
        // grows. Its bottom padding separates it from the system bar inset.
        Box(
            modifier = Modifier.padding(horizontal = 16.dp).wrapContentHeight()
        ) {
            OutlinedButton(
                text = StringSource.fromResource(R.string.finish),
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                variant = ButtonVariant.Primary,
                onClick = { finishClicked(true) }
            )
        }
    }
}

/**
 * The comment field is controlled: it shows viewState.comment and reports each edit through
 * onCommentUpdated. Typed text only appears after the caller writes it back into the state.
 */
@Composable
private fun CommentScreenContent(
    viewState: LorviRenFeedbackViewState,
    onCommentUpdated: (String) -> Unit
) {
    // The controller can be null when no software keyboard is available, hence the safe call in
    // onDone.
    val keyboardController = LocalSoftwareKeyboardController.current
    Text(stringResource(R.string.thank_you), style = Cloud9Theme.typography.headline)
    Spacer(Modifier.height(16.dp))
    StarRating(viewState.stars)
    Spacer(Modifier.height(16.dp))
    Cloud9DropdownMenuDivider()
    Spacer(Modifier.height(16.dp))
    Text(stringResource(R.string.anything_else_want_us_to_know), style = Cloud9Theme.typography.subtitle)
    Spacer(Modifier.height(16.dp))
    // Input is capped at 1024 characters with a visible counter. The Done key only hides the
    // keyboard; leaving the page still requires Finish, close or back.
    Cloud9TextField(
        modifier = Modifier.fillMaxWidth().height(106.dp),
        value = viewState.comment,
        label = "Optional Comment",
        singleLine = false,
        maxLength = 1024,
        showCounter = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
        onValueChange = onCommentUpdated
    )
}

/**
 * Public entry point that dispatches on lorviRenScreenType. Tags and Comment each get their page,
 * and any other type renders nothing. The with block lets the current state be passed on as this.
 */
@Composable
fun LorviRenFeedbackFullScreen(
    viewState: LorviRenFeedbackViewState,
    onLevelOneTagClicked: (index: Int, selected: Boolean) -> Unit,
    onLevelTwoTagClicked: (index: Int, selected: Boolean) -> Unit,
    onClose: () -> Unit,
    submitClicked: () -> Unit,
    onCommentUpdated: (String) -> Unit,
    finishClicked: (Boolean) -> Unit
) {
    with(viewState) {
        when (lorviRenScreenType) {
            LorviRenScreenType.Tags -> TagScreen(
                onClose = onClose, viewState = this,
                onLevelOneTagClicked = onLevelOneTagClicked,
                onLevelTwoTagClicked = onLevelTwoTagClicked,
                submitClicked = submitClicked
            )
            LorviRenScreenType.Comment -> CommentScreen(
                viewState = this,
                onCommentUpdated = onCommentUpdated,
                finishClicked = finishClicked
            )
            else -> Unit
        }
    }
}

/**
 * Shared header with a single close icon pushed to the right edge by Arrangement.End. Its content
 * description is null, so the icon has no spoken label.
 */
@Composable
private fun HeaderRow(onClose: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End
    ) {
        IconButton(onClick = onClose, modifier = Modifier.padding(horizontal = 16.dp)) {
            Icon(Icons.Default.Close, contentDescription = null)
        }
    }
}

/**
 * First page of the flow. Tag taps are only forwarded as index and selected pairs, and Submit
 * calls submitClicked without arguments, so the caller reads the chosen tags from its own state.
 */
@Composable
private fun TagScreen(
    onClose: () -> Unit,
    viewState: LorviRenFeedbackViewState,
    onLevelOneTagClicked: (index: Int, selected: Boolean) -> Unit,
    onLevelTwoTagClicked: (index: Int, selected: Boolean) -> Unit,
    submitClicked: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize().systemBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        HeaderRow(onClose)
        Box(modifier = Modifier.weight(10f)) {
            Column(
                modifier = Modifier.fillMaxSize()
                    .padding(horizontal = 16.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                TagScreenContent(viewState, onLevelOneTagClicked, onLevelTwoTagClicked)
            }
            // Fades the scrolling content out above the bottom button
            Box(
                modifier = Modifier.fillMaxWidth()
                    .height(38.dp)
                    .align(Alignment.BottomCenter)
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Cloud9Theme.colors.background)))
            )
        }
        Box(
            modifier = Modifier.padding(horizontal = 16.dp).wrapContentHeight()
        ) {
            OutlinedButton(
                onClick = submitClicked,
                text = StringSource.fromResource(R.string.submit),
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                variant = ButtonVariant.Primary
            )
        }
    }
    // Composed after the page Column, and only while viewState.loading is true. The page,
    // including its Submit button, stays composed underneath it.
    if (viewState.loading) {
        SavingSpinner(stringResource(R.string.loading))
    }
}

/**
 * Shows the state's title and star rating above the tag section. All titles and tags come from the
 * view state rather than from tagGroups directly.
 */
@Composable
private fun TagScreenContent(
    viewState: LorviRenFeedbackViewState,
    onLevelOneTagClicked: (index: Int, selected: Boolean) -> Unit,
    onLevelTwoTagClicked: (index: Int, selected: Boolean) -> Unit
) {
    Text(viewState.title.buildString(), style = Cloud9Theme.typography.headline)
    Spacer(Modifier.height(16.dp))
    with(viewState) {
        StarRating(stars)
        Spacer(Modifier.height(16.dp))
        TagSection(
            primaryTitle = primaryTagsTitle,
            subTitle = subTagsTitle,
            tags = tags,
            onMainTagClicked = onLevelOneTagClicked,
            onSubTagClicked = onLevelTwoTagClicked,
        )
    }
}

/**
 * Shows two rows of selectable buttons: the top-level tags, and then the sub-tags of the first
 * selected tag. Indices are positions within the list each row is built from. For example, if the
 * "Device" group is selected and the user taps "The speaker met my expectations", the call is
 * onSubTagClicked(2, …), which is relative to that group's subTags.
 */
@Composable
fun TagSection(
    primaryTitle: StringSource,
    subTitle: StringSource,
    tags: List<LorviRenTagTop>,
    onMainTagClicked: (index: Int, selected: Boolean) -> Unit,
    onSubTagClicked: (index: Int, selected: Boolean) -> Unit

) {
    // If more than one top-level tag is flagged as selected, only the first one's sub-tags are
    // shown. Sub-tag indices then refer to that tag.
    val mainTag = tags.firstOrNull { it.selected }
    Cloud9DropdownMenuDivider()
    Spacer(Modifier.height(16.dp))
    Text(primaryTitle.buildString(), style = Cloud9Theme.typography.subtitle)
    FlowRow(
        modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
        mainAxisAlignment = FlowMainAxisAlignment.Start
    ) {
        // A button's look comes only from tag.selected. The value its onClick reports is forwarded
        // as the selected flag, and nothing changes on screen until the caller updates tags.
        tags.forEachIndexed { index, tag ->
            Cloud9SelectButton(
                modifier = Modifier.wrapContentWidth().padding(4.dp),
                text = StringSource.literal(tag.id),
                textStyle = Cloud9Theme.typography.buttonSmall,
                selected = tag.selected,
                onClick = { onMainTagClicked(index, it) }
            )
        }
    }
    // The sub-tag row and its divider are hidden when nothing is selected or when the selected
    // tag's subTags is null or empty.
    if (mainTag != null && !mainTag.subTags.isNullOrEmpty()) {
        Cloud9DropdownMenuDivider()
        Spacer(Modifier.height(16.dp))
        Text(subTitle.buildString(), style = Cloud9Theme.typography.subtitle)
        FlowRow(
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            mainAxisAlignment = FlowMainAxisAlignment.Start
        ) {
            // Unlike the top-level buttons, sub-tag buttons get maxLines = 2, so their
            // sentence-length labels can wrap onto a second line.
            mainTag.subTags.forEachIndexed { index, subtag ->
                Cloud9SelectButton(
                    modifier = Modifier.wrapContentWidth().padding(4.dp),
                    text = StringSource.literal(subtag.id),
                    textStyle = Cloud9Theme.typography.buttonSmall,
                    selected = subtag.selected,
                    maxLines = 2,
                    onClick = { onSubTagClicked(index, it) }
                )
            }
        }
    }
}
