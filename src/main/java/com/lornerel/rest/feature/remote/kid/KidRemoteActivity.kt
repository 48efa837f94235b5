/*
 * Hosts the kid-mode remote screen for one device: it reads that device from an intent extra,
 * builds a device scope from it, and resolves its view models and paywall prompt source through
 * that scope. onCreate routes an incoming URI only on a fresh start and then sets Compose content.
 * KidsContent wires the kid navigation graph to a modal bottom sheet for phone previews and to a
 * paywall dialog driven by one nullable ShowPaywallAction state. Graph events arrive as
 * ConsumableEvent values, and consumeNavigationEvent maps them to activity launches, many of them
 * through startEditableFormActivity. Each deep-link override returns true, even when
 * onSchemeDeepLink matches no path.
 */
package com.lornerel.rest.feature.remote.kid

import com.lornerel.rest.feature.remote.kid.composables.PaywallRequest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.rememberNavController
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Labelled
import com.lornerel.rest.R
import com.lornerel.rest.base.DeepLink
import com.lornerel.rest.base.RHBMessageActivity
import app.ui5.ConsumableEvent
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.feedback.LorviRenFeedbackActivity
import com.lornerel.rest.feature.inAppEd.PelbeTixActivity
import com.lornerel.rest.feature.messages.MessagesActivity
import com.lornerel.rest.feature.remote.ToddlerLockSettingsActivity
import com.lornerel.rest.feature.remote.kid.model.KidStepState
import com.lornerel.rest.feature.remote.restore.viewModel.PendingEventsViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.MessagesViewModel
import com.lornerel.rest.feature.remote.superIot.AddRoutineActivity
import com.lornerel.rest.feature.remote.superIot.EditFormActivity
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import com.lornerel.rest.feature.remote.viewModel.RoutineField
import com.lornerel.rest.feature.settings.SettingsActivity
import com.lornerel.rest.feature.support.ZendeskSupportActivity
import app.iot.ScopedActivity
import app.analytics.ScreenSourceId
import app.composables2.appRoot
import app.composables2.AppStateOverlay
import app.routine4.IoTDevice
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.device.settings.EditStepType
import app.extensions.orEmpty
import app.feedback.TenureStage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.paywall2.LaunchPaywallCoroutine
import app.paywall2.PaywallIntentFactory
import androidx.lifecycle.lifecycleScope
import domain.mapping.toParcelable
import org.jetbrains.anko.intentFor
import org.koin.android.ext.android.inject
import paywall3.PlacementType
import paywall3.FentenoPaywallDialog
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.platform.enableEdgeToEdge
import app.routine2.RoutineAction
import app.routine2.KidTooltipViewModel
import app.composables.KidsRootGraph
import app.composables.SparklesOverlay
import bottomsheet.AgeCollectionBottomSheet
import androidx.compose.material.ModalBottomSheetLayout
import bottomsheet.PlayerOptions
import app.composables2.PreviewOnPhoneActionSheet
import bottomsheet.UpsellBottomSheet
import app.theme.Cloud9Theme
import util.typemap.TypeKeyedMap
import util.typemap.emptyTypedMap
import util.typemap.typedMapOf
import paywall2.PaywallPrompt
import paywall2.GetActiveBottomSheetPromptWithUpdates
import com.lornerel.rest.base.extensions.scopedViewModel

class KidRemoteActivity : ScopedActivity() {
    /**
     * Parsed on first access and then cached; every later use of the device, including the device
     * scope, reads this one value. The key must match the one written by createIntent, or
     * requireNotNull fails with the message below.
     */
    private val ioTDevice: IoTDeviceParcelable by lazy {
        // API 33 and later use the typed getParcelable overload; older releases fall back to the
        // untyped one.
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            intent?.extras.orEmpty()
                .getParcelable("KidRemoteActivity.extra.iot_device", IoTDeviceParcelable::class.java)
        } else {
            intent?.extras.orEmpty().getParcelable<IoTDeviceParcelable>("KidRemoteActivity.extra.iot_device")
        }
        requireNotNull(parcelable) { "missing intent extra with key: KidRemoteActivity.extra.iot_device" }
    }
    /**
     * Built once from the parsed device; deviceComponent returns this same instance, so all scoped
     * lookups below share one scope object.
     */
    private val analytics: IoTDeviceScope by lazy {
        ioTDevice.toIoTDeviceScope()
    }
    /**
     * The scope lambdas read deviceComponent only when invoked, so the intent extra is parsed no
     * earlier than the first view model lookup.
     */
    private val routineViewModel: PendingEventsViewModel by scopedViewModel(scope = { deviceComponent })
    private val routineSettingsViewModel: KidTooltipViewModel by scopedViewModel(scope = { deviceComponent })
    private val restoreMessageViewModel: MessagesViewModel by scopedViewModel(scope = { deviceComponent })
    private val paywallIntentFactory: PaywallIntentFactory by inject()
    /**
     * SYNCHRONIZED is the default mode for lazy; it keeps the lookup in the device scope to a
     * single resolution even under concurrent first access.
     */
    private val paywallViewModel: GetActiveBottomSheetPromptWithUpdates by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        deviceComponent.scope.get<GetActiveBottomSheetPromptWithUpdates>()
    }

    /**
     * One pending paywall request: the source passed to the dialog, and an optional callback run
     * only when the dialog reports a purchase. The upsell sheet path passes null.
     */
    private data class ShowPaywallAction(
        val source: ScreenSourceId,
        val onPurchase: (() -> Unit)?
    )

    companion object Launcher {
        /**
         * Writes the device under the same key that ioTDevice reads, and sets the URI as intent
         * data so onCreate can route it on first creation.
         */
        fun createIntent(context: Context, ioTDevice: IoTDevice, uri: Uri?): Intent =
            context.intentFor<KidRemoteActivity>(
                "KidRemoteActivity.extra.iot_device" to ioTDevice.toParcelable()
            ).setData(uri)
    }

    /**
     * Backs the scope lambdas of the scoped view models and of appRoot.
     */
    override val deviceComponent: IoTDeviceScope get() = analytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.enableEdgeToEdge()
        val data = intent.data
        // Handled only on first creation. A recreated activity (savedInstanceState non-null) keeps
        // the same intent, and handling its URI again would repeat the navigation.
        // A link the activity itself does not handle goes on to the kid graph, as in onNewIntent.
        if (savedInstanceState == null && intent != null && data != null && !handleDeepLink(data, intent)) {
            DeepLink.parse(data)?.let(::dispatchDeepLink)
        }
        setContent {
            // Collected as Compose state; a new value recomposes this block.
            val pendingEvents by routineViewModel.paywall.collectAsState()
            // Keyed on pendingEvents, so this flag resets to false whenever the collected value
            // changes. It acts as a dismissed flag: the value true shows the dialog, the dialog
            // callback sets the flag, and the dialog only returns after the value changes to false
            // and back to true.
            var showBottomSheet by remember(pendingEvents) { mutableStateOf(false) }
            if (!showBottomSheet && pendingEvents) {
                FentenoPaywallDialog(ScreenSourceId.Registration) {
                    showBottomSheet = true
                }
            }
            // Composed on every pass, whether or not the dialog above is showing.
            KidsContent()
        }
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun KidsContent(coroutineScope: CoroutineScope = rememberCoroutineScope()) {
        // Remembered, so the graph keeps its back stack across recompositions.
        val navController = rememberNavController()

        appRoot(
            scope = { deviceComponent.scope },
        ) {
            // Holds the composable that fills the sheet. An empty lambda stands for no content.
            var bottomSheetContent by remember { mutableStateOf<@Composable () -> Unit>({}) }
            var isPreviewVisible by remember { mutableStateOf(false) }
            // The sheet may only be hidden once the preview is no longer shown.
            val sheetState = rememberModalBottomSheetState(
                initialValue = ModalBottomSheetValue.Hidden,
                confirmValueChange = { pendingState ->
                    pendingState != ModalBottomSheetValue.Hidden || !isPreviewVisible
                },
                skipHalfExpanded = true,
            )
            // The order matters: isPreviewVisible is cleared before hide() runs, otherwise
            // confirmValueChange would reject the Hidden target and the sheet would stay open.
            val hideBottomSheet: () -> Unit = {
                isPreviewVisible = false
                bottomSheetContent = {}
                coroutineScope.launch { sheetState.hide() }
            }
            // show() and hide() are suspend functions, so both run in the remembered coroutine
            // scope.
            val showBottomSheet = {
                coroutineScope.launch { sheetState.show() }
            }
            // While non-null, ShowPaywallIfNeeded below shows the dialog. The upsell CTA and the
            // graph's paywall callback both set it, a later request replaces an earlier one, and
            // onDone clears it.
            var showPaywallAction: ShowPaywallAction? by remember { mutableStateOf(null) }
            KidUpsellBottomSheet(
                onShow = {
                    showPaywallAction = ShowPaywallAction(it, onPurchase = null)
                }
            )
            ModalBottomSheetLayout(
                modifier = Modifier.fillMaxSize().systemBarsPadding(),
                sheetBackgroundColor = Cloud9Theme.colors.background,
                sheetState = sheetState,
                content = {
                    BoxWithConstraints {
                        // The callbacks are positional, so their order must match the graph's
                        // parameter list: paywall request, PelbeTix, PrineRex intro, navigation
                        // events, calvaLor, then preview. The paywall callback ignores its second
                        // argument.
                        KidsRootGraph(
                            navController,
                            { pageSource, _, onPurchase ->
                                showPaywallAction = ShowPaywallAction(pageSource, onPurchase)
                            },
                            ::startPelbeTix,
                            ::navigateToPrineRexIntro,
                            ::consumeNavigationEvent,
                            ::calvaLor,
                            { playerOptions ->
                                bottomSheetContent = setPreviewOnPhoneBottomSheet(playerOptions, hideBottomSheet)
                                // Set before show() so that the sheet refuses dismissal from the
                                // moment it opens, until hideBottomSheet clears the flag.
                                isPreviewVisible = true
                                showBottomSheet()
                            },
                        )
                        // Pinned to the bottom centre of the graph area with 96 dp of bottom
                        // padding.
                        AppStateOverlay(
                            Modifier.align(Alignment.BottomCenter).padding(bottom = 96.dp)
                        )
                        Sparkles()
                    }
                },
                sheetContent = { bottomSheetContent() },
            )
            // Composed only while a request is pending, so clearing the state removes the dialog.
            showPaywallAction?.let {
                ShowPaywallIfNeeded(
                    showPaywallAction = it,
                    onDone = { showPaywallAction = null }
                )
            }
        }
    }

    @Composable
    private fun KidUpsellBottomSheet(onShow: (ScreenSourceId) -> Unit) {
        // Starts as None until the flow emits. Only the Upsell and AgeCollection prompts make a
        // sheet visible; both sheets stay composed and take their visibility from this state.
        val state by paywallViewModel.activeBottomSheetPrompt.collectAsState(PaywallPrompt.None)
        UpsellBottomSheet(
            showing = state == PaywallPrompt.Upsell,
            onCtaClicked = { onShow(ScreenSourceId.UpsellBottomSheet) },
        )
        AgeCollectionBottomSheet(
            isVisible = state == PaywallPrompt.AgeCollection,
        )
    }

    @Composable
    private fun ShowPaywallIfNeeded(
        showPaywallAction: ShowPaywallAction,
        onDone: () -> Unit
    ) {
        // The callback's boolean reports a purchase. onPurchase runs only then, while onDone runs
        // in both cases and clears the pending request.
        FentenoPaywallDialog(showPaywallAction.source) {
            if (it) {
                showPaywallAction.onPurchase?.invoke()
            }
            onDone()
        }
    }

    @Composable
    private fun BoxWithConstraintsScope.Sparkles() {
        // Starts as false, so no overlay shows before the flow emits. Once the overlay's delay
        // ends, it asks the view model to dismiss the animation.
        val shouldRun by routineSettingsViewModel.shouldRunMRBSparklesAnimation.collectAsState(false)
        if (shouldRun) {
            SparklesOverlay(onDelayed = { routineSettingsViewModel.dismissSparklesAnimation() })
        }
    }

    /**
     * No PrineRex intro screen exists in this app (no activity in the tree or the manifest), so
     * the "new PrineRex" entry opens nothing, as LibraryDestination.NewPrineRex does in the adult
     * graph, ChooseSoundScreen and SuperContentLibraryFragment.
     */
    private fun navigateToPrineRexIntro() = Unit

    /**
     * Returns a composable that captures playerOptions. It is stored as the sheet content, not
     * invoked here.
     */
    private fun setPreviewOnPhoneBottomSheet(
        playerOptions: PlayerOptions,
        hideBottomSheet: () -> Unit
    ): @Composable () -> Unit = {
        // The action sheet's add-to-routine button calls onReplay; closing and dismissing both
        // call onClosed.
        PreviewOnPhoneActionSheet(
            playerOptions = playerOptions,
            onClosed = { hideBottomSheet() },
            onReplay = {
                startEditableFormActivity(
                    null,
                    EditStepType.FLEX,
                    typedMapOf(RoutineField.SelectedSound(playerOptions.contentId))
                )
            },
        )
    }

    private fun startBranchIoRoutineShareIntent(token: String?) {
        // Built from the app_host_full string resource with the token appended as the last path
        // segment.
        val appShareUrl = getString(R.string.app_host_full) + "/l/kidV2/share/routine/$token"
        val message = appShareUrl
        // Sends the link as plain text through a chooser with no title, so the user picks the
        // target app each time.
        Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, message)
            type = "text/plain"
        }.also { this.startActivity(Intent.createChooser(it, null)) }
    }

    // Customer Love
    private fun startLorviRenFeedbackActivity(stars: Int, lorviRenType: TenureStage) {
        // Passes the chosen star count and tenure stage on to the feedback screen, along with the
        // device.
        LorviRenFeedbackActivity.let {
            it.createIntent(
                this@KidRemoteActivity,
                ioTDevice,
                stars,
                lorviRenType
            )
        }.also {
            startActivity(it)
        }
    }

    private fun startPelbeTix(type: Labelled) {
        PelbeTixActivity.let {
            it.createIntent(
                this@KidRemoteActivity,
                type,
                ioTDevice
            )
        }
            .also {
                startActivity(it)
            }
    }

    /**
     * The messages screen is keyed by the device's product and MAC address, not by the whole
     * device.
     */
    private fun startMessagesActivity() {
        MessagesActivity.let {
            it.createIntent(
                this@KidRemoteActivity,
                ioTDevice.product,
                ioTDevice.macAddress,
            )

        }.let { startActivity(it) }
    }

    /**
     * Opened with false as the last argument; onUnknownDeepLink opens settings with true and the
     * URI instead.
     */
    private fun startSettingsActivity() {
        startActivity(
            SettingsActivity.createIntent(
                this,
                ioTDevice.macAddress,
                false
            )
        )
    }

    /**
     * Started from whichever context is passed; consumeNavigationEvent passes this activity.
     */
    private fun openZendeskHelpCenter(context: Context) {
        startActivity(ZendeskSupportActivity.createIntent(context))
    }

    private fun startNewRoutineFromPlayer(fields: TypeKeyedMap<RoutineField>) {
        startEditableFormActivity(
            null,
            EditStepType.FLEX,
            fields
        )
    }

    /**
     * A non-null routineId opens the edit form, with stepIndex and without preDeterminedFields. A
     * null routineId opens the add form, with preDeterminedFields and without stepIndex. For
     * example, (null, FLEX) gives an add form with an empty field map. Both forms use the KID edit
     * phase.
     */
    private fun startEditableFormActivity(
        routineId: Long? = null,
        editFormType: EditStepType,
        preDeterminedFields: TypeKeyedMap<RoutineField> = emptyTypedMap(),
        stepIndex: Int? = null,
    ) {
        val params = if (routineId != null) {
            EditableParams.Routine.Edit(
                type = editFormType,
                routineId = routineId,
                editPhaseType = EditPhaseType.KID,
                stepIndex = stepIndex,
            )
        } else {
            EditableParams.Routine.Add(
                type = editFormType,
                editPhaseType = EditPhaseType.KID,
                preDeterminedFields = preDeterminedFields
            )
        }
        EditFormActivity.start(this@KidRemoteActivity, ioTDevice, params)
        // Called right after the launch so the form slides in from the bottom while this screen
        // stays in place.
        overridePendingTransition(R.anim.enter_bottom, R.anim.stay)
    }

    /**
     * Wraps the raw sound id as a HatchContentId and preselects it in a new FLEX add form.
     */
    private fun calvaLor(soundId: Long) {
        startEditableFormActivity(
            null,
            EditStepType.FLEX,
            typedMapOf(RoutineField.SelectedSound(ContentId.HatchContentId(soundId)))
        )
    }

    private fun consumeNavigationEvent(navigationEvent: ConsumableEvent<RoutineAction>) {
        // Unlisted actions fall to else and launch nothing, but the event is still consumed below.
        when (val event = navigationEvent.event) {
            RoutineAction.ZendeskSupportActivity -> openZendeskHelpCenter(this)
            is RoutineAction.NewRoutine -> AddRoutineActivity.start(this, ioTDevice)
            is RoutineAction.DuplicateRoutine -> EditFormActivity.start(
                context = this,
                ioTDevice = ioTDevice,
                editableParams = EditableParams.Routine.Duplicate(
                    routineId = event.stepCardId.resolveRoutineId(),
                    editPhaseType = EditPhaseType.KID,
                    type = event.type,
                ),
            )

            is RoutineAction.EditRoutine -> {
                // Edits open at the step index of a ZalteLio card; any other card type opens at
                // step 1.
                val stepCardId = event.stepCardId
                startEditableFormActivity(
                    stepCardId.resolveRoutineId(),
                    event.type,
                    stepIndex = (stepCardId as? KidStepState.StepCardId.ZalteLio)?.stepIndex ?: 1
                )
            }

            is RoutineAction.Messages -> startMessagesActivity()
            is RoutineAction.Settings -> startSettingsActivity()
            is RoutineAction.LorviRen -> startLorviRenFeedbackActivity(
                event.starsSelected,
                event.lorviRenType
            )

            is RoutineAction.NewRoutineFromPlayer -> startNewRoutineFromPlayer(event.fields)
            is RoutineAction.ShareRoutine -> startBranchIoRoutineShareIntent(event.token)
            else -> Unit
        }
        // Runs after every branch, matched or not.
        navigationEvent.consume()
    }

    /**
     * Always reports connected, whatever the device's state.
     */
    override fun isConnected() = true

    /**
     * Exposes the same parsed device that the launches in this class use.
     */
    override val deviceRepository: IoTDeviceParcelable get() = ioTDevice

    override fun onUnhandledUri(uri: Uri): Boolean {
        super.onUnhandledUri(uri)
        // The paywall is requested with the HomePage source and the General placement, whatever
        // URI arrived.
        val launchPaywall = LaunchPaywallCoroutine(
            paywallIntentFactory,
            this,
            ioTDevice,
            ScreenSourceId.HomePage,
            null,
            PlacementType.General
        )
        // Runs in lifecycleScope, so the launch is cancelled if the activity is destroyed first.
        lifecycleScope.launch { launchPaywall(this) }
        return true
    }

    override fun onWebDeepLink(uri: Uri): Boolean {
        super.onWebDeepLink(uri)
        // Null when the URI has no messageid parameter.
        val messageId = uri.getQueryParameter("messageid")
        val messageInfo = messageId?.let { restoreMessageViewModel.getMessage(it) }
        // Falls back to the messages list when the parameter is missing or the view model returns
        // no message for the id, e.g. "?messageid=42" with no stored message 42.
        if (messageInfo == null) {
            startMessagesActivity()
        }
        else {
            RHBMessageActivity.createIntent(this, messageInfo).let { startActivity(it) }
        }
        return true
    }

    override fun onSchemeDeepLink(uri: Uri): Boolean {
        super.onSchemeDeepLink(uri)
        when {
            // The branches test path substrings in order and stop at the first match. A path
            // matching none of them launches nothing but still returns true.
            uri.path?.contains("routine/add") == true -> {
                // The type parameter is uppercased and matched against the EditStepType constant
                // names, e.g. "?type=flex" gives FLEX. A missing or unmatched parameter defaults to FLEX.
                val item = uri.getQueryParameter("type")?.uppercase() ?: "FLEX"
                startEditableFormActivity(null, enumValues<EditStepType>().firstOrNull { it.name == item } ?: EditStepType.FLEX)
            }
            // The favorite, program and beacon paths all pass the full URI on to
            // AddRoutineActivity, whereas routine/add builds its own form parameters.
            uri.path?.contains("favorite/add") == true -> AddRoutineActivity.start(this, ioTDevice, uri)
            uri.path?.contains("program/add") == true -> AddRoutineActivity.start(this, ioTDevice, uri)
            uri.path?.contains("beacon/add") == true -> AddRoutineActivity.start(this, ioTDevice, uri)
        }
        return true
    }

    override fun onUnknownDeepLink(uri: Uri): Boolean {
        super.onUnknownDeepLink(uri)
        // The settings screen opens for every unknown link, with the URI passed along.
        startActivity(
            SettingsActivity.buildIntent(
                this,
                ioTDevice.macAddress,
                true,
                uri
            )
        )
        // A toddler-lock path also starts the toddler lock settings screen. It is started second,
        // so it sits above the settings screen.
        if (uri.path?.contains("toddler-lock") == true) {
            ToddlerLockSettingsActivity
                .createIntent(this, ioTDevice)
                .let { startActivity(it) }
        }
        return true
    }
}
