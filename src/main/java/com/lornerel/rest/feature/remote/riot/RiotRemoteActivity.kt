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
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.lornerel.rest.base.delegates.viewBinding
import zaltelio.Callback2
import com.lornerel.lib.domain.entity.content.ContentItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.DeviceType
import co.vallenor.rest.domain.model.OnboardingStep
import colors.miniPlayerBackground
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
import com.lornerel.rest.feature.remote.MigrationCardLauncher
import com.lornerel.rest.feature.remote.ToddlerLockSettingsActivity
import com.lornerel.rest.feature.remote.restore.viewModel.MessagesViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreViewModel
import com.lornerel.rest.feature.remote.superIot.EditFormActivity
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import com.lornerel.rest.feature.settings.SettingsActivity
import app.routine4.IoTDevice
import app.tracking.AnalyticsTracker
import app.extensions.orEmpty
import app.extensions.selectItem
import org.jetbrains.anko.intentFor
import app.iot.ScopedActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.Logger
import miniplayer.MiniPlayerRow
import nps2.NpsViewModel
import onboarding3.ProgressiveOnboardingUseCase
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import domain.mapping.toParcelable
import app.paywall2.PaywallIntentFactory
import paywall3.PlacementType
import player.PlayerViewModel
import prompts.NotificationPrompter
import app.device.settings.EditStepType
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.api.AppPreferences
import sounds.SoundType
import app.airship.ProductHomeTagger
import app.composables2.appRoot
import co.vallenor.rest.usecase.logging.PageViewSource

/**
 * Hosts the remote screen: bottom navigation, fragment switching, and deep links.
 */
class RiotRemoteActivity : ScopedActivity(), Callback2 {

    private val binding by viewBinding(ActivityRiotRemoteBinding::inflate)
    /**
     * Read once on first access. Every device-scoped view model and the home tag depend on it, so
     * a missing extra fails the activity as soon as any of them is touched.
     */
    private val iotDevice: IoTDeviceParcelable by lazy {
        val extras = intent?.extras.orEmpty()
        // The typed getParcelable overload only exists from API 33; older releases need the
        // deprecated untyped call.
        val parcelable: IoTDeviceParcelable? = if (Build.VERSION.SDK_INT >= 33) {
            extras.getParcelable(EXTRA_IOT_DEVICE, IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras.getParcelable(EXTRA_IOT_DEVICE)
        }
        // Throws IllegalArgumentException when the extra is absent. createIntent always sets it,
        // so this only fires for intents built some other way.
        requireNotNull(parcelable) { "missing intent extra with key: $EXTRA_IOT_DEVICE" }
    }

    private val playerViewModel: PlayerViewModel by viewModel(parameters = { deviceScope.parameters() })
    private val npsViewModel: NpsViewModel by viewModel(parameters = { deviceScope.parameters() })
    private val restoreViewModel: RestoreViewModel by viewModel(parameters = { deviceScope.parameters() })
    private val progressiveOnboarding: ProgressiveOnboardingUseCase by inject()
    private val notificationPrompter: NotificationPrompter by inject()
    private val preferences: AppPreferences by inject()
    private val migrationCardLauncher: MigrationCardLauncher by inject()
    private val paywallIntentFactory: PaywallIntentFactory by inject()
    /**
     * Derived from iotDevice, so the view models below share this device's parameters.
     */
    private val deviceScope: IoTDeviceScope by lazy { iotDevice.toIoTDeviceScope() }
    override val deviceRepository: IoTDevice get() = iotDevice
    override val deviceComponent: IoTDeviceScope get() = deviceScope
    private val analytics: AnalyticsTracker by inject()
    private val messagesViewModel: MessagesViewModel by viewModel(parameters = { deviceScope.parameters() })
    override val displayHomeAsUpEnabled: Boolean = true
    private val productHomeTagger: ProductHomeTagger by inject()

    private var badgeDrawable: BadgeDrawable? = null

    override val toolbar: Toolbar
        get() = binding.toolbarInclude.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.setAppSettings(preferences.appSettings)
        binding.lifecycleOwner = this

        productHomeTagger.applyHomeTag(iotDevice.product)

        // Only on a fresh start. After recreation the fragment manager restores the shown
        // fragment, and the deep link has already been handled, so replacing again would duplicate
        // work.
        if (savedInstanceState == null) {
            val uriFromIntent = intent.data
            // this will handle any deep-link and potentially replace the home fragment with an activity
            val handledDeepLink = uriFromIntent != null && handleDeepLink(
                uriFromIntent,
                intent,
            )

            if (!handledDeepLink) showHomeFragment()
        }
        binding.bottomNavigationView.setOnNavigationItemSelectedListener(onNavItemSelected)

        // Observe unread messages count and update the Badge
        observeUnreadMessagesCount()

        // Setup Compose Mini Player
        setupComposeMiniPlayer()

        // A sheet restored after recreation keeps this tag, so this check keeps a second copy from
        // being stacked on top of it.
        if (supportFragmentManager.findFragmentByTag("RoutineRemoteBottomSheet") == null) {
            lifecycleScope.launch {
                // Waits 800 ms before asking whether beacons should be shown, so the sheet opens
                // after the screen has settled.
                delay(800)
                // The activity may have saved its state during the delay. show() commits a
                // transaction, and committing after state is saved throws.
                if (supportFragmentManager.isStateSaved) return@launch
                if (playerViewModel.beaconsShowRequested()) {
                    RoutineRemoteBottomSheet
                        .newInstance(iotDevice)
                        .show(supportFragmentManager, "RoutineRemoteBottomSheet")
                }
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Menu preparation can happen before the next flow emission, so the current unread count
        // is applied here as well.
        updateMessagesBadge(messagesViewModel.unreadCount.value)

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRestart() {
        super.onRestart()

        // onRestart runs only when coming back from stopped, so the first launch never prompts
        // here.
        if (preferences.isNotificationsEnabled) {
            notificationPrompter.notifyActivityResumed(binding.promptLayout.promptContainer)
        }
    }

    override fun onResume() {
        super.onResume()

        if (npsViewModel.shouldShowSurvey()) {
            startActivity(NPSActivity.createIntent(this, npsViewModel.getProduct(), npsViewModel.getDeviceId()))
        }

        // Collection runs only while STARTED and stops below it. The migration card is offered
        // each time messagesState emits false.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                restoreViewModel.messagesState().collect { hasMessages ->
                    if (!hasMessages) {
                        migrationCardLauncher.showMigrationCard(
                            this@RiotRemoteActivity,
                            iotDevice,
                            PageViewSource.HomePage,
                            deviceHolder.state.value.isActive,
                        )
                    }
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // If the Explore tab is showing, Back returns to Home first. Only from Home does Back
        // leave the activity.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) !is RiotHomeFragment) {
            binding.bottomNavigationView.selectItem(
                R.id.menu_item_home,
                onNavItemSelected,
                false,
            )
            showHomeFragment()
        } else {
            super.onBackPressed()
        }
    }

    override fun onWebDeepLink(uri: Uri): Boolean {
        super.onWebDeepLink(uri)

        showHomeFragment()

        // A missing messageid, or an id getMessage cannot resolve, falls through to the full
        // messages list.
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

        // Returning true marks the link as handled, so onCreate does not also show the home
        // fragment.
        return true
    }

    override fun onUnhandledUri(uri: Uri): Boolean {
        super.onUnhandledUri(uri)

        binding.bottomNavigationView.selectItem(
            R.id.menu_item_explore,
            onNavItemSelected,
            false,
        )
        showLibraryFragment()

        //just show paywall
        lifecycleScope.launch {
            paywallIntentFactory.makePaywallIntent(
                context = this@RiotRemoteActivity,
                ioTDevice = iotDevice,
                source = PageViewSource.HomePage,
                dismissDestination = null,
                placementType = PlacementType.General,
            )
        }

        // clear the handled deep link
        deepLinkIntent.data = null

        return true
    }

    override fun onContentIdDeepLink(uri: Uri, contentId: ContentId?): Boolean {
        super.onContentIdDeepLink(uri, contentId)

        showLibraryFragment()

        // clear the handled deep link
        if (uri.isContentDetailPath) {
            deepLinkIntent.data = null
        }

        binding.bottomNavigationView.selectItem(
            R.id.menu_item_explore,
            onNavItemSelected,
            false,
        )

        // With no content id, the user just lands on the library tab.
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

    override fun onContentDeepLink(
        contentItem: ContentItem,
        contentId: ContentId,
        rawUri: Uri,
    ): Boolean {
        super.onContentDeepLink(contentItem, contentId, rawUri)
        binding.bottomNavigationView.selectItem(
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

        binding.bottomNavigationView.selectItem(
            R.id.menu_item_home,
            onNavItemSelected,
            false,
        )
        showHomeFragment()

        // Paths are matched by prefix. A path that matches nothing still leaves the user on Home.
        when {
            uri.path?.startsWith("favorite/add") == true -> {
                launchAddFavorite()
            }

            uri.path?.startsWith("program/add") == true -> {
                launchAddProgram()
            }

            uri.path?.startsWith("beacon/add") == true -> {
                // A missing type and an unrecognized type are both logged and reported, and
                // nothing is launched.
                if (uri.getQueryParameter("type") != null) {
                    when (uri.getQueryParameter("type")) {
                        "time-for-bed" -> startActivity(BeaconsIntroActivity.createIntent(this, iotDevice))
                        "time-to-rise" -> startActivity(BeaconsIntroActivity.createIntentTimeToRise(this, iotDevice))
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

        binding.bottomNavigationView.selectItem(
            R.id.menu_item_home,
            onNavItemSelected,
            false,
        )
        showHomeFragment()

        // Settings is always opened for an unknown link. Toddler lock is started after it, so it
        // appears on top.
        startActivity(SettingsActivity.createIntent(this, iotDevice, true, uri))

        // Toddler lock
        if (uri.path?.startsWith("toddler-lock") == true) {
            startActivity(ToddlerLockSettingsActivity.createIntent(context = this, iotDevice = iotDevice))
        }

        // clear the handled deep link
        deepLinkIntent.data = null

        return true
    }

    /**
     * Returning false for an unlisted item tells BottomNavigationView not to mark that item as
     * selected.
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
     * Reselecting the current tab does nothing and sends no analytics event, but still returns
     * true so the item stays selected.
     */
    private fun showHome(menuItem: MenuItem): Boolean {
        val isAlreadyInFragment =
            supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? RiotHomeFragment != null
        if (!isAlreadyInFragment) {
            analytics.trackEvent(iotDevice.product, menuItem.title.toString())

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

    private fun showLibrary(menuItem: MenuItem): Boolean {
        val isAlreadyInFragment =
            supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? SuperContentLibraryFragment != null
        if (!isAlreadyInFragment) {
            analytics.trackEvent(iotDevice.product, menuItem.title.toString())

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
     * Unlike showLibrary, this sends no analytics event. Deep links and onComplete use it for
     * switches the user did not tap.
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
     * Sends no analytics event. It is used by onCreate, Back and deep links.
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
     * Completion switches the user to the Explore tab and its library.
     */
    override fun onComplete() {
        binding.bottomNavigationView.selectItem(R.id.menu_item_explore, onNavItemSelected, false)
        showLibraryFragment()
    }

    private fun handleFullPlayerPelbeTix() {
        lifecycleScope.launch {
            // first() takes one snapshot of the steps already shown. Later changes are not
            // observed.
            val shownSteps = progressiveOnboarding.onboardingSteps().first()
            if (!shownSteps.contains(OnboardingStep.FULL_PLAYER_OVERVIEW)) {
                // open in-app education
                val i = PelbeTixActivity.createIntent(
                    this@RiotRemoteActivity,
                    deviceType = DeviceType.KidsPlayer,
                    iotDevice = iotDevice,
                )
                startActivity(i)

                // Marked complete after the launch, so the education screen is shown only once for
                // this step.
                progressiveOnboarding.completeStep(OnboardingStep.FULL_PLAYER_OVERVIEW)
            }
        }
    }

    /**
     * Starts the add favorites flow
     */
    private fun launchAddFavorite() {
        EditFormActivity.launch(
            context = this,
            iotDevice = iotDevice,
            editableParams = EditableParams.Routine.Add(
                type = EditStepType.FAVORITE,
                sound = SoundType.FAVORITE,
            ),
        )
    }

    /**
     * Starts the add program flow
     */
    private fun launchAddProgram() {
        EditFormActivity.launch(
            context = this,
            iotDevice = iotDevice,
            editableParams = EditableParams.Routine.Add(
                type = EditStepType.PROGRAM,
                sound = SoundType.PROGRAM,
            ),
        )
    }

    /**
     * Observes unread messages count and updates the badge
     */
    private fun observeUnreadMessagesCount() {
        // Badge updates stop while the activity is below STARTED and resume with the latest count.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                messagesViewModel.unreadCount
                    .collect(::updateMessagesBadge)
            }
        }
    }

    /**
     * Sets up Compose Mini Player
     */
    private fun setupComposeMiniPlayer() {
        binding.composeMiniPlayer.setContent {
            appRoot {
                Box(modifier = Modifier.background(miniPlayerBackground)) {
                    // The mini player recomposes whenever the expanded player state changes.
                    val playerState = playerViewModel.ixbeLorState.collectAsState()
                    MiniPlayerRow(
                        playerState = playerState.value.nowPlaying,
                        onMenuClick = { showRoutineSheet() },
                        onPauseClick = { playerViewModel.stop() },
                        onClose = {},
                    )
                }
            }
        }
    }

    /**
     * Update Messages Badge
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun updateMessagesBadge(unreadCount: Int) {
        // The old badge is detached before a new one is made, so only one badge is ever attached
        // to the messages button.
        badgeDrawable?.run { BadgeUtils.detachBadgeDrawable(this, toolbar, R.id.messages_btn) }
        badgeDrawable = BadgeDrawable.create(this).apply {
            badgeGravity = BadgeDrawable.TOP_END
            // A count of zero hides the badge instead of showing "0".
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
        // Uses the same tag that onCreate checks, so a later recreation will not add a duplicate
        // sheet.
        RoutineRemoteBottomSheet
            .newInstance(iotDevice)
            .show(supportFragmentManager, "RoutineRemoteBottomSheet")
        handleFullPlayerPelbeTix()
    }

    companion object {

        /**
         * The same key is used when writing the extra in createIntent and reading it in iotDevice.
         */
        private const val EXTRA_IOT_DEVICE = "RiotRemoteActivity.extra.iot_device"

        /**
         * Creates intent of the [RiotRemoteActivity]
         */
        fun createIntent(context: Context, ioTDevice: IoTDevice, uri: Uri?): Intent {
            // The uri becomes intent.data, which onCreate passes to handleDeepLink. A null uri
            // means the home fragment is shown.
            return context.intentFor<RiotRemoteActivity>(EXTRA_IOT_DEVICE to ioTDevice.toParcelable())
                .setData(uri)
        }
    }
}
