/*
 * Hosts one IoT device's adult remote-control screens as a Compose navigation graph and turns each
 * navigation callback from the graph into a launch of another activity. The device comes in as a
 * parcelable intent extra, and the Koin scope built from it backs the scoped view models and is
 * handed to composables through composition locals. onCreate refreshes subscription info, sets the
 * content with an optional start route, handles a deep link only on first creation, then observes
 * pending-event flows that can open onboarding, clock customization or alarm-toggle screens. The
 * deep-link callbacks send URIs to a paywall, a message, the routine editor or settings.
 */
package com.lornerel.rest.feature.remote.adult

import org.koin.compose.LocalKoinScope
import app.theme.dialog
import app.analytics.ScreenSourceId
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.device.settings.AppStateViewModel
import app.device.settings.EditStepType
import app.extensions.orEmpty
import co.vallenor.rest.domain.model.Labelled
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBMessageActivity
import com.lornerel.rest.base.deeplink.isRestoreAddAlarmDeepLink
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.peltaRa.AlreViaInfoActivity
import com.lornerel.rest.feature.feedback.LorviRenFeedbackActivity
import com.lornerel.rest.feature.inAppEd.PelbeTixActivity
import com.lornerel.rest.feature.nps.NPSActivity
import com.lornerel.rest.feature.peripheral.CalibrateWhisperActivity
import com.lornerel.rest.feature.quiz.RestoreIotQuizActivity
import com.lornerel.rest.feature.remote.IoTDeviceIntentFactory
import com.lornerel.rest.feature.remote.adult.valrimex.ValriMexActivity
import com.lornerel.rest.feature.remote.adult.onboardingV4.RestoreV4OnboardingActivity
import com.lornerel.rest.feature.remote.adult.progressiveOnboarding.RestoreV4AlarmToggleActivity
import com.lornerel.rest.feature.remote.adult.progressiveOnboarding.RestoreV4ClockCustomizationActivity
import com.lornerel.rest.feature.remote.restore.viewModel.MessagesViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.PendingEventsViewModel
import com.lornerel.rest.feature.remote.superIot.EditFormActivity
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import com.lornerel.rest.feature.settings.SettingsActivity
import com.lornerel.rest.feature.support.ZendeskSupportActivity
import app.routine4.IoTDevice
import com.lornerel.rest.feature.remote.adult.viewModel.DeviceInfoViewModel
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import co.vallenor.rest.domain.model.content.EditPhaseType
import calvalor.AdultRootGraph
import intents.IntentFactory
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import app.core.openUri
import app.messages.model.MessageItem
import nps2.NpsViewModel
import onboarding4.RestoreV4OnboardingNavViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import domain.mapping.toParcelable
import app.paywall2.PaywallIntentFactory
import paywall3.PlacementType
import paywall3.FentenoPaywallDialog
import schedule.edit.SleepPhase
import app.navigation.NavRoute
import app.iot.ScopedActivity
import paywall2.GetSubscriberInfo
import app.composables2.appRoot
import di.LocalKoinScopeProvider
import com.lornerel.rest.base.extensions.scopedViewModel

/**
 * The entry point for the adult remote control implemented via a compose graph.
 *
 * To launch this activity, just use [AdultRemoteActivity.createIntent].
 */
class AdultRemoteActivity : ScopedActivity() {

    /**
     * Read lazily on first use, which is usually when deviceComponent is first needed. If the
     * extra is missing, that first access throws IllegalArgumentException rather than letting the
     * screen run without a device.
     */
    private val iotDeviceExtra: IoTDeviceParcelable by lazy {
        val extras = intent?.extras.orEmpty()
        // API 33 added the typed getParcelable overload, and older releases only have the
        // deprecated untyped one.
        val device = if (Build.VERSION.SDK_INT >= 33) {
            extras.getParcelable(EXTRA_IOT_DEVICE, IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras.getParcelable<IoTDeviceParcelable>(EXTRA_IOT_DEVICE)
        }
        device ?: throw IllegalArgumentException("missing intent extra with key: $EXTRA_IOT_DEVICE")
    }

    private val remoteFeatureViewModel: IoTDeviceIntentFactory by inject()

    private val paywallIntentFactory: PaywallIntentFactory by inject()

    private val screenViewModel: AppStateViewModel by viewModel()

    /**
     * The scope is passed as a lambda, so the device scope, and through it the intent extra, is
     * only resolved when the view model is first used.
     */
    private val routeViewModel: NpsViewModel by scopedViewModel(scope = { deviceComponent })

    private val restoreViewModel: PendingEventsViewModel by scopedViewModel(scope = { deviceComponent })

    private val deviceInfoViewModel: DeviceInfoViewModel by scopedViewModel(scope = { deviceComponent })

    /**
     * Built once per activity instance from the device extra. Both deviceComponent and the scoped
     * view models read this same scope.
     */
    private val koinScope: IoTDeviceScope by lazy {
        iotDeviceExtra.toIoTDeviceScope()
    }

    private val restoreQuizViewModel: MessagesViewModel by scopedViewModel(scope = { deviceComponent })

    private val getSubscriberInfo: GetSubscriberInfo by inject()

    /**
     * Satisfies the ScopedActivity contract with the device from the intent. ioTDevice below is
     * just a local alias for it.
     */
    override val deviceRepository: IoTDeviceParcelable get() = iotDeviceExtra

    override val deviceComponent: IoTDeviceScope get() = koinScope

    private val ioTDevice: IoTDeviceParcelable get() = deviceRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Subscription state is refreshed on every creation, including recreation after a
        // configuration change.
        getSubscriberInfo.refresh()

        // The route is read as a Serializable String here, while onNewIntent reads it with
        // getStringExtra. A null value leaves startRoute null for the graph.
        val screenPath: String? = if (Build.VERSION.SDK_INT >= 33) {
            intent?.extras?.getSerializable(EXTRA_DEFAULT_ROUTE, String::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent?.extras?.getSerializable(EXTRA_DEFAULT_ROUTE) as? String
        }

        // With this set to false, the content draws edge to edge behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The URI is captured before intent.data is cleared, so later reads of the activity's
        // intent see no URI while this local copy is still handled below.
        val deepLinkUri = intent.data
        intent.data = null

        setScreenContentOnNewIntent(screenPath)

        // A non-null savedInstanceState means the activity is being restored, and the deep link is
        // not handled a second time.
        if (savedInstanceState == null) {
            intent?.let { intent ->
                deepLinkUri?.let { handleDeepLink(it, intent) }
            }
        }
        // This runs on every creation, but each collector is tied to the STARTED state, so nothing
        // is collected until the activity is started.
        observePendingEvents()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the content is rebuilt with the new start route. setIntent is not called, so
        // `intent` still refers to the launching intent.
        setScreenContentOnNewIntent(intent.getStringExtra(EXTRA_DEFAULT_ROUTE))
    }

    override fun onResume() {
        super.onResume()

        // The check runs on every resume, not just once per creation.
        if (routeViewModel.shouldShowSurvey()) {
            startActivity(NPSActivity.createIntent(this, routeViewModel.getProduct(), routeViewModel.getDeviceId()))
        }
    }

    override fun onUnhandledUri(uri: Uri): Boolean {
        super.onUnhandledUri(uri)

        // The device is captured before the coroutine starts, so the launched block does not read
        // the property later.
        val device = ioTDevice
        lifecycleScope.launch {
            // A premium subscriber gets no screen at all. The method still returns true straight
            // away, before this check has finished.
            if (!getSubscriberInfo.hasPremiumSubscription()) {
                startActivity(
                    paywallIntentFactory.makePaywallIntent(
                        this@AdultRemoteActivity,
                        device,
                        ScreenSourceId.HomePage,
                        placementType = PlacementType.General
                    )
                )
            }
        }

        return true
    }

    override fun onWebDeepLink(uri: Uri): Boolean {
        super.onWebDeepLink(uri)
        // If the messageid parameter is absent, or getMessage finds nothing for it, no screen
        // opens and the method still returns true.
        val message = uri.getQueryParameter("messageid")
        message?.let { id ->
            val messageInfo = restoreQuizViewModel.getMessage(id)
            messageInfo?.let { msg ->
                startActivity(RHBMessageActivity.createIntent(this@AdultRemoteActivity, msg))
            }
        }
        return true
    }

    override fun onSchemeDeepLink(uri: Uri): Boolean {
        super.onSchemeDeepLink(uri)

        // The add-alarm link is the only scheme link acted on. Any other scheme URI is simply
        // reported with true.
        if (uri.isRestoreAddAlarmDeepLink()) {
            openRoutineEdit()
        }

        return true
    }

    override fun onUnknownDeepLink(uri: Uri): Boolean {
        super.onUnknownDeepLink(uri)

        // The unknown URI is forwarded to the settings screen together with the device's MAC
        // address.
        startActivity(
            SettingsActivity.buildIntent(
                this@AdultRemoteActivity,
                ioTDevice.macAddress,
                true,
                uri
            )
        )
        return true
    }

    private fun setScreenContentOnNewIntent(defaultScreenPath: String?) {
        // Called from both onCreate and onNewIntent. Each call replaces the whole content, with
        // the graph starting at defaultScreenPath.
        setContent {
            appRoot {
                // A non-null value means a paywall dialog is on screen above the graph.
                var paywallAction by remember { mutableStateOf<ShowPaywallAction?>(null) }
                // Both locals expose the device scope, so Koin lookups inside the graph resolve
                // against this device's scope.
                CompositionLocalProvider(LocalKoinScopeProvider provides { deviceComponent.scope }, LocalKoinScope provides deviceComponent.scope) {
                    AdultRootGraph(
                        screenViewModel,
                        navigateToZendeskSupport = { openSupport() },
                        navigateToSettings = { openSettingsOff() },
                        navigateToDeviceSettings = { openSettingsOn() },
                        navigateToAlarmIsDisabled = { openNativeSettings() },
                        navigateToMessage = { item -> openRhbMessage(item) },
                        navigateToRoutineQuiz = { quiz -> openQuiz(quiz) },
                        navigateToEditForm = { params ->
                            startActivity(
                                EditFormActivity.createIntent(
                                    context = this@AdultRemoteActivity,
                                    ioTDevice = ioTDevice,
                                    editableParams = params
                                )
                            )
                            overridePendingTransition(R.anim.enter_bottom, R.anim.stay)
                        },
                        navigateToPaywall = { pageSource, _, onPurchase ->
                            paywallAction = ShowPaywallAction(pageSource, onPurchase)
                        },
                        navigateToPelbeTix = { type -> openPelbeTix(type) },
                        navigateToDeviceList = { finish() },
                        navigateToOnboarding = { mode -> openOnboardingMode(mode) },
                        navigateToCalibrateWhisper = { whisperMac, whisperName ->
                            startActivity(
                                CalibrateWhisperActivity.createIntent(
                                    this@AdultRemoteActivity,
                                    ioTDevice,
                                    whisperMac,
                                    whisperName
                                )
                            )
                        },
                        navigateToLorviRen = { score, type ->
                            startActivity(
                                LorviRenFeedbackActivity.createIntent(
                                    this@AdultRemoteActivity,
                                    ioTDevice,
                                    score,
                                    type
                                )
                            )
                        },
                        navigateToAlreViaInfo = { openAlreVia() },
                        navigateToSocialMediaLink = { openUrl(it) },
                        navigateToValriMex = { openValriMex() },
                        startRoute = defaultScreenPath
                    )
                    // The paywall is shown over the graph while an action is pending
                    paywallAction?.let { action ->
                        FentenoPaywallDialog(action.source) { purchased ->
                            if (purchased) {
                                // The purchase callback only runs when the dialog reports a
                                // purchase. A dismissal without buying skips it.
                                action.onPurchase?.invoke()
                            }
                            // The action is cleared on every close, whether or not a purchase
                            // happened, which removes the dialog.
                            paywallAction = null
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts two independent collectors. repeatOnLifecycle cancels each one below STARTED and
     * starts it again from scratch on the next start, so whatever the flows emit to a new
     * collector is acted on again.
     */
    private fun observePendingEvents() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // restoreQuiz is false while the product's onboarding flag is still pending.
                restoreViewModel.restoreQuiz.collect { event ->
                    if (!event) {
                        // The current premium status is passed along so the onboarding launched
                        // for this product can take it into account.
                        remoteFeatureViewModel.startOnboardingByProduct(
                            this@AdultRemoteActivity,
                            ioTDevice,
                            ScreenSourceId.HomePage,
                            getSubscriberInfo.hasPremiumSubscription()
                        )
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // combine emits only after all three flows have produced a value, then again
                // whenever any of them changes.
                combine(
                    restoreViewModel.bedtimeRoutineQuiz,
                    restoreViewModel.sunriseAlarmQuiz,
                    restoreViewModel.restoreQuiz
                ) { bedtimeRoutineQuiz, sunriseAlarmQuiz, restoreQuiz ->
                    // A flag not yet known (null) counts as not set.
                    if (bedtimeRoutineQuiz == true) {
                        // Bedtime takes precedence over the other flags. For example, bedtime true
                        // with sunrise true opens clock customization only.
                        openClockCustomization()
                    } else if (sunriseAlarmQuiz == true && restoreQuiz) {
                        openAlarmToggle()
                    }
                }.collect()
            }
        }
    }

    /**
     * Passes the mode chosen in the graph straight to the onboarding activity along with the
     * device.
     */
    private fun openOnboardingMode(mode: RestoreV4OnboardingNavViewModel.ItemAction) {
        val intent = RestoreV4OnboardingActivity.createIntent(
            context = this@AdultRemoteActivity,
            ioTDevice = ioTDevice,
            mode = mode
        )
        startActivity(intent)
    }

    private fun openAlarmToggle() {
        startActivity(RestoreV4AlarmToggleActivity.createIntent(this@AdultRemoteActivity, ioTDevice))
    }

    private fun openAlreVia() {
        val intent = AlreViaInfoActivity.createIntent(this@AdultRemoteActivity, ioTDevice.macAddress)
        startActivity(intent)
    }

    private fun openClockCustomization() {
        val intent = RestoreV4ClockCustomizationActivity.createIntent(this@AdultRemoteActivity, ioTDevice)
        startActivity(intent)
    }

    private fun openValriMex() {
        val intent = ValriMexActivity.newIntent(this@AdultRemoteActivity, ioTDevice)
        startActivity(intent)
    }

    /**
     * launchDeviceSettings = true is the only difference from openSettingsOff, and it asks the
     * settings screen to open the device section directly.
     */
    private fun openSettingsOn() {
        val intent = SettingsActivity.createIntent(
            context = this@AdultRemoteActivity,
            macAddress = ioTDevice.macAddress,
            launchDeviceSettings = true
        )
        startActivity(intent)
    }

    private fun openPelbeTix(educationType: Labelled) {
        val intent = PelbeTixActivity.createIntent(this@AdultRemoteActivity, educationType, ioTDevice)
        startActivity(intent)
    }

    private fun openRhbMessage(message: MessageItem) {
        val messageMetaData = RHBMessageActivity.MessageMetaData(
            messageId = message.id,
            title = message.title,
            url = message.url
        )
        val intent = RHBMessageActivity.createIntent(this@AdultRemoteActivity, messageMetaData)
        startActivity(intent)
    }

    private fun openSettingsOff() {
        val intent = SettingsActivity.createIntent(
            context = this@AdultRemoteActivity,
            macAddress = ioTDevice.macAddress,
            launchDeviceSettings = false
        )
        startActivity(intent)
    }

    /**
     * The device's own settings screen, where its alarms are turned back on.
     */
    private fun openNativeSettings() {
        // Produces exactly the same intent as the navigateToDeviceSettings callback.
        openSettingsOn()
    }

    private fun openUrl(url: String) {
        // Uri.parse does no validation, so a malformed URL string still produces a Uri that is
        // passed on as is.
        val uri = Uri.parse(url)
        openUri(uri)
    }

    private fun openSupport() {
        val intent = ZendeskSupportActivity.createIntent(this@AdultRemoteActivity)
        startActivity(intent)
    }

    /**
     * Opens the editor in add mode with ALARM as both the step type and the phase type. It uses
     * the same slide-up transition as the graph's edit-form callback.
     */
    private fun openRoutineEdit() {
        startActivity(
            EditFormActivity.createIntent(
                context = this@AdultRemoteActivity,
                ioTDevice = ioTDevice,
                editableParams = EditableParams.Routine.Add(
                    type = EditStepType.ALARM,
                    editPhaseType = EditPhaseType.ALARM
                )
            )
        )
        // Must run right after startActivity to replace the default transition for this launch.
        overridePendingTransition(R.anim.enter_bottom, R.anim.stay)
    }

    private fun openQuiz(quiz: SleepPhase) {
        // Because this `when` is used as an expression, it must cover every SleepPhase, so a new
        // phase will not compile until it is mapped here. Wake maps to the sunrise-alarm quiz.
        val quizMode = when (quiz) {
            SleepPhase.Unwind -> RestoreIotQuizActivity.Companion.QuizMode.UNWIND_STEP
            SleepPhase.Sleep -> RestoreIotQuizActivity.Companion.QuizMode.SLEEP_STEP
            SleepPhase.Wake -> RestoreIotQuizActivity.Companion.QuizMode.SUNRISE_ALARM
        }
        RestoreIotQuizActivity.start(
            context = this@AdultRemoteActivity,
            ioTDevice = ioTDevice,
            mode = quizMode
        )
    }

    /**
     * Overrides the base activity's setting with a fixed true.
     */
    override val displayHomeAsUpEnabled: Boolean = true

    /**
     * Holds a pending paywall request: the screen source for the dialog and an optional callback
     * to run only after a purchase.
     */
    private data class ShowPaywallAction(
        val source: ScreenSourceId,
        val onPurchase: (() -> Unit)?
    )

    companion object {
        /**
         * Both keys carry the class name as a prefix, so they cannot clash with extras from other
         * screens.
         */
        private const val EXTRA_IOT_DEVICE = "AdultRemoteActivity.extra.iot_device"
        private const val EXTRA_DEFAULT_ROUTE = "AdultRemoteActivity.extra.default_route"

        /**
         * Converts the device to its parcelable form for the extra and stores only the route's
         * path. setData with a null deepLinkUri leaves the intent without data, so onCreate
         * handles no deep link.
         */
        fun createIntent(
            context: Context,
            ioTDevice: IoTDevice,
            deepLinkUri: Uri? = null,
            defaultRoute: NavRoute? = null
        ): Intent = IntentFactory.makeIntent(
            context,
            AdultRemoteActivity::class.java,
            EXTRA_IOT_DEVICE to ioTDevice.toParcelable(),
            EXTRA_DEFAULT_ROUTE to defaultRoute?.path
        ).setData(deepLinkUri)
    }
}
