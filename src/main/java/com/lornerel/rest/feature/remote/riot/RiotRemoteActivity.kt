/*
 * Hosts one device's remote screen, which is launched with that device as a parcelable extra and
 * an optional data URI. On first creation the URI is passed to `handleDeepLink`; if that reports
 * it was not handled, the home fragment is shown instead. The inherited deep-link callbacks and
 * the bottom navigation both swap `RiotHomeFragment` or `SuperContentLibraryFragment` into
 * `R.id.fragmentContainer`, and they skip the swap when that fragment is already there. The view
 * models are resolved from a device scope that is built lazily from the same parcelable. The
 * unread message count feeds a toolbar badge, and a Compose mini player opens the routine bottom
 * sheet.
 */
package com.lornerel.rest.feature.remote.riot

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.collectAsState
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.lornerel.rest.base.delegates.viewBinding
import zaltelio.Callback2
import com.lornerel.lib.domain.entity.content.ContentItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.OnboardingFlow
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.domain.model.OnboardingStep
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBMessageActivity
import com.lornerel.rest.base.deeplink.isContentDetailPath
import app.databinding.ActivityRiotRemoteBinding
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.beacons.intro.BeaconsIntroActivity
import com.lornerel.rest.feature.contentLibrary.SuperContentDetailActivity
import com.lornerel.rest.feature.contentLibrary.SuperContentLibraryFragment
import com.lornerel.rest.feature.inAppEd.PelbeTixActivity
import com.lornerel.rest.feature.messages.MessagesActivity
import com.lornerel.rest.feature.nps.NPSActivity
import com.lornerel.rest.feature.remote.ToddlerLockSettingsActivity
import com.lornerel.rest.feature.remote.restore.viewModel.MessagesViewModel
import com.lornerel.rest.feature.remote.superIot.EditFormActivity
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import com.lornerel.rest.feature.settings.SettingsActivity
import app.routine4.IoTDevice
import analytics.bridge.MultiProviderAnalytics
import app.extensions.orEmpty
import app.extensions.selectItem
import org.jetbrains.anko.intentFor
import app.iot.ScopedActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.Logger
import miniplayer.MiniPlayer
import belrivel.BelriVelViewModel
import com.lornerel.rest.base.extensions.scopedViewModel
import nps2.NpsViewModel
import onboarding3.ProgressiveOnboardingUseCase
import org.koin.android.ext.android.inject
import domain.mapping.toParcelable
import app.paywall2.PaywallIntentFactory
import paywall3.PlacementType
import app.device.settings.EditStepType
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.api.AppPreferences
import app.airship.ProductHomeTagger
import app.composables2.appRoot
import app.analytics.ScreenSourceId

/**
 * Hosts the remote screen: bottom navigation, fragment switching, and deep links.
 */
class RiotRemoteActivity : ScopedActivity(), Callback2 {

    private val binding by viewBinding(ActivityRiotRemoteBinding::inflate)
    /**
     * Read lazily on first access, so a missing extra surfaces there as an
     * `IllegalArgumentException` from `requireNotNull`. API 33 and above use the typed
     * `getParcelable` overload; older versions fall back to the deprecated untyped one. The extras
     * pass through `orEmpty` before the lookup.
     */
    override val iotDevice: IoTDeviceParcelable by lazy {
        val extras = intent?.extras.orEmpty()
        val parcelable: IoTDeviceParcelable? = if (Build.VERSION.SDK_INT >= 33) {
            extras.getParcelable(EXTRA_IOT_DEVICE, IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras.getParcelable(EXTRA_IOT_DEVICE)
        }
        requireNotNull(parcelable) { "missing intent extra with key: $EXTRA_IOT_DEVICE" }
    }

    /** The device's player (mini player here, expanded player in RoutineRemoteBottomSheet). */
    private val playerViewModel: BelriVelViewModel by scopedViewModel(scope = { deviceScope })
    /**
     * Lives in the same device scope as the player and messages view models, so it resolves
     * against this device's scope.
     */
    private val npsViewModel: NpsViewModel by scopedViewModel(scope = { deviceScope })
    private val progressiveOnboarding: ProgressiveOnboardingUseCase by inject()
    private val preferences: AppPreferences by inject()
    private val paywallIntentFactory: PaywallIntentFactory by inject()
    /**
     * Built once from `iotDevice`. The `scopedViewModel` scope lambdas read it, so the first view
     * model access also parses the intent extra.
     */
    private val deviceScope: IoTDeviceScope by lazy { iotDevice.toIoTDeviceScope() }
    /**
     * Both overrides hand the base class this same device: the parcelable as the repository, and
     * its derived scope as the component.
     */
    override val deviceRepository: IoTDevice get() = iotDevice
    override val deviceComponent: IoTDeviceScope get() = deviceScope
    private val analytics: MultiProviderAnalytics by inject()
    private val messagesViewModel: MessagesViewModel by scopedViewModel(scope = { deviceScope })
    override val displayHomeAsUpEnabled: Boolean = true
    private val productHomeTagger: ProductHomeTagger by inject()

    /**
     * Keeps the badge that is currently attached, so the next update can detach it before
     * attaching a new one.
     */
    private var badgeDrawable: BadgeDrawable? = null

    override val toolbar: Toolbar
        get() = binding.toolbarInclude.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the data-bound layout observe lifecycle-aware values against this activity.
        binding.lifecycleOwner = this

        productHomeTagger.applyHomeTag(iotDevice.product)

        // Runs only on a fresh start. After recreation the fragment manager restores the previous
        // fragment, and skipping this block stops the deep link from being handled a second time.
        if (savedInstanceState == null) {
            val uriFromIntent = intent.data
            // this will handle any deep-link and potentially replace the home fragment with an activity
            val handledDeepLink = uriFromIntent != null && handleDeepLink(
                uriFromIntent,
                intent,
            )

            if (!handledDeepLink) showHomeFragment()
        }
        // The deep-link handlers do not depend on this listener being set yet. They call
        // `selectItem` with `onNavItemSelected` passed in explicitly.
        binding.bottomNavigation.setOnNavigationItemSelectedListener(onNavItemSelected)

        // Observe unread messages count and update the Badge
        observeUnreadMessagesCount()

        // Setup Compose Mini Player
        setupComposeMiniPlayer()

        // The expanded player (RoutineRemoteBottomSheet) opens from the mini player; the old
        // player view model's "show requested" flag has no counterpart in BelriVelViewModel.
    }

    /**
     * Rebuilds the badge from the flow's current value each time the menu is prepared. The badge
     * is anchored to `R.id.messages_btn` in the toolbar, so refreshing it here keeps it attached
     * when the menu is redrawn.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        updateMessagesBadge(messagesViewModel.messagesUnreadCount.value)

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, not just once. The survey screen is started whenever the view
        // model says it should show.
        if (npsViewModel.shouldShowSurvey()) {
            startActivity(NPSActivity.createIntent(this, npsViewModel.getProduct(), npsViewModel.getDeviceId()))
        }
        // The migration card is RiotHomeFragment's (its prompt flow decides when it shows).
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // From any tab other than home, Back returns to the home tab. Only when home is already
        // showing does Back fall through to the default behaviour.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) !is RiotHomeFragment) {
            binding.bottomNavigation.selectItem(
                R.id.menu_item_home,
                onNavItemSelected,
                false,
            )
            showHomeFragment()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Always leaves Home showing underneath. A `messageid` query parameter that resolves through
     * `getMessage` opens that single message using its id, title and url. A missing parameter or
     * an unknown id opens the full messages list instead.
     */
    override fun onWebDeepLink(uri: Uri): Boolean {
        super.onWebDeepLink(uri)

        showHomeFragment()

        val chat = uri
            .getQueryParameter("messageid")
            ?.let(messagesViewModel::getMessage)

        if (chat != null) {
            startActivity(
                RHBMessageActivity.createIntent(
                    this,
                    RHBMessageActivity.MessageMetaData(chat.messageId, chat.title, chat.url),
                ),
            )
        } else {
            startActivity(MessagesActivity.createIntent(this, iotDevice.product, iotDevice.macAddress))
        }

        return true
    }

    /**
     * Any URI that reaches here ends on the explore tab with the general paywall opened on top of
     * it.
     */
    override fun onUnhandledUri(uri: Uri): Boolean {
        super.onUnhandledUri(uri)

        binding.bottomNavigation.selectItem(
            R.id.menu_item_explore,
            onNavItemSelected,
            false,
        )
        showLibraryFragment()

        //just show paywall
        lifecycleScope.launch {
            startActivity(
                paywallIntentFactory.makePaywallIntent(
                    context = this@RiotRemoteActivity,
                    ioTDevice = iotDevice,
                    source = ScreenSourceId.HomePage,
                    placementType = PlacementType.General,
                )
            )
        }

        // clear the handled deep link
        deepLinkIntent.data = null

        return true
    }

    /**
     * The library tab is shown even when `contentId` is null. In that case no detail screen opens.
     */
    override fun onContentIdDeepLink(uri: Uri, contentId: ContentId?): Boolean {
        super.onContentIdDeepLink(uri, contentId)

        showLibraryFragment()

        // clear the handled deep link
        if (uri.isContentDetailPath) {
            deepLinkIntent.data = null
        }

        binding.bottomNavigation.selectItem(
            R.id.menu_item_explore,
            onNavItemSelected,
            false,
        )

        if (contentId != null) {
            startActivity(
                SuperContentDetailActivity.createIntent(
                    context = this,
                    contentId = contentId,
                    iotDevice = iotDevice,
                ),
            )
        }

        return true
    }

    /**
     * The explore tab is selected first, then the library, and finally the detail screen for
     * `contentId` is started on top.
     */
    override fun onContentDeepLink(
        contentItem: ContentItem,
        contentId: ContentId,
        rawUri: Uri,
    ): Boolean {
        super.onContentDeepLink(contentItem, contentId, rawUri)
        binding.bottomNavigation.selectItem(
            R.id.menu_item_explore,
            onNavItemSelected,
            false,
        )
        showLibraryFragment()

        startActivity(
            SuperContentDetailActivity.createIntent(this, contentId, iotDevice),
        )

        // clear the handled deep link
        deepLinkIntent.data = null

        return true
    }

    override fun onSchemeDeepLink(uri: Uri): Boolean {
        super.onSchemeDeepLink(uri)

        binding.bottomNavigation.selectItem(
            R.id.menu_item_home,
            onNavItemSelected,
            false,
        )
        showHomeFragment()

        // Paths are matched by substring, as links carry them after /l/<product>. A path that
        // matches nothing still leaves the user on Home.
        when {
            // Branches are tested in order, and the first match wins. For example,
            // `/l/x/beacon/add?type=time-to-rise` skips the first two branches and opens the wake
            // beacon intro.
            uri.path?.contains("favorite/add") == true -> {
                launchAddFavorite()
            }

            uri.path?.contains("program/add") == true -> {
                launchAddProgram()
            }

            uri.path?.contains("beacon/add") == true -> {
                // Two cases are logged remotely with the same message: the `type` parameter is
                // missing, or it is neither `time-for-bed` nor `time-to-rise`. In both cases
                // nothing else is opened.
                if (uri.getQueryParameter("type") != null) {
                    when (uri.getQueryParameter("type")) {
                        "time-for-bed" -> startActivity(BeaconsIntroActivity.newBedtimeIntent(this, iotDevice))
                        "time-to-rise" -> startActivity(BeaconsIntroActivity.newWakeIntent(this, iotDevice))
                        else -> Logger.e(remoteLog = true, properties = mapOf("uri" to uri)) { "Received Add Beacon deeplink without type" }
                    }
                } else {
                    Logger.e(remoteLog = true, properties = mapOf("uri" to uri)) { "Received Add Beacon deeplink without type" }
                }
            }
        }

        // clear the handled deep link
        deepLinkIntent.data = null

        return true
    }

    override fun onUnknownDeepLink(uri: Uri): Boolean {
        super.onUnknownDeepLink(uri)

        binding.bottomNavigation.selectItem(
            R.id.menu_item_home,
            onNavItemSelected,
            false,
        )
        showHomeFragment()

        // Settings is always opened and receives the raw URI. A toddler-lock link then starts its
        // own screen after Settings, so that screen sits on top.
        startActivity(SettingsActivity.buildIntent(this, iotDevice.macAddress, true, uri))

        // Toddler lock
        if (uri.path?.startsWith("toddler-lock") == true) {
            startActivity(ToddlerLockSettingsActivity.createIntent(context = this, ioTDevice = iotDevice))
        }

        // clear the handled deep link
        deepLinkIntent.data = null

        return true
    }

    /**
     * Returning `true` lets the bottom navigation mark the tapped item as selected. Any item other
     * than home or explore returns `false` and stays unselected.
     */
    private val onNavItemSelected: BottomNavigationView.OnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { menuItem ->
            return@OnNavigationItemSelectedListener when (menuItem.itemId) {
                R.id.menu_item_home -> {
                    showHome(menuItem)
                }

                R.id.menu_item_explore -> {
                    showLibrary(menuItem)
                }

                else -> {
                    false
                }
            }
        }

    /**
     * Tapping the tab that is already showing does nothing, not even tracking. The analytics call
     * throws if the device has no product.
     */
    private fun showHome(menuItem: MenuItem): Boolean {
        val isAlreadyInFragment =
            supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? RiotHomeFragment != null
        if (!isAlreadyInFragment) {
            analytics.trackTabTapped(requireNotNull(iotDevice.product), menuItem.title.toString())

            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    RiotHomeFragment.newInstance(iotDevice),
                )
                .commit()
        }

        return true
    }

    /**
     * Mirrors `showHome` for the library tab, with the same analytics rule and the same skip when
     * the fragment is already present.
     */
    private fun showLibrary(menuItem: MenuItem): Boolean {
        val isAlreadyInFragment =
            supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? SuperContentLibraryFragment != null
        if (!isAlreadyInFragment) {
            analytics.trackTabTapped(requireNotNull(iotDevice.product), menuItem.title.toString())

            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    SuperContentLibraryFragment.newInstance(iotDevice),
                )
                .commit()
        }
        return true
    }

    /**
     * The untracked version of the library switch, used by deep links and `onComplete`, where no
     * tab tap occurred.
     */
    private fun showLibraryFragment() {
        val isAlreadyInFragment =
            supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? SuperContentLibraryFragment != null
        if (!isAlreadyInFragment) {
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    SuperContentLibraryFragment.newInstance(iotDevice),
                )
                .commit()
        }
    }

    /**
     * The untracked home switch, used at start-up, on Back and by deep links.
     */
    private fun showHomeFragment() {
        val isAlreadyInFragment =
            supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? RiotHomeFragment != null
        if (!isAlreadyInFragment) {
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    RiotHomeFragment.newInstance(iotDevice),
                )
                .commit()
        }
    }

    /**
     * Sends the user to the explore tab and its library when the `Callback2` completion arrives.
     */
    override fun onComplete() {
        binding.bottomNavigation.selectItem(R.id.menu_item_explore, onNavItemSelected, false)
        showLibraryFragment()
    }

    private fun handleFullPlayerPelbeTix() {
        lifecycleScope.launch {
            // Reads only the first emission of the completed-steps flow, so this is a one-time
            // check rather than an ongoing observation.
            val shownSteps = progressiveOnboarding.stepsFlow.first()
            if (!shownSteps.contains(OnboardingStep.FULL_PLAYER_OVERVIEW)) {
                // open in-app education
                val i = PelbeTixActivity.createIntent(
                    this@RiotRemoteActivity,
                    OnboardingFlow.KidsPlayer,
                    iotDevice,
                )
                startActivity(i)

                // Marked complete right after the education screen starts, so later openings of
                // the full player skip it.
                progressiveOnboarding.completeStep(OnboardingStep.FULL_PLAYER_OVERVIEW)
            }
        }
    }

    /**
     * Starts the add favorites flow
     */
    private fun launchAddFavorite() {
        EditFormActivity.start(
            context = this,
            ioTDevice = iotDevice,
            editableParams = EditableParams.Routine.Add(
                type = EditStepType.FAVORITE,
                editPhaseType = EditPhaseType.FAVORITE,
            ),
        )
    }

    /**
     * Starts the add program flow
     */
    private fun launchAddProgram() {
        EditFormActivity.start(
            context = this,
            ioTDevice = iotDevice,
            editableParams = EditableParams.Routine.Add(
                type = EditStepType.PROGRAM,
                editPhaseType = EditPhaseType.PROGRAM,
            ),
        )
    }

    /**
     * Observes unread messages count and updates the badge
     */
    private fun observeUnreadMessagesCount() {
        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and restarts on return. A
            // count that changed while the screen was hidden is therefore applied on return,
            // assuming `messagesUnreadCount` is a state flow that replays its current value.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                messagesViewModel.messagesUnreadCount
                    .collect(::updateMessagesBadge)
            }
        }
    }

    /**
     * Sets up Compose Mini Player
     */
    private fun setupComposeMiniPlayer() {
        binding.composeMiniPlayer.setContent {
            // The Compose content resolves its dependencies against this device's scope.
            appRoot(scope = { deviceScope.scope }) {
                // The mini player recomposes whenever the player state changes; tapping it opens
                // the expanded player sheet.
                val playerState = playerViewModel.playerState.collectAsState()
                MiniPlayer(
                    playing = playerState.value.miniPlayerState,
                    onMiniPlayerPressed = { showRoutineSheet() },
                    onClose = { playerViewModel.stop() },
                    onSpeakerPressed = { playerViewModel.showOutputControls() },
                )
            }
        }
    }

    /**
     * Update Messages Badge
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun updateMessagesBadge(unreadCount: Int) {
        // A new drawable is created on every update, so the old one is detached first. Otherwise
        // repeated counts would stack badges on the messages button.
        badgeDrawable?.run { BadgeUtils.detachBadgeDrawable(this, toolbar, R.id.messages_btn) }
        badgeDrawable = BadgeDrawable.create(this).apply {
            badgeGravity = BadgeDrawable.TOP_END
            // A count of 0 hides the badge; a count of 3, for example, shows the badge with 3.
            isVisible = unreadCount > 0
            number = unreadCount
            backgroundColor = ContextCompat.getColor(this@RiotRemoteActivity, R.color.badge_red)
        }

        // attach the BadgeDrawable to the messages menu item
        BadgeUtils.attachBadgeDrawable(badgeDrawable!!, toolbar, R.id.messages_btn)
    }

    /**
     * Show Routine Remote Bottom Sheet and the full player in-app education
     */
    private fun showRoutineSheet() {
        // The tag identifies this sheet in the fragment manager. The education check runs right
        // after, so its activity can open over the sheet.
        RoutineRemoteBottomSheet
            .newInstance(iotDevice)
            .show(supportFragmentManager, "RoutineRemoteBottomSheet")
        handleFullPlayerPelbeTix()
    }

    companion object {

        /**
         * The same key is used to write the device in `createIntent` and to read it back in
         * `iotDevice`.
         */
        private const val EXTRA_IOT_DEVICE = "RiotRemoteActivity.extra.iot_device"

        /**
         * Creates intent of the [RiotRemoteActivity]
         */
        fun createIntent(context: Context, ioTDevice: IoTDevice, uri: Uri?): Intent {
            // A null `uri` is allowed; it leaves the intent without data, so `onCreate` simply
            // shows the home fragment.
            return context.intentFor<RiotRemoteActivity>(EXTRA_IOT_DEVICE to ioTDevice.toParcelable())
                .setData(uri)
        }
    }
}
