/*
 * Renders a membership upsell panel: a title, a members image with a caption, a row of selectable
 * membership choices, and a purchase button. UpsellBanner keeps the selected choice and a
 * button-enabled flag in remembered state. SelectedChoice and UnselectedChoice draw each choice,
 * and a tap on an unselected one updates that selection. The button launches the injected purchase
 * for the selected product's googleProductId and reports the outcome through onResult.
 * UpsellBannerPrompt hosts the banner in an ActionSheet that is visible while the prompt state is
 * non-null, and it dismisses on any purchase result.
 */
package app.ui.upsell

import app.theme.captionSmall
import app.theme.label
import app.theme.paragraph
import android.app.Activity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import app.ui.button.Cloud9Button
import cloud9.card.Cloud9Card
import app.ui4.ActionSheet
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import paywall3.SubmitPurchase
import paywall3.OperationOutcome
import app.ui5.buildString
import app.activity.getLocalActivity
import vm.LocalScopeFactory
import app.theme.Cloud9Theme
import app.theme.StatusPalette
import app.theme.BrandPalette
import app.theme.Colors
import app.theme.ShadowKey
import app.theme.paragraphSmall

/**
 * Each card takes an equal share of the row through weight(1f). This variant has a border and no
 * click handler, so tapping the current pick does nothing. The free-duration line appears only
 * when freeDuration is non-null.
 */
@Composable
fun RowScope.SelectedChoice(choice: MembershipChoice) {
    Cloud9Card(
      modifier = Modifier.weight(1f),
      border = BorderStroke(2.dp, Cloud9Theme.colors.colorSecondary)
    ) {
      Column(
        modifier = Modifier
          .background(ShadowKey.highlight)
          .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
      ) {
        Text(
          text = choice.frequency.buildString(),
          style = Cloud9Theme.typography.paragraphSmall,
        )

        if (choice.freeDuration != null) {
          Text(
            text = choice.freeDuration.buildString(),
            fontWeight = FontWeight.Bold,
            style = Cloud9Theme.typography.captionSmall,
          )
        }

        Text(
          text = choice.cost.buildString(),
          color = Cloud9Theme.colors.colorAccent,
          fontStyle = FontStyle.Italic,
          style = Cloud9Theme.typography.captionSmall,
        )
      }
    }
}

/**
 * A tap passes this choice to onChoiceSelected, and UpsellBanner uses it to replace the selection,
 * which makes this card render as SelectedChoice on the next recomposition.
 */
@Composable
fun RowScope.UnselectedChoice(
  choice: MembershipChoice,
  onChoiceSelected: (MembershipChoice) -> Unit
) {
    Cloud9Card(
      modifier = Modifier
        .weight(1f)
        .clickable { onChoiceSelected(choice) },
    ) {
      Column(
        modifier = Modifier
          .background(BrandPalette.blueSky)
          .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
      ) {
        Text(
          text = choice.frequency.buildString(),
          color = Colors.colorMuted,
          style = Cloud9Theme.typography.paragraphSmall,
        )

        if (choice.freeDuration != null) {
          Text(
            text = choice.freeDuration.buildString(),
            color = Colors.colorMuted,
            fontWeight = FontWeight.Bold,
            style = Cloud9Theme.typography.captionSmall,
          )
        }

        Text(
          text = choice.cost.buildString(),
          color = StatusPalette.warning,
          fontStyle = FontStyle.Italic,
          style = Cloud9Theme.typography.captionSmall,
        )
      }
    }
}

/**
 * The purchase default is resolved at composition time, so callers or previews can pass their own
 * SubmitPurchase instead.
 */
@Composable
fun UpsellBanner(
  upsellBannerState: UpsellBannerState,
  // Resolves from an overriding scope when one is provided, else from the current Koin scope.
  purchase: SubmitPurchase = LocalScopeFactory.current.let { scopeFactory ->
    if (scopeFactory == null) koinInject<SubmitPurchase>() else koinInject<SubmitPurchase>(scope = scopeFactory())
  },
  onResult: (OperationOutcome) -> Unit = {}
) {
  Column (
    modifier = Modifier
      .padding(16.dp)
      .fillMaxWidth()
      .wrapContentHeight(),
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    if (upsellBannerState.title != null) {
      Text(
        text = upsellBannerState.title.buildString(),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.paragraph,
      )
    }
    Spacer(modifier = Modifier.height(16.dp))
    Box(contentAlignment = Alignment.Center) {
      Image(
        painter = painterResource(
          id = com.lornerel.rest.R.drawable.ic_hatch_upsell_member_sum
        ),
        contentDescription = null
      )

      Text(
        text = stringResource(R.string.join_five_thousand_members),
        color = BrandPalette.blueSky,
        style = Cloud9Theme.typography.label
      )
    }
    Spacer(modifier = Modifier.height(16.dp))
    // The first choice is selected initially, and first() throws on an empty choices list. Since
    // remember has no key, a later change to upsellBannerState does not reset the selection.
    val selectedChoice = remember {
      mutableStateOf(upsellBannerState.choices.first())
    }
    Row(
      horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
      // Selection is matched by googleProductId rather than by object identity, so two choices
      // sharing an id would both render as selected.
      upsellBannerState.choices.forEach { choice ->
        if (choice.googleProductId == selectedChoice.value.googleProductId) {
          SelectedChoice(choice)
        } else {
          UnselectedChoice(choice) { selectedChoice.value = it }
        }
      }
    }
    Spacer(modifier = Modifier.height(16.dp))
    val activity = getLocalActivity(Activity::class)
    val coroutineScope = rememberCoroutineScope()
    // The button is enabled only while this is true. It starts true and is cleared on click.
    val purchasing = remember {
      mutableStateOf(true)
    }
    Cloud9Button(
      onClick = {
        purchasing.value = false
        coroutineScope.launch {
          // requireNotNull throws inside the coroutine if no Activity is available from the
          // composition.
          val purchaseResult = purchase(requireNotNull(activity), selectedChoice.value.googleProductId)
          onResult(purchaseResult)
          // onResult has already been called for every outcome. Only USER_CANCELLED and FAILED
          // re-enable the button, and any other outcome leaves it disabled.
          if (purchaseResult == OperationOutcome.USER_CANCELLED || purchaseResult == OperationOutcome.FAILED) {
            purchasing.value = true
          }
        }
      },
      text = upsellBannerState.ctaText,
      modifier = Modifier.fillMaxWidth(),
      enabled = purchasing.value
    )
  }
}

/**
 * The prompt state can be null, which hides the sheet. A non-null value supplies both the banner
 * content and the dismiss callback.
 */
@Composable
fun UpsellBannerPrompt(promptState: UpsellBannerPromptState?) {
  // Ensure we always call the latest state, and don't retain a reference
  // that may be replaced by a child recomposition.
  val currentPromptState = rememberUpdatedState(promptState)

  // Keeps the last non-null banner state once the prompt state is cleared.
  val upsellBannerState by remember {
    // collectAsState starts at null, so the sheet content renders nothing until the flow has
    // emitted a first non-null state.
    snapshotFlow { currentPromptState.value?.state }.filterNotNull()
  }.collectAsState(initial = null)

  // The callback reads the latest prompt state when invoked, and it is a no-op if the state is
  // null or has no dismiss.
  val onDismiss: () -> Unit = { currentPromptState.value?.dismiss?.invoke() }

  ActionSheet(
    onDismiss = onDismiss,
    visible = currentPromptState.value != null
  ) {
    // Any purchase outcome dismisses the prompt, including cancellation and failure.
    UpsellBanner(
      upsellBannerState = upsellBannerState ?: return@ActionSheet,
      onResult = { currentPromptState.value?.dismiss?.invoke() }
    )
  }
}
