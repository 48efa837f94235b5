/*
 * Renders a messages list screen with pull-to-refresh, a loading spinner, an error view with
 * retry, an empty placeholder and swipe-to-delete rows. The first MessagesScreen gets a
 * MessagesViewModel from Koin, collects its loading and messages flows as Compose state, and
 * passes them, with view-model callbacks, to the stateless MessagesScreen overload. That overload
 * puts an app bar above a SwipeRefresh area whose content depends on the load state. A successful,
 * non-empty list goes to Messages, which builds a LazyColumn keyed by message id and wraps each
 * row in SwipeToDelete, with one swipe state shared by all rows.
 */
package app.messages2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.contentlibrary.components.ErrorWithRetry
import app.contentlibrary.components.NonBlockingLoadingSpinner
import app.messages.MessagesViewModel
import app.messages.model.MessageItem
import app.state.PremiumLoadState
import app.theme.TextStyles
import app.ui.gesture.SwipeToDelete
import app.ui.gesture.SwipeToDeleteDefaultBackground
import app.ui.gesture.SwipeToDeleteRowHandler
import app.ui.gesture.rememberSwipeToDeleteState
import app.ui5.StringSource
import appbar.BackNavigationIcon
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.lornerel.rest.R
import org.koin.androidx.compose.koinViewModel

@Composable
fun MessagesScreen(
    viewModel: MessagesViewModel = koinViewModel(),
    navigateToMessage: (MessageItem) -> Unit,
) {
    // The loading flow drives only the pull-to-refresh indicator, while the spinner comes from
    // uiState being Loading, so the two are set independently.
    val isRefreshing by viewModel.loading.collectAsState()
    val uiState by viewModel.messages.collectAsState()

    // Deletion passes only the message id to the view model, while navigation gets the whole
    // MessageItem.
    MessagesScreen(
        uiState = uiState,
        isRefreshing = isRefreshing,
        onRefresh = viewModel::refreshMessages,
        onRetry = viewModel::retry,
        onSwipedToDelete = { viewModel.deleteMessage(it.id) },
        onMessageClicked = navigateToMessage,
    )
}

@Suppress("LongParameterList")
@Composable
fun MessagesScreen(
    isRefreshing: Boolean,
    uiState: PremiumLoadState<List<MessageItem>>,
    onRefresh: () -> Unit,
    onRetry: () -> Unit,
    onSwipedToDelete: (MessageItem) -> Unit,
    onMessageClicked: (MessageItem) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AppBar()

        // weight(1f) gives the refresh area all the height left below the app bar inside the
        // full-size Column.
        SwipeRefresh(
            state = rememberSwipeRefreshState(isRefreshing),
            onRefresh = onRefresh,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
        ) {
            // Any PremiumLoadState other than Loading, Success or Error falls to the else branch
            // and leaves the refresh area blank.
            when (uiState) {
                PremiumLoadState.Loading -> NonBlockingLoadingSpinner()
                is PremiumLoadState.Success -> {
                    val messages = uiState.value
                    // A successful but empty list shows the placeholder instead of an empty
                    // LazyColumn.
                    if (messages.isEmpty()) {
                        EmptyMessages()
                    } else {
                        Messages(messages, onSwipedToDelete, onMessageClicked)
                    }
                }

                is PremiumLoadState.Error -> ErrorWithRetry(
                    message = StringSource.resource(R.string.messages_error_title),
                    secondaryMessage = StringSource.resource(R.string.messages_error_description),
                    retry = onRetry,
                )

                else -> Unit
            }
        }
    }
}

@Composable
private fun AppBar() {
    // A transparent background and zero elevation let the screen background show through the bar
    // with no shadow.
    TopAppBar(
        title = {
            Text(
                text = stringResource(R.string.messages_title),
                style = TextStyles.titleStyle,
            )
        },
        navigationIcon = {
            BackNavigationIcon()
        },
        backgroundColor = Color.Transparent,
        elevation = 0.dp,
    )
}

@Suppress("LongParameterList")
@Composable
private fun Messages(
    messages: List<MessageItem>,
    onSwipedToDelete: (MessageItem) -> Unit,
    onMessageClicked: (MessageItem) -> Unit,
) {
    // One swipe state is built from every current message id and shared by all rows, and each row
    // reaches it through a handler that carries its own id.
    val swipeToDeleteState = rememberSwipeToDeleteState(ids = messages.map { it.id })

    LazyColumn {
        items(
            count = messages.size,
            key = { messages[it].id },
            contentType = { null },
        ) { index ->
            val message = messages[index]
            val handler = SwipeToDeleteRowHandler(
                id = message.id,
                swipeToDeleteState = swipeToDeleteState,
            )

            // onDismiss only reports the message to the caller. Rows come from the messages list,
            // so a row leaves the LazyColumn only when a new list without it is passed in.
            SwipeToDelete(
                onDismiss = { onSwipedToDelete(message) },
                swipeToDeleteRowHandler = handler,
                content = {
                    MessageRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        message = message,
                        onClick = { onMessageClicked(message) },
                    )
                },
                background = { dismissState ->
                    SwipeToDeleteDefaultBackground(
                        dismissState = dismissState,
                        directions = handler.getDirections(),
                        modifier = Modifier.padding(vertical = 8.dp),
                    )
                },
            )
        }
    }
}

@Composable
private fun EmptyMessages() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it and the two texts below carry the meaning.
        Icon(
            painter = painterResource(id = R.drawable.ic_messages_empty),
            contentDescription = null,
        )

        Spacer(Modifier.height(8.dp))

        Text(
            text = stringResource(R.string.messages_empty_title),
            textAlign = TextAlign.Center,
            style = TextStyles.headerStyle,
        )

        Spacer(Modifier.height(8.dp))

        Text(
            text = stringResource(R.string.messages_empty_description),
            textAlign = TextAlign.Center,
        )
    }
}
