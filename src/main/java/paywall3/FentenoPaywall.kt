/*
 * Shows a paywall whose view and purchase flow come from a view model, which is injected through
 * Koin with the screen source as its parameter. FentenoPaywall sets the placement and collects the
 * view model's state. It embeds the created Android view, or an empty spacer if there is none,
 * starts a purchase when the state carries a request, and passes the state to HandlePurchaseState.
 * That function maps the purchase state to a spinner, a dialog, or an onClose call that reports
 * whether a purchase finished. FentenoPaywallDialog hosts the paywall in a full-width dialog and
 * picks the placement from the source.
 */
package paywall3

import android.app.Activity
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.analytics.ScreenSourceId
import app.activity.getLocalActivity
import app.paywall3.FentenoPaywallViewModel
import app.paywall3.FentenoPaywallViewModel.State as PaywallState
import app.paywall3.FentenoPaywallViewModel.PurchaseState
import app.indicator.SavingSpinnerWithResource
import app.ui.button.ButtonStyle
import app.ui.dialog.Cloud9UnexpectedErrorDialog
import app.ui4.CardAlertDialog
import app.ui4.DialogButton
import app.ui5.StringSource
import org.koin.compose.koinInject
import com.lornerel.rest.R
import org.koin.core.parameter.parametersOf

@Composable
fun FentenoPaywall(
  modifier: Modifier = Modifier,
  placementType: PlacementType = PlacementType.General,
  source: ScreenSourceId,
  onClose: (Boolean) -> Unit
) {
  val paywallViewModel = koinInject<FentenoPaywallViewModel> {
    parametersOf(source)
  }

  // Cancels the view model's scope when this composable leaves composition or a different view
  // model instance is injected.
  DisposableEffect(paywallViewModel) {
    onDispose {
      paywallViewModel.cancelScope()
    }
  }
  LaunchedEffect(placementType) {
    paywallViewModel.setPlacementType(placementType)
  }
  // The effects in HandlePurchaseState run once per state, so this wrapper makes them call the
  // latest onClose rather than the one from the first composition.
  val currentOnClose by rememberUpdatedState(onClose)
  val paywallState by paywallViewModel.state.collectAsState()

  val view = paywallState.paywallViewCreator?.let { creator ->
    val context = LocalContext.current
    // Keyed on the creator, so recompositions reuse the same view and a new one is built only when
    // the state supplies a different creator.
    remember(creator) {
      creator.createView(context)
    }
  }
  if (view != null) {
    // Runs once while a view is shown, clearing any pending event from the view model.
    LaunchedEffect(Unit) {
      paywallViewModel.clearPendingEvent()
    }
    AndroidView(modifier = modifier, factory = { view })
  } else {
    Spacer(modifier = modifier)
  }

  paywallState.purchaseRequest?.let { request ->
    val activity = getLocalActivity(Activity::class)
    // Restarts when an activity becomes available or goes away. The request is cleared even when
    // no activity was found, and in that case no purchase is started.
    LaunchedEffect(Unit, activity != null) {
      if (activity != null) {
        paywallViewModel.purchase(activity, request.productId)
      }
      request.clear()
    }
  }

  paywallState.HandlePurchaseState(paywallViewModel, currentOnClose)
}

@Composable
private fun PaywallState.HandlePurchaseState(
  paywallViewModel: FentenoPaywallViewModel,
  onClose: (Boolean) -> Unit
) {
  // The else branch covers any other states, and nothing is shown for them.
  when (purchaseState) {
    PurchaseState.IN_PROGRESS, PurchaseState.LOADING -> {
      SavingSpinnerWithResource(StringSource.resource(R.string.loading))
    }

    PurchaseState.PENDING -> {
      // Nothing is shown while the purchase is pending
    }

    PurchaseState.ERROR -> {
      Cloud9UnexpectedErrorDialog(paywallViewModel::resetPurchaseState)
    }

    PurchaseState.USER_CANCELLED -> {
      // Runs once on entering this state: it logs the dismissal first, then closes with false.
      LaunchedEffect(Unit) {
        paywallViewModel.logPaywallDismissed()
        onClose(false)
      }
    }

    PurchaseState.DONE -> {
      // Closing with true tells the caller that the purchase completed.
      LaunchedEffect(Unit) {
        paywallViewModel.logPaywallDismissed()
        onClose(true)
      }
    }

    PurchaseState.NO_PURCHASES_TO_RESTORE -> {
      NoPurchasesToRestoreDialog(paywallViewModel::resetPurchaseState)
    }

    else -> Unit
  }
}

@Composable
fun FentenoPaywallDialog(
  source: ScreenSourceId,
  onClose: (Boolean) -> Unit
) {
  val currentOnClose by rememberUpdatedState(onClose)
  // Dismissing the dialog closes the paywall with false, as a cancel does
  Dialog(
    onDismissRequest = { currentOnClose(false) },
    properties = DialogProperties(usePlatformDefaultWidth = false)
  ) {
    // For example, the Registration source opens the paywall with the Onboarding placement, and
    // any source not listed here uses General.
    val placement = when (source) {
      ScreenSourceId.Registration -> PlacementType.Onboarding
      ScreenSourceId.UpsellBottomSheet -> PlacementType.UpsellBottomSheet
      ScreenSourceId.ContentLibrary -> PlacementType.ContentLibrary
      else -> PlacementType.General
    }
    FentenoPaywall(
      modifier = Modifier.fillMaxWidth(),
      placementType = placement,
      source = source,
      onClose = onClose
    )
  }
}

@Composable
private fun NoPurchasesToRestoreDialog(onClick: () -> Unit) {
  CardAlertDialog(
    body = StringSource.resource(R.string.no_restored_purchases),
    neutralButton = DialogButton.NeutralButton(StringSource.resource(R.string.ok), ButtonStyle.Primary, onClick)
  )
}
