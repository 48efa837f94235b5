/*
 * Shows a paywall whose view model comes from Koin, using a provided scope when one exists, and
 * reports the outcome through onClose. The view model's state drives the UI. A view creator in
 * that state becomes an AndroidView, and a purchase request in it starts a purchase against the
 * current activity. The purchase state maps to a loading indicator, a dialog, or a close callback.
 * The dialog wrapper picks a placement from the source and sizes the paywall to the area it
 * measures inside the system bars.
 */
package com.lornerel.rest.base.payWall

import android.app.Activity
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import cloud9.Cloud9Dialog
import cloud9.Cloud9DialogButton
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.usecase.logging.PageViewSource
import com.lornerel.rest.base.R
import com.lornerel.rest.base.payWall.viewModel.FentenoPaywallViewModel
import com.lornerel.rest.base.payWall.viewModel.FentenoPaywallViewModel.PurchaseState
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.composables.dialog.ErrorDialog
import di.LocalKoinScopeOverride
import app.indicator.LoadingIndicator
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf
import util.findActivity

/**
 * Each purchase state has its own branch. The error and no-purchases dialogs hand
 * clearPurchaseState as their dismiss action, which moves the state back out of that branch when
 * the user closes them.
 */
@Composable
private fun HandlePurchaseState(
    viewState: FentenoPaywallViewModel.ViewState,
    vm: FentenoPaywallViewModel,
    onClose: (purchased: Boolean) -> Unit,
) {
    when (viewState.purchaseState) {
        PurchaseState.IN_PROGRESS, PurchaseState.LOADING -> {
            LoadingIndicator()
        }

        // Nothing is drawn for a pending purchase, so the paywall stays visible on its own.
        PurchaseState.PENDING -> Unit

        PurchaseState.ERROR -> {
            ErrorDialog(vm::clearPurchaseState)
        }

        PurchaseState.USER_CANCELLED -> {
            // Because the key is Unit, logging and closing run once each time this branch enters
            // composition, not on every recomposition while the state stays USER_CANCELLED.
            LaunchedEffect(Unit) {
                vm.logPaywallDismissed()
                onClose(false)
            }
        }

        PurchaseState.DONE -> {
            LaunchedEffect(Unit) {
                vm.logPaywallDismissed()
                onClose(true)
            }
        }

        PurchaseState.NO_PURCHASES_TO_RESTORE -> {
            NoPurchasesToRestoreDialog(vm::clearPurchaseState)
        }

        PurchaseState.ALREADY_PURCHASED -> {
            onClose(true)
        }
    }
}

/**
 * The single primary button calls onDismiss. Here that is the view model's clearPurchaseState.
 */
@Composable
private fun NoPurchasesToRestoreDialog(onDismiss: () -> Unit) {
    Cloud9Dialog(
        title = StringSource.resource(R.string.no_purchases_to_restore_title),
        firstAction = Cloud9DialogButton.Primary(
            StringSource.resource(R.string.no_purchases_to_restore_button),
            Cloud9ButtonOptions.Type.Primary,
            onDismiss,
        ),
    )
}

/**
 * Displays the Fenteno paywall for the given [placement] and [source].
 * Launches pending purchases and notifies [onClose] with `true` once a purchase
 * completed or was already made, and with `false` when the user cancelled.
 */
@Composable
fun FentenoPaywall(
    modifier: Modifier = Modifier,
    placement: Placement = Placement.GeneralPlacement,
    source: PageViewSource,
    onClose: (purchased: Boolean) -> Unit,
) {
    // The lambda is remembered per source, so a new source produces a new factory. Each call
    // builds a fresh holder that passes source to the view model's definition.
    val parameters = remember(source) { { parametersOf(source) } }
    // A provided scope takes precedence over the current Koin scope
    val scopeOverride = LocalKoinScopeOverride.current
    val model: FentenoPaywallViewModel = if (scopeOverride == null) {
        koinInject(parametersHolder = parameters())
    } else {
        koinInject(scope = scopeOverride(), parametersHolder = parameters())
    }
    // The model's onCleared runs when this composable leaves composition, or when a different
    // model instance is injected.
    DisposableEffect(model) {
        onDispose {
            model.onCleared()
        }
    }

    // The placement is sent to the model on first composition and again each time the placement
    // argument changes.
    LaunchedEffect(placement) {
        model.selectPlacement(placement)
    }
    // HandlePurchaseState's effects are keyed on Unit, so this wrapper makes them call the newest
    // onClose rather than the one captured when they started.
    val onCloseLatest by rememberUpdatedState(onClose)
    val viewState by model.state.collectAsState()
    // The view is built once per creator with the context current at that moment. A new creator
    // builds a new view. A null creator leaves paywallView null, so only a Spacer is shown.
    val paywallView = viewState.paywallViewCreator?.let { creator ->
        val context = LocalContext.current
        remember(creator) { creator.createView(context) }
    }

    when (val pwView = paywallView) {
        null -> Spacer(modifier)
        else -> {
            // Runs once while the view stays in composition, clearing any pending paywall event
            // after the view first appears.
            LaunchedEffect(Unit) {
                model.clearPendingPaywallEvent()
            }
            AndroidView(factory = { pwView }, modifier = modifier.semantics { applyPaywallSemantics(placement, this) })
        }
    }

    val purchaseRequest = viewState.purchaseRequest
    // The effect restarts whenever it becomes known whether an activity is present. If no activity
    // is found, the request is cleared without a purchase being made.
    purchaseRequest?.let { req ->
        val currentActivity = findActivity(Activity::class)
        LaunchedEffect(Unit, currentActivity != null) {
            currentActivity?.let {
                model.purchase(
                    activity = it,
                    productId = req.productId,
                )
            }
            req.clear()
        }
    }

    HandlePurchaseState(viewState, model, onCloseLatest)
}

@Composable
fun FentenoPaywallDialog(
    source: PageViewSource,
    placement: Placement? = null,
    onClose: (purchased: Boolean) -> Unit,
) {
    // An explicit placement always wins. Otherwise, for example, a Registration source gives
    // OnboardingPlacement, and any source not listed gives GeneralPlacement.
    val resolvedPlacement = placement ?: when (source) {
        PageViewSource.ContentLibrary -> Placement.ContentLibraryPlacement
        PageViewSource.Registration -> Placement.OnboardingPlacement
        PageViewSource.UpsellBottomSheet -> Placement.UpsellBottomSheetPlacement
        PageViewSource.PrineRex -> Placement.PrineRexPlacement
        else -> Placement.GeneralPlacement
    }

    // The box measures the screen area inside the system bars. Its scope is handed into the dialog
    // so the paywall can take that full size, since platform default width is turned off.
    BoxWithConstraints(Modifier.fillMaxSize().systemBarsPadding()) {
        val reference = this
        val currentOnClose by rememberUpdatedState(onClose)

        // A back press or outside tap reports false through the latest onClose.
        Dialog(
            onDismissRequest = { currentOnClose(false) },
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
            )
        ) {
            PaywallDialogContent(
                scope = reference,
                placement = resolvedPlacement,
                source = source,
                onClose = onClose
            ).content()
        }
    }
}

private fun SemanticsPropertyReceiver.applyPaywallSemantics(
    placement: Placement,
    semantics: SemanticsPropertyReceiver,
) {
    // OnboardingPlacement gives "FentenoPaywall:Onboarding"; CustomPlacement with id "x" gives
    // "FentenoPaywall:Custom-x".
    semantics.contentDescription = "FentenoPaywall:${placementName(placement)}"
}

/**
 * With no else branch, this when must cover every Placement case, so a new placement needs a name
 * here. For example, CustomPlacement with id "abc" gives "Custom-abc".
 */
private fun placementName(placement: Placement): String = when (placement) {
    Placement.OnboardingPlacement -> "Onboarding"
    Placement.ContentLibraryPlacement -> "ContentLibrary"
    Placement.GeneralPlacement -> "General"
    Placement.EditRoutinePlacement -> "EditRoutine"
    Placement.UpsellBottomSheetPlacement -> "UpsellBottomSheet"
    Placement.PrineRexPlacement -> "PrineRex"
    Placement.RoutineSharingPlacement -> "RoutineSharing"
    Placement.PremiumSoundSelectionPlacement -> "PremiumSoundSelection"
    Placement.PremiumColorSelectionPlacement -> "PremiumColorSelection"
    Placement.CoreOnboardingByPersonaPlacement -> "CoreOnboardingByPersona"
    Placement.TestPlacement -> "Test"
    is Placement.CustomPlacement -> "Custom-${placement.id}"
    Placement.PersonalizedSchedulePlacement -> "PersonalizedSchedule"
}

/**
 * Carries the outer box's constraints into the dialog window, so the paywall fills the box's
 * maxWidth and maxHeight instead of the dialog's own measured size.
 */
private class PaywallDialogContent(
    private val scope: BoxWithConstraintsScope,
    private val placement: Placement,
    private val source: PageViewSource,
    private val onClose: (purchased: Boolean) -> Unit,
) {
    @Composable
    fun content() {
        FentenoPaywall(
            modifier = Modifier.size(
                width = scope.maxWidth,
                height = scope.maxHeight
            ), placement = placement, source = source, onClose = onClose
        )
    }
}
