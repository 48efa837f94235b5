package com.lornerel.rest.feature.remote.riot

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.analytics.ScreenSourceId
import app.composables.AnimatedIxbeLorActionSheet
import app.composables2.appRoot
import app.device.settings.EditStepType
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.routine4.IoTDevice
import belrivel.BelriVelViewModel
import co.vallenor.rest.domain.model.Labelled
import co.vallenor.rest.domain.model.content.EditPhaseType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lornerel.rest.R
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.inAppEd.PelbeTixActivity
import com.lornerel.rest.feature.remote.superIot.EditFormActivity
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import com.lornerel.rest.feature.remote.viewModel.RoutineField
import domain.mapping.toParcelable
import ixbelor.AnimatedIxbeLor
import ixbelor.IxbeLorCallbacks
import obleza.StartTimerPrompt
import paywall3.FentenoPaywallDialog
import util.typemap.TypeKeyedMap

/**
 * The RIOT's expanded player as a full-height sheet over the remote, the library's content pages
 * and the mini player. It hosts the player the kid and adult remotes show (ixbelor.AnimatedIxbeLor
 * on belrivel.BelriVelViewModel, resolved from the device's Koin scope): volume, brightness,
 * transport controls, colour and sound libraries, timer and "add to a new routine" come from that
 * view model's player state and menu. Closing or powering off the player dismisses the sheet.
 */
class RoutineRemoteBottomSheet : BottomSheetDialogFragment() {
    /**
     * Resolved on first use. A sheet built without the "iotDevice" argument fails there with
     * requireNotNull's exception. API 33 and newer use the typed getParcelable overload.
     */
    private val iotDevice: IoTDeviceParcelable by lazy {
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable("iotDevice", IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<IoTDeviceParcelable>("iotDevice")
        }
        requireNotNull(parcelable) { "missing arg with key: iotDevice" }
    }

    /** The device's Koin scope; the player view model and its use cases resolve from it. */
    private val deviceScope: IoTDeviceScope by lazy { iotDevice.toIoTDeviceScope() }

    private val playerViewModel: BelriVelViewModel by scopedViewModel(scope = { deviceScope })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        val view = ComposeView(inflater.context)
        view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        view.setContent {
            appRoot(scope = { deviceScope.scope }) {
                RoutineRemoteContent(playerViewModel)
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inset subtracted from the sheet height when the host activity has the coordinator layout
        val coordinator = activity?.findViewById<View>(R.id.coordinatorLayout)
        val height = coordinator?.let { ViewCompat.getRootWindowInsets(it) }
            ?.getInsets(WindowInsetsCompat.Type.systemBars())?.top ?: 0

        val layoutParams = view.layoutParams
        // The sheet fills the screen minus the inset. For example, a 2400 px display with a 120 px
        // inset gives 2280 px. With no coordinator layout, the inset is 0 and the sheet uses the
        // full height.
        layoutParams.height = resources.displayMetrics.heightPixels - height
        view.layoutParams = layoutParams

        // The cast relies on BottomSheetDialogFragment creating a BottomSheetDialog. A custom
        // onCreateDialog returning another dialog would throw here.
        val bottomSheetDialog = dialog as BottomSheetDialog
        bottomSheetDialog.behavior.peekHeight = resources.displayMetrics.heightPixels
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetDialog.behavior.isHideable = false
        bottomSheetDialog.behavior.skipCollapsed = true
        bottomSheetDialog.setDismissWithAnimation(true)
    }

    /** A paywall the player asked for; onPurchase runs only after a purchase. */
    private data class PaywallAction(val source: ScreenSourceId, val onPurchase: () -> Unit)

    @Composable
    private fun RoutineRemoteContent(viewModel: BelriVelViewModel) {
        // The launching lambdas capture this updated state, so they always start activities from
        // the current context.
        val context by rememberUpdatedState(LocalContext.current)
        val playerState by viewModel.playerState.collectAsState()
        val controller = remember { SheetIxbeLorController(onHide = { dismissAllowingStateLoss() }) }
        var paywallAction by remember { mutableStateOf<PaywallAction?>(null) }

        AnimatedIxbeLor(
            viewModel = viewModel,
            ixbeLorController = controller,
            navigateToPaywall = { source, _, onPurchase ->
                paywallAction = PaywallAction(source, onPurchase)
            },
            navigateToPelbeTix = { type: Labelled ->
                startActivity(PelbeTixActivity.createIntent(context, type, iotDevice))
            },
        )

        val menuState by viewModel.menuState.collectAsState()
        AnimatedIxbeLorActionSheet(
            showMenu = menuState.showMenu,
            options = menuState.options,
            dismiss = menuState.dismiss,
            alert = playerState.ixbeLorState.currentPrompt as? StartTimerPrompt,
        )

        // "Add to a new routine" from the menu: opens the routine form with what plays, once per
        // event; consuming it clears the view model's pending dialog.
        val routineDialog by viewModel.routineDialogFlow.collectAsState()
        routineDialog?.let { event ->
            LaunchedEffect(event) {
                when (val dialog = event.content) {
                    is BelriVelViewModel.RoutineDialogState.CreateNewRoutine -> launchCreateRoutine(dialog.fields)
                }
                event.consume()
            }
        }

        // A non-null action keeps the paywall composed; closing it clears the action, so each
        // request shows once.
        paywallAction?.let { action ->
            FentenoPaywallDialog(action.source) { purchased ->
                if (purchased) action.onPurchase()
                paywallAction = null
            }
        }
    }

    /**
     * A routine made from what plays is a RIOT favourite (the sheet's "save as favourite"; the
     * RIOT remote adds favourites with the same form type).
     */
    private fun launchCreateRoutine(fields: TypeKeyedMap<RoutineField>) {
        EditFormActivity.start(
            requireContext(),
            iotDevice,
            EditableParams.Routine.Add(
                type = EditStepType.FAVORITE,
                editPhaseType = EditPhaseType.FAVORITE,
                preDeterminedFields = fields,
            )
        )
    }

    /** The sheet is the expanded player: it is always shown, and hiding it dismisses the sheet. */
    private class SheetIxbeLorController(private val onHide: () -> Unit) : IxbeLorCallbacks {
        override val isExpanded: State<Boolean> = mutableStateOf(true)

        override fun show() = Unit

        override fun hide() = onHide()
    }

    companion object {
        fun newInstance(iotDevice: IoTDevice): RoutineRemoteBottomSheet {
            val sheet = RoutineRemoteBottomSheet()
            // The argument is stored under the key that iotDevice reads.
            sheet.arguments = bundleOf("iotDevice" to iotDevice.toParcelable())
            return sheet
        }
    }
}
