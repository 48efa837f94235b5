/*
 * Shows a screen telling the user that their device is already registered, from which they can
 * open a help topic or file a support ticket, and then shows a confirmation once the ticket is
 * sent. The view model's stateFlow drives it: viewMode chooses between the landing content and the
 * ticket-submitted content, while isError and isSending turn on an error dialog and a sending
 * spinner under whichever content is showing. Actions go back up as callbacks: the landing button
 * calls createTicket, the dialog calls dismissError, and the Done button calls the caller's
 * dismiss.
 */
package deviceRegistration.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import appbar.BackNavigationIcon
import app.bottomnav.Cloud9Surface
import app.bottomnav.Cloud9TopAppBar
import app.deviceregistration.DeviceAlreadyRegisteredViewModel
import app.deviceregistration.DeviceAlreadyRegisteredViewModel.SupportViewMode
import app.deviceregistration.DeviceAlreadyRegisteredViewModel.ViewState
import app.ui4.CardAlertDialog
import app.ui4.DialogButton
import app.image.LazyImage
import app.indicator.SavingSpinnerWithResource
import app.ui5.ImageSource
import app.ui5.StringSource
import app.theme.TextStyles
import app.theme.title
import app.theme.Cloud9Theme
import app.theme.paragraph
import app.ui.button.Cloud9Button
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.composables.util.noRippleClickable
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The product is used only to build the default view model; if a caller passes its own viewModel,
 * the product is not read here.
 */
@Composable
fun DeviceAlreadyRegisteredScreen(
    product: Product,
    // Koin hands the product to the view model's constructor.
    viewModel: DeviceAlreadyRegisteredViewModel = koinViewModel(parameters = { parametersOf(product) }),
    displayHelpTopic: () -> Unit,
    dismiss: () -> Unit
) {
    // The `by` delegate reads the latest state value, so every emission from stateFlow recomposes
    // the screen with the new view mode and flags.
    val state by viewModel.stateFlow.collectAsState()
    Cloud9Surface(
        modifier = Modifier.fillMaxSize(),
        color = Cloud9Theme.colors.background,
        contentColor = Cloud9Theme.colors.text,
    ) {
        // The Box takes the navigation-bar inset for all content, while the top app bar below adds
        // its own status-bar inset, so both system bars stay clear.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.fillMaxSize()
            ) {
                Cloud9TopAppBar(
                    title = {},
                    modifier = Modifier.statusBarsPadding(),
                    navigationIcon = {
                        // Back navigation is offered only on the landing screen.
                        if (state.viewMode == SupportViewMode.LandingScreen) {
                            BackNavigationIcon()
                        }
                    },
                    backgroundColor = Color.Transparent,
                    elevation = 0.dp,
                )
                // Any view mode other than the two handled here draws nothing below the app bar,
                // but the error dialog and the spinner are still evaluated.
                when (state.viewMode) {
                    SupportViewMode.LandingScreen -> DeviceAlreadyRegisteredContent(
                        displayHelpTopic, viewModel::createTicket
                    )
                    SupportViewMode.TicketSubmitted -> TicketSubmittedContent(dismiss)
                    else -> {}
                }
                // The dialog's visibility comes only from state.isError, so it stays on screen
                // until dismissError leads to a state with isError cleared.
                ErrorModal(state, viewModel::dismissError)
                // The spinner is tied only to isSending and does not depend on the view mode.
                if (state.isSending) {
                    SavingSpinnerWithResource(StringSource.resource(R.string.sending))
                }
            }
        }
    }
}

/**
 * The landing layout is a scrollable column: the title, an image, an explanation with a help link,
 * a second paragraph, and the call-to-action pinned near the bottom by the weighted spacers.
 */
@Composable
private fun DeviceAlreadyRegisteredContent(
    onHelpTopic: () -> Unit,
    onCta: () -> Unit
) = Column(
    modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState()),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
) {
    Text(
        text = stringResource(id = R.string.already_registered_title),
        modifier = Modifier
            .padding(horizontal = 16.dp),
        style = Cloud9Theme.typography.title,
        overflow = TextOverflow.Ellipsis
    )
    Spacer(modifier = Modifier.weight(0.2f))
    // A null contentDescription marks the image as decorative, so accessibility services skip it.
    LazyImage(
        modifier = Modifier
            .size(145.dp),
        contentDescription = null,
        alignment = Alignment.Center,
        contentScale = ContentScale.Fit,
        source = ImageSource.fromResource(R.drawable.ic_device_registered)
    )
    Spacer(modifier = Modifier.weight(0.2f))
    Text(
        text = stringResource(R.string.already_registered_subtitle),
        modifier = Modifier
            .padding(horizontal = 16.dp),
        style = Cloud9Theme.typography.paragraph,
        overflow = TextOverflow.Ellipsis
    )
    HelpTopicLink(onHelpTopic)
    Spacer(modifier = Modifier.weight(0.2f))
    Text(
        text = stringResource(R.string.setting_up_own_device),
        modifier = Modifier
            .padding(horizontal = 16.dp),
        style = Cloud9Theme.typography.paragraph,
        overflow = TextOverflow.Ellipsis
    )
    Spacer(modifier = Modifier.weight(0.6f))
    // onCta is the view model's createTicket; this button only starts the request, and the
    // sending, error or submitted state that follows comes back through stateFlow.
    Cloud9Button(
        onClick = onCta,
        text = StringSource.resource(R.string.already_registered_cta),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
    )
    Spacer(modifier = Modifier.height(16.dp))
}

/**
 * Both the positive button and an outside dismissal route to the same callback, so every way of
 * closing the dialog takes the same path through the view model.
 */
@Composable
private fun ErrorModal(state: ViewState, dismiss: () -> Unit) {
    if (state.isError) {
        CardAlertDialog(
            title = StringSource.resource(R.string.something_went_wrong),
            body = StringSource.resource(R.string.could_not_submit),
            positiveButton = DialogButton.PositiveButton(
                text = StringSource.resource(R.string.got_it),
                onClick = dismiss
            ),
            onDismiss = dismiss
        )
    }
}

/**
 * The link fills the full width and uses noRippleClickable, so a tap anywhere across the padded
 * row calls onClick, even beside the text, and no ripple is shown.
 */
@Composable
private fun HelpTopicLink(onClick: () -> Unit) = Text(
    text = stringResource(R.string.check_out_article),
    modifier = Modifier
        .fillMaxWidth()
        .padding(16.dp)
        .noRippleClickable { onClick() },
    color = Cloud9Theme.colors.accent,
    overflow = TextOverflow.Ellipsis,
    style = TextStyles.linkStyle
)

/**
 * The confirmation layout mirrors the landing one without the help link or second paragraph; its
 * Done button calls the screen's dismiss directly and does not go through the view model.
 */
@Composable
private fun TicketSubmittedContent(onDone: () -> Unit) = Column(
    modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState()),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
) {
    Text(
        text = stringResource(id = R.string.already_registered_title_done),
        modifier = Modifier
            .padding(horizontal = 16.dp),
        style = Cloud9Theme.typography.title,
        overflow = TextOverflow.Ellipsis
    )
    Spacer(modifier = Modifier.weight(0.2f))
    LazyImage(
        modifier = Modifier
            .size(145.dp),
        contentDescription = null,
        alignment = Alignment.Center,
        contentScale = ContentScale.Fit,
        source = ImageSource.fromResource(R.drawable.ic_ticket_submitted)
    )
    Spacer(modifier = Modifier.weight(0.2f))
    Text(
        text = stringResource(R.string.already_registered_subtitle_done),
        modifier = Modifier
            .padding(horizontal = 16.dp),
        style = Cloud9Theme.typography.paragraph,
        overflow = TextOverflow.Ellipsis
    )
    Spacer(modifier = Modifier.weight(0.8f))
    Cloud9Button(
        onClick = onDone,
        text = StringSource.resource(R.string.done),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
    )
    // A fixed 16dp gap keeps the button off the bottom edge, on top of the navigation-bar inset
    // the outer Box already applies.
    Spacer(modifier = Modifier.height(16.dp))
}
