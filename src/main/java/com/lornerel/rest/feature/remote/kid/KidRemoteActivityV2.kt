/*
 * Hosts the kid-mode remote screen for one IoT device and routes what happens on it to other
 * activities. The device is read from the launch intent, and a device-bound Koin scope is built
 * from it; every scope-resolved dependency and the Compose tree depend on that scope. Callbacks
 * from the Compose graph come back into this activity. consumeNavigationEvent turns navigation
 * events into activity launches, and most routine and step editing goes through
 * dispatchRoutineEditor into openStepEditor. Paywall, action-sheet, upsell and sparkles visibility
 * are held as Compose state or as flows collected during composition. Intent data is passed to
 * handleIntent only on first creation, before the content is set.
 */
package com.lornerel.rest.feature.remote.kid

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.compose.rememberNavController
import co.vallenor.android.utils.makeFullScreenBehindStatusBar
import app.ui5.ConsumableEvent
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.PelbeTixType
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.usecase.device.CheckIfKidsIASupportedUseCase
import app.analytics.LogPageViewed
import co.vallenor.rest.usecase.logging.LogTabTapped
import co.vallenor.rest.usecase.logging.PageType
import co.vallenor.rest.usecase.logging.PageViewSource
import co.vallenor.rest.usecase.paywall.BottomSheetPromptType
import paywall2.GetActiveBottomSheetPromptWithUpdates
import com.lornerel.lib.di.DeviceScope
import app.di2.toIoTDeviceScope
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.base.extensions.orEmpty
import com.lornerel.rest.base.payWall.FentenoPaywallDialog
import com.lornerel.rest.client.onboardingstate.OnboardingStateManager
import com.lornerel.rest.composables.BottomNavBar
import com.lornerel.rest.composables.bottomsheet.ActionSheetState
import com.lornerel.rest.composables.bottomsheet.PreviewActionSheetWithChoiceAndCTA
import com.lornerel.rest.composables.overlay.SparklesOverlay
import com.lornerel.rest.connectivity.iot.BaseIoTDeviceActivity
import bottomsheet.AgeCollectionBottomSheet
import com.lornerel.rest.feature.edit.configs.EditFormType
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.edit.configs.Exclusions
import com.lornerel.rest.feature.edit.configs.RoutineField
import com.lornerel.rest.feature.feedback.LorviRenFeedbackActivity
import com.lornerel.rest.feature.feedback.LorviRenType
import com.lornerel.rest.feature.inAppEd.PelbeTixActivity
import com.lornerel.rest.feature.inAppReview.InAppReviewViewModel
import com.lornerel.rest.feature.prineRex.PrineRexIntroActivity
import com.lornerel.rest.feature.remote.ToddlerLockSettingsActivity
import com.lornerel.rest.feature.remote.kid.composables.KidRootGraphV2
import com.lornerel.rest.feature.remote.kid.composables.PaywallRequest
import com.lornerel.rest.feature.remote.kid.viewModel.KidRemoteNavigationEvent
import com.lornerel.rest.feature.remote.kid.viewModel.KidTooltipViewModel
import com.lornerel.rest.feature.remote.superIot.AddOrEditActivity
import com.lornerel.rest.feature.restbabyOnboarding.RestBabyOnboardingActivity
import com.lornerel.rest.feature.routineDetail.RoutineDetailActivity
import com.lornerel.rest.feature.routineDetail.viewModel.RoutineDetailMode
import settings.SettingsActivity
import com.lornerel.rest.feature.superContentLibrary.details.composables.CalvaLorRequest
import com.lornerel.rest.feature.support.ZendeskSupportActivity
import com.lornerel.rest.feature.upsell.UpsellBottomSheet
import engagement.CustomerEngagementClient
import fieldset.RoutineFieldSet
import fieldset.emptyRoutineFieldSet
import fieldset.routineFieldSetOf
import fieldset.toRoutineFieldSet
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import domain.mapping.toParcelable
import theme.AppContainer

/**
 * Activity for a single device. iotDevice, koinScope and showBackNav override members of
 * BaseIoTDeviceActivity, and the two deep-link handlers override its hooks.
 */
class KidRemoteActivityV2 : BaseIoTDeviceActivity(), CustomerEngagementClient.Listener {

    /**
     * The iot device being viewed
     */
    override val iotDevice: IoTDeviceParcelable by lazy {
        // orEmpty supplies a Bundle when the intent has no extras, so a missing device surfaces as
        // the IllegalArgumentException below on first access rather than as a null dereference.
        intent?.extras.orEmpty().let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The typed getParcelable overload only exists from API 33 (TIRAMISU); older
                // releases take the reified form in the else branch.
                args.getParcelable(EXTRA_IOT_DEVICE, IoTDeviceParcelable::class.java)
            } else {
                args.getParcelable<IoTDeviceParcelable>(EXTRA_IOT_DEVICE)
            }
        }
            ?: throw IllegalArgumentException("missing intent extra with key: $EXTRA_IOT_DEVICE")
    }

    /**
     * The scope is built from iotDevice, so the first touch of any scope-resolved member below
     * also forces the intent extra to be read and checked.
     */
    override val koinScope: DeviceScope by lazy {
        iotDevice.toIoTDeviceScope()
    }

    /**
     * Lazy so the scope lookup waits until first use, when the intent and scope are available,
     * instead of running during construction.
     */
    private val onboardingStateManager by lazy {
        koinScope.scope.get<OnboardingStateManager>()
    }

    /**
     * Activity-scoped view model; it survives configuration changes and backs the sparkles
     * overlay.
     */
    private val kidTooltipViewModel: KidTooltipViewModel by viewModels()

    /**
     * Supplies routineSavedEvents, which onPostCreate collects to start the in-app review flow.
     */
    private val inAppReviewViewModel by viewModels<InAppReviewViewModel>()

    /**
     * Resolved from the device scope. Its activePrompt flow decides which upsell-related sheet is
     * visible.
     */
    private val bottomSheetPrompt by lazy {
        koinScope.scope.get<GetActiveBottomSheetPromptWithUpdates>()
    }

    /**
     * Device-scoped logger, called from the content library tab callback in KidsContent.
     */
    private val logTabTapped by lazy {
        koinScope.scope.get<LogTabTapped>()
    }
    /**
     * Resolved through Koin's Android inject rather than from koinScope, so it does not depend on
     * the device extra.
     */
    private val logPageViewed by inject<LogPageViewed>()

    override val showBackNav: Boolean = true

    /**
     * Used only by shareRoutine to pick which products appear in the share link.
     */
    private val deviceUseCase by inject<CheckIfKidsIASupportedUseCase>()

    /**
     * Appends IsOnTouchRing(true) and Scheduled(false) after the caller's fields and opens a new
     * step editor at step 0. How a field type present in both lists is resolved is left to
     * toRoutineFieldSet.
     */
    private fun openRoutineEditorWithFields(fields: RoutineFieldSet<RoutineField>) {
        val type = EditFormType.FLEX
        val set = routineFieldSetOf(RoutineField.IsOnTouchRing(true), RoutineField.Scheduled(false))
        dispatchRoutineEditor(
            routineId = null,
            editFormType = type,
            preDeterminedFields = (fields.values + set.values).toRoutineFieldSet(),
            stepIndex = 0,
            isScheduled = false
        )
    }

    /**
     * Forwards its arguments to openStepEditor in a different order. Every step-editing path in
     * this activity, including deep links, the action sheet and calvaLor, goes through here.
     */
    private fun dispatchRoutineEditor(
        routineId: Long?,
        editFormType: EditFormType,
        preDeterminedFields: RoutineFieldSet<RoutineField>,
        stepIndex: Int,
        isScheduled: Boolean
    ) {
        openStepEditor(
            routineId = routineId,
            editFormType = editFormType,
            stepIndex = stepIndex,
            isScheduled = isScheduled,
            preDeterminedFields = preDeterminedFields
        )
    }

    /**
     * A null id gives EditableParams.Routine.Add and a non-null id gives Edit. For example, 42
     * becomes Edit(routineId = 42). Both use FLEX and the KID edit phase.
     */
    private fun openRoutineEditor(routineId: Long?) {
        val params = routineId?.let { id ->
            EditableParams.Routine.Edit(
                editFormType = EditFormType.FLEX,
                routineId = id,
                editPhaseType = EditPhaseType.KID
            )
        }
            ?: EditableParams.Routine.Add(
                formType = EditFormType.FLEX,
                editPhaseType = EditPhaseType.KID
            )
        AddOrEditActivity.launchRoutineEditor(
            context = this,
            iotDevice = iotDevice,
            params = params
        )
        // Gives the screen just launched the enter_bottom animation while this one stays in place.
        overridePendingTransition(R.anim.enter_bottom, R.anim.stay)
    }

    private fun openStepEditor(
        routineId: Long?,
        editFormType: EditFormType,
        stepIndex: Int,
        isScheduled: Boolean,
        preDeterminedFields: RoutineFieldSet<RoutineField>
    ) {
        // Unscheduled edits exclude the Schedule section. Scheduled edits exclude nothing.
        val exclusions = if (isScheduled) emptyList() else listOf(Exclusions.Schedule)
        // A non-null routineId edits an existing step. Otherwise Add is built with routineId fixed
        // at -1 and the given step index.
        val params = if (routineId != null) {
            EditableParams.Step.Edit(
                stepIndex = stepIndex,
                routineId = routineId,
                editPhaseType = EditPhaseType.KID,
                editFormType = editFormType,
                exclusions = exclusions,
                preDeterminedFields = preDeterminedFields,
            )
        } else {
            EditableParams.Step.Add(
                stepIndex = stepIndex,
                routineId = -1,
                editPhaseType = EditPhaseType.KID,
                formType = editFormType,
                exclusions = exclusions,
                preDeterminedFields = preDeterminedFields,
            )
        }
        // Launches the step editor, then applies the same bottom-enter transition as
        // openRoutineEditor.
        AddOrEditActivity.launchStepEditor(this, iotDevice, params)
        overridePendingTransition(R.anim.enter_bottom, R.anim.stay)
    }

    /**
     * Opens the step editor seeded from a share token. Unlike openStepEditor, it applies no custom
     * transition.
     */
    private fun openRoutineFromShare(token: String, editFormType: EditFormType) {

        AddOrEditActivity.launchStepEditor(
            context = this,
            iotDevice = iotDevice,
            params = EditableParams.Routine.CreateFromShare(
                formType = editFormType,
                editPhaseType = EditPhaseType.KID,
                token = token
            )
        )
    }

    /**
     * A BasicRequest is treated as HOME. HOME sets IsOnTouchRing(true) and Scheduled(false).
     * SCHEDULED sets Scheduled(true) and IsOnTouchRing(false), and drops the Schedule exclusion.
     * Any other type leaves both flags false. The request's soundId is wrapped as the selected
     * sound.
     */
    private fun calvaLor(request: CalvaLorRequest) {

        val favoriteType = when(request) {
            is CalvaLorRequest.BasicRequest -> CalvaLorRequest.WithFavoriteType.FavoriteType.HOME
            is CalvaLorRequest.WithFavoriteType -> request.favoriteType
        }

        val onTouchRing = favoriteType == CalvaLorRequest.WithFavoriteType.FavoriteType.HOME
        val scheduled = favoriteType == CalvaLorRequest.WithFavoriteType.FavoriteType.SCHEDULED
        val fields = routineFieldSetOf(
            RoutineField.SelectedSound(ContentId.HatchContentId(request.soundId)),
            RoutineField.IsOnTouchRing(onTouchRing),
            RoutineField.Scheduled(scheduled),
        )
        dispatchRoutineEditor(
            routineId = null,
            editFormType = EditFormType.FLEX,
            preDeterminedFields = fields,
            stepIndex = 0,
            isScheduled = scheduled
        )
    }

    /**
     * The when over the event content is exhaustive. Each branch either launches something or does
     * nothing, and the event is marked handled afterwards in every case.
     */
    private fun consumeNavigationEvent(navigationEvent: ConsumableEvent<KidRemoteNavigationEvent>) {
        when (val event = navigationEvent.content) {
            KidRemoteNavigationEvent.ContactSupport -> openSupport(this)
            is KidRemoteNavigationEvent.OpenScheduleEditor -> {
                // isOnTouchRing is nullable, so null and false both go to the schedule editor.
                // That editor receives the raw nullable value as isProgramming.
                if (event.isOnTouchRing == true) {
                    // Only true reaches this path, which opens a new step editor at step 0 with
                    // the touch ring preset.
                    val fields = routineFieldSetOf(RoutineField.IsOnTouchRing(true))
                    dispatchRoutineEditor(
                        routineId = null,
                        editFormType = EditFormType.FLEX,
                        preDeterminedFields = fields,
                        stepIndex = 0,
                        isScheduled = false
                    )
                } else {
                    AddOrEditActivity.launchScheduleEditor(
                        context = this,
                        iotDevice = iotDevice,
                        schedulingType = event.isScheduled,
                        isProgramming = event.isOnTouchRing
                    )
                }
            }

            is KidRemoteNavigationEvent.DuplicateRoutine -> {
                // Duplication uses Routine.Duplicate params but goes through launchStepEditor,
                // with no custom transition.
                AddOrEditActivity.launchStepEditor(
                    context = this,
                    iotDevice = iotDevice,
                    params = EditableParams.Routine.Duplicate(
                        routineId = event.routineId,
                        editPhaseType = EditPhaseType.KID,
                        type = event.type,
                    )
                )
            }

            is KidRemoteNavigationEvent.EditStep -> {
                // Edits an existing step at the event's index with no preset fields. The event's
                // schedule flag decides whether the Schedule section is excluded.
                dispatchRoutineEditor(
                    routineId = event.id,
                    editFormType = event.type,
                    preDeterminedFields = emptyRoutineFieldSet(),
                    stepIndex = event.stepIndex,
                    isScheduled = event.schedule
                )
            }

            is KidRemoteNavigationEvent.EditPlaylist -> {
                // Same as EditStep but always opens step 0.
                dispatchRoutineEditor(
                    routineId = event.id,
                    editFormType = event.type,
                    preDeterminedFields = emptyRoutineFieldSet(),
                    stepIndex = 0,
                    isScheduled = event.schedule
                )
            }

            is KidRemoteNavigationEvent.EditRoutine -> {
                // Goes to the routine editor rather than the step editor. A null routineId there
                // means Add.
                openRoutineEditor(event.routineId)
            }

            KidRemoteNavigationEvent.OpenSettings -> openSettings()
            KidRemoteNavigationEvent.OpenToddlerLock -> openToddlerLockSettings()
            is KidRemoteNavigationEvent.LorviRen -> openLorviRenFeedback(
                stars = event.rating,
                lorviRenType = event.type
            )

            is KidRemoteNavigationEvent.OpenRoutineEditorWithFields -> openRoutineEditorWithFields(
                event.fields
            )

            is KidRemoteNavigationEvent.ShareRoutine -> shareRoutine(token = event.token)
            is KidRemoteNavigationEvent.OpenSharedRoutine -> openRoutineFromShare(
                event.token,
                event.type
            )

            // Both event kinds open the same intro activity.
            KidRemoteNavigationEvent.PrineRex,
            KidRemoteNavigationEvent.OpenPrineRex -> navigateToPrineRexIntro()
            is KidRemoteNavigationEvent.OpenRoutineLibraryDetail -> {
                openRoutineLibraryDetail(
                    routineId = event.routineId,
                    name = event.name,
                )
            }

            is KidRemoteNavigationEvent.OpenPelbeTix -> startPelbeTix(event.type)

            // The nav graph pops the back stack for these; the others have no handler in the
            // activity yet.
            KidRemoteNavigationEvent.Dismiss,
            KidRemoteNavigationEvent.Close,
            KidRemoteNavigationEvent.Feedback,
            KidRemoteNavigationEvent.WishList,
            KidRemoteNavigationEvent.AddRoutine,
            is KidRemoteNavigationEvent.AddSchedule,
            is KidRemoteNavigationEvent.ContentfulPage -> Unit
        }
        // Runs after every branch, including the no-op ones, so no event reaches this point still
        // unhandled.
        navigationEvent.markHandled()
    }

    private fun navigateToPrineRexIntro() {
        startActivity(
            PrineRexIntroActivity.createIntent(this, iotDevice)
        )
    }

    /**
     * Collects activePrompt starting from None, so neither sheet shows before the first emission.
     * Each sheet is visible only for its own prompt type. remember(onUpsell) keeps the click
     * lambda stable until onUpsell changes.
     */
    @Composable
    private fun showUpsellSheets(onUpsell: (PageViewSource) -> Unit) {
        val activePromptType = bottomSheetPrompt.activePrompt.collectAsState(BottomSheetPromptType.None)
        UpsellBottomSheet(
            visible = activePromptType.value == BottomSheetPromptType.Upsell,
            onClick = remember(onUpsell) {{ onUpsell(PageViewSource.UpsellBottomSheet) }},
        )
        AgeCollectionBottomSheet(
            isVisible = activePromptType.value == BottomSheetPromptType.AgeCollection
        )
    }

    /**
     * Opens the routine detail screen in Library mode for a routine id given as a string.
     */
    private fun openRoutineLibraryDetail(
        routineId: String,
        name: String,
    ) {
        startActivity(
            RoutineDetailActivity.createIntent(
                context = this,
                iotDevice = iotDevice,
                contentId = routineId,
                mode = RoutineDetailMode.Library,
                name = name
            )
        )
    }

    private fun shareRoutine(token: String) {
        // Keeps the HBProduct entries the device use case reports as supported and joins their ids
        // with "+". For example, two supported products with ids X and Y give "X+Y". With none
        // supported, the segment is empty and the path contains "/l//share".
        val products = HBProduct.entries.filter { deviceUseCase.isSupported(it) }.joinToString("+") { it.id }
        val host = getString(R.string.app_host_full)
        // Builds a link of the form <host>/l/<products>/share/routine/<token>, with the host taken
        // from the app_host_full string resource.
        val fullPath = "$host/l/$products/share/routine/$token"
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, fullPath)
            type = "text/plain"
        }

        // A null title gives the system chooser's default heading. The chooser, not this activity,
        // picks the receiving app.
        val shareIntent = Intent.createChooser(sendIntent, null)
        startActivity(shareIntent)
    }

    private fun openToddlerLockSettings() {
        startActivity(
            ToddlerLockSettingsActivity.createIntent(
                this, iotDevice
            )
        )
    }

    private fun openLorviRenFeedback(stars: Int, lorviRenType: LorviRenType) {
        startActivity(
            LorviRenFeedbackActivity.createIntent(
                this, iotDevice, stars, lorviRenType
            )
        )
    }

    private fun startPelbeTix(type: PelbeTixType) {
        startActivity(
            PelbeTixActivity.createIntent(this, type, iotDevice)
        )
    }

    /**
     * Opens settings for this device's MAC address with false as the third argument. The settings
     * deep link passes true and the uri instead.
     */
    private fun openSettings() {
        startActivity(
            SettingsActivity.createIntent(
                this, iotDevice.macAddress, false
            )
        )
    }


    /**
     * The given context builds the intent, but the launch always goes through this activity's
     * startActivity.
     */
    private fun openSupport(context: Context) {
        startActivity(
            ZendeskSupportActivity.createIntent(
                context = context,
            )
        )
    }

    /**
     * Owns the nav controller, the action-sheet state and the pending paywall request. A paywall
     * is requested from three places: the upsell sheet, the graph's onShowPaywall and the action
     * sheet. The dialog is shown while paywallRequest is non-null.
     */
    @Composable
    fun KidsContent() {
        val navController = rememberNavController()
        // show(contentId) and hide() return new states that are assigned back, which is what makes
        // the sheet recompose.
        var actionSheetState by remember { mutableStateOf(ActionSheetState(null)) }
        var paywallRequest by remember { mutableStateOf<PaywallRequest?>(null) }

        // The upsell sheet requests a paywall with no onClose, so a purchase there runs only the
        // dismiss step.
        showUpsellSheets { source -> paywallRequest = PaywallRequest(source = source, onClose = null) }

        // Later children in the box are drawn above earlier ones: the graph, then the sheet, the
        // bottom bar and the sparkles overlay on top.
        BoxWithConstraints {
            // Function references route graph callbacks into this activity's methods. The lambdas
            // write the Compose state declared above.
            KidRootGraphV2(
                navController = navController,
                onNavigationEvent = ::consumeNavigationEvent,
                onInAppEdClick = ::startPelbeTix,
                onContentIntroClick = ::navigateToPrineRexIntro,
                onShowPaywall = { request -> paywallRequest = request },
                onCalvaLor = ::calvaLor,
                updateActionSheetState = { contentId ->
                    actionSheetState = actionSheetState.show(contentId)
                },
                onContentLibraryTabTap = { tab -> logTabTapped.log(tab) },
            )

            // The sheet's calvaLor sets only the sound and IsOnTouchRing(true), with no Scheduled
            // field, then hides the sheet. Its paywall uses a non-null, empty onClose and hides
            // the sheet as well.
            PreviewActionSheetWithChoiceAndCTA(
                state = actionSheetState,
                dismiss = {
                    actionSheetState = actionSheetState.hide()
                },
                calvaLor = {
                    // the sound comes from the sheet's own state, not from the callback argument
                    dispatchRoutineEditor(
                        routineId = null,
                        editFormType = EditFormType.FLEX,
                        preDeterminedFields = routineFieldSetOf(
                            RoutineField.SelectedSound(actionSheetState.contentId),
                            RoutineField.IsOnTouchRing(true)
                        ),
                        stepIndex = 0,
                        isScheduled = false
                    )
                    actionSheetState = actionSheetState.hide()
                },
                onShowPaywall = {
                    paywallRequest = PaywallRequest(source = PageViewSource.ContentLibrary, onClose = {})
                    actionSheetState = actionSheetState.hide()
                }
            )

            // Anchored 96dp above the bottom edge of the box's constraints.
            BottomNavBar(
                modifier = Modifier.Companion
                    .align(Alignment.Companion.BottomCenter)
                    .padding(bottom = 96.dp),
            )

            // Passes the box scope. The overlay shows only while the view model's flag is true.
            showSparklesOverlay(this)
        }

        // The dialog stays in composition while a request is pending. Its dismiss clears the
        // state, which removes it on the next recomposition.
        paywallRequest?.let { request ->
            showPaywall(
                request = request,
                dismiss = { paywallRequest = null }
            )
        }
    }

    /**
     * onClose runs only after a purchase, while dismiss runs on every close. For example,
     * purchased = false skips onClose and only clears the request.
     */
    @Composable
    private fun showPaywall(
        request: PaywallRequest,
        dismiss: () -> Unit,
    ) {
        FentenoPaywallDialog(
            source = request.source,
            placement = request.placement,
        ) { purchased ->
            if (purchased) {
                request.onClose?.invoke()
            }
            dismiss()
        }
    }

    /**
     * The flag starts as false, so no overlay appears before the first emission. When the
     * animation finishes, it reports back through dismissSparklesAnimation.
     */
    @Composable
    private fun showSparklesOverlay(boxScope: BoxWithConstraintsScope) {
        if (
            kidTooltipViewModel.shouldRunSparklesAnimation
                .collectAsState(false)
                .value
        ) {
            com.lornerel.rest.composables.overlay.SparklesOverlay(
                onAnimationComplete = { kidTooltipViewModel.dismissSparklesAnimation() }
            )
        }
    }

    /**
     * Returns true for every uri, whatever the path. routine/add opens a new step editor with the
     * touch ring preset. favorite/add, program/add and beacon/add hand the whole uri to the
     * schedule editor.
     */
    override fun handleDeepLink(uri: Uri): Boolean {
        super.handleDeepLink(uri)
        when {
            uri.path?.startsWith("routine/add") == true -> {
                // Upper-casing makes "flex" match FLEX, and a missing parameter defaults to FLEX.
                // A value that names no EditFormType opens no editor.
                val type = runCatching {
                    // uppercase() uses the invariant locale, so matching does not depend on the
                    // device language. valueOf throws for an unknown name, and runCatching turns
                    // that into null.
                    EditFormType.valueOf(
                        uri.getQueryParameter("type")?.uppercase() ?: "FLEX"
                    )
                }.getOrNull() ?: return true
                val fields = routineFieldSetOf(
                    RoutineField.IsOnTouchRing(true)
                )

                // The editor always starts at step 0, unscheduled, so the Schedule section is
                // excluded.
                dispatchRoutineEditor(
                    routineId = null,
                    editFormType = type,
                    preDeterminedFields = fields,
                    stepIndex = 0,
                    isScheduled = false
                )
            }

            uri.path?.startsWith("favorite/add") == true
                    || uri.path?.startsWith("program/add") == true
                    || uri.path?.startsWith("beacon/add") == true
                -> {
                // The schedule editor receives the whole uri and reads it itself, including the
                // path and any query parameters.
                AddOrEditActivity.launchScheduleEditor(
                    context = this,
                    iotDevice = iotDevice,
                    deepLink = uri
                )
            }

            else -> {
                // other paths are still reported as handled
            }
        }
        return true
    }

    /**
     * Always opens settings with the uri and returns true. A toddler-lock path additionally starts
     * the toddler lock screen on top of settings.
     */
    override fun handleSettingsDeepLink(uri: Uri): Boolean {
        super.handleSettingsDeepLink(uri)
        startActivity(SettingsActivity.createIntent(this, macAddress, true, uri))
        if (uri.path?.startsWith("toddler-lock") == true) {
            startActivity(ToddlerLockSettingsActivity.createIntent(this, iotDevice))
        }
        return true
    }

    /**
     * The order is: log the page view, configure the window, handle the launch link, then set the
     * content. Both the logging and the link handling are skipped after recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            // Runs in lifecycleScope, so the logging call is cancelled if the activity is
            // destroyed first.
            lifecycleScope.launch {
                logPageViewed.logPageViewed(
                    page = PageType.HOME,
                    product = iotDevice.hbProduct,
                    macAddress = iotDevice.macAddress
                )
            }
        }

        // configure the window
        val window = window
        window.makeFullScreenBehindStatusBar()

        val data: Uri? = intent.data
        // The savedInstanceState check keeps a recreated activity from acting on the same link
        // again.
        if (data != null && savedInstanceState == null && intent != null) {
            handleIntent(
                uri = data,
                intent = intent
            )
        }

        setContent {
            AppContainer(
                provideKoinScope = { koinScope.scope }
            ) {
                // The flow starts from true, so onboarding is not launched before the stored value
                // arrives.
                val hasSeenProductOnboarding by onboardingStateManager.hasSeenProductOnboarding
                    .collectAsState(true)
                // Keyed on the flag, so the effect re-runs when it changes. Only a false value
                // starts the onboarding activity.
                LaunchedEffect(hasSeenProductOnboarding) {
                    if (!hasSeenProductOnboarding) {
                        RestBabyOnboardingActivity.start(this@KidRemoteActivityV2, iotDevice)
                    }
                }

                val showRegistrationPaywall by onboardingStateManager.showRegistrationPaywall
                    .collectAsState(false)
                // Keyed on the flag, so the dismissed marker resets whenever the flag changes. For
                // example, a true, false, true sequence shows the dialog again after an earlier
                // dismissal.
                var registrationPaywallDismissed by remember(showRegistrationPaywall) {
                    mutableStateOf(false)
                }
                if (!registrationPaywallDismissed && showRegistrationPaywall) {
                    // The callback marks the dialog dismissed whether or not a purchase happened.
                    FentenoPaywallDialog(source = PageViewSource.Registration) {
                        registrationPaywallDismissed = true
                    }
                }

                // Composed after the onboarding and registration paywall logic, inside the same
                // AppContainer, so it sees the device Koin scope.
                KidsContent()
            }
        }
    }

    /**
     * repeatOnLifecycle cancels the collection below STARTED and restarts it on return. Each
     * non-null routine-saved event starts the review flow with this activity.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        lifecycleScope.launch {
            // Collect only while the activity is at least STARTED
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                inAppReviewViewModel.routineSavedEvents.collect {
                    if (it != null)
                        inAppReviewViewModel.startInAppReviewFlow(this@KidRemoteActivityV2)
                }
            }
        }
    }

    /**
     * Only the device extra and the data uri are set. onCreate reads the uri back as intent.data,
     * and a null uri means no link is handled.
     */
    companion object {

        /**
         * create an intent for this activity
         *
         * @param context context for fetching apk resources
         * @param ioTDevice iot device being viewed
         * @param uri uri link to specific screen
         * @return properly configured activity [Intent]
         */
        fun createIntent(
            context: Context,
            ioTDevice: IoTDevice,
            uri: Uri?,
        ): Intent = Intent(context, KidRemoteActivityV2::class.java)
            .putExtras(bundleOf(
                EXTRA_IOT_DEVICE to ioTDevice.toParcelable()
            ))
            .setData(uri)

    }
}

/**
 * File-private key shared by createIntent and the iotDevice lookup, so both sides always agree on
 * it.
 */
private const val EXTRA_IOT_DEVICE = "KidRemoteActivityV2.extra.iot_device"
