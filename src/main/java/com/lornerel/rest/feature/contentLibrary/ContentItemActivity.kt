/*
 * Shows one content item for a bound IoT device, with a product-specific detail fragment, a hero
 * image, a cast button, remote controls and an optional Compose mini player. Launcher.newIntent
 * writes the device, item, series list and flags as intent extras, and the lazy properties read
 * them back on first access. On first creation onCreate logs a page view and adds the fragment; on
 * every creation it wires the views and observers. observeCastState writes castVisible and
 * invalidates the menu, and onPrepareOptionsMenu then reads that flag. ContentItemResultContract
 * launches the screen for a result and reads a ContentItem back from it.
 */
package com.lornerel.rest.feature.contentLibrary

import app.analytics.LogPageViewed
import app.analytics.ScreenName
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import app.iot.IoTDeviceBoundActivity
import app.device.settings.MiniPlayerTranslator
import app.device.settings.SoundCardViewModel
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.data.model.ContentSeriesItem
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.R
import app.databinding.ContentActivityBinding
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.remote.evvaVik.CastDeviceBottomSheet
import com.lornerel.rest.feature.remote.restore.viewModel.MiniPlayerData
import com.lornerel.rest.feature.remote.riot.RoutineRemoteBottomSheet
import com.squareup.picasso.Picasso
import app.device.connectivity2.PlayerController
import app.device.connectivity2.ScopedIotDeviceBoundViewModel
import app.device4.HatchDevice
import app.di2.toIoTDeviceScope
import com.lornerel.rest.base.extensions.scopedViewModel
import app.extensions.combine
import app.extensions.lazyBooleanExtra
import app.extensions.orEmpty
import app.routine4.IoTDevice
import kotlinx.coroutines.launch
import domain.mapping.toParcelable
import app.media.MediaPlayerManager
import miniplayer.MiniPlayer
import androidx.compose.runtime.collectAsState
import belrivel.BelriVelViewModel
import androidx.core.os.bundleOf
import org.koin.android.ext.android.inject
import app.composables2.HatchAppRoot
import com.lornerel.rest.base.delegates.viewBinding

/**
 * Supplies iotDevice, deviceInfo, toolbar and displayHomeAsUpEnabled to IoTDeviceBoundActivity,
 * all derived from the intent extras and the scoped device view model.
 */
class ContentItemActivity : IoTDeviceBoundActivity() {

    private val binding: ContentActivityBinding by viewBinding(ContentActivityBinding::inflate)

    private val logPageViewed: LogPageViewed by inject()
    private val picasso: Picasso by inject()

    /**
     * Read on first access: API 33+ uses the typed getParcelable overload and older versions use
     * the untyped one. A missing extra makes requireNotNull throw IllegalArgumentException, so the
     * activity must be launched through newIntent.
     */
    private val iotDeviceParcelable: IoTDeviceParcelable by lazy {
        val key = "ContentItemActivity.extra.iot_device"
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            intent?.extras.orEmpty().getParcelable(key, IoTDeviceParcelable::class.java)
        } else {
            intent?.extras.orEmpty().getParcelable<IoTDeviceParcelable>(key)
        }
        requireNotNull(parcelable) { "missing intent extra with key: $key" }
    }
    override val iotDevice: IoTDevice
        get() = iotDeviceParcelable

    /**
     * Same lookup as the device extra; it throws on first access if the caller left the item out.
     */
    private val contentItem: ContentItem by lazy {
        val key = "ContentItemActivity.extra.content_item"
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            intent?.extras.orEmpty().getParcelable(key, ContentItem::class.java)
        } else {
            intent?.extras.orEmpty().getParcelable<ContentItem>(key)
        }
        requireNotNull(parcelable) { "missing intent extra with key: $key" }
    }

    /**
     * Passed to every fragment; when true it also suppresses the Compose mini player, and it
     * suppresses the remote controls unless overrideAndShowMiniPlayer is set.
     */
    private val finishOnResult by lazyBooleanExtra(
        "ContentItemActivity.arg.finish_on_result",
        false
    )

    // Read from the intent on every access.
    private val miniPlayerData: MiniPlayerData?
        get() = intent?.extras?.getParcelable("ContentItemActivity.extra.mini_player_data")

    /**
     * Lets setupRemoteControls wire the info panel even when finishOnResult is true; the result
     * contract sets it whenever miniPlayerData is non-null.
     */
    private val overrideAndShowMiniPlayer by lazyBooleanExtra(
        "ContentItemActivity.extra.override_and_show_mini_player",
        false
    )

    /**
     * Unlike the device and item extras, a missing list is tolerated and becomes empty; newIntent
     * writes null here when contentItem.children is null.
     */
    private val contentSeriesItems: List<ContentSeriesItem> by lazy {
        val key = "ContentItemActivity.extra.content_series_items"
        val list = if (Build.VERSION.SDK_INT >= 33) {
            intent?.extras?.getParcelableArrayList(key, ContentSeriesItem::class.java)
        } else {
            intent?.extras?.getParcelableArrayList<ContentSeriesItem>(key)
        }
        list ?: emptyList()
    }

    // The device's own view model from its scope (ScopedDeviceSetupDefinition).
    private val deviceViewModel: ScopedIotDeviceBoundViewModel by scopedViewModel({ iotDeviceParcelable.toIoTDeviceScope() })

    /**
     * Same object as deviceViewModel, typed as HatchDevice; deviceInfo, the layout bindings and
     * the cast checks all read through it.
     */
    private val remoteController: HatchDevice
        get() = deviceViewModel

    private val mediaPlayerManager: MediaPlayerManager by inject()

    /**
     * Built only for products whose superIot flag is set, otherwise null, in which case
     * setupComposeMiniPlayer draws nothing inside HatchAppRoot.
     */
    private val superIotViewModel: BelriVelViewModel? by lazy {
        iotDeviceParcelable
            .takeIf { it.product.superIot }
            ?.let { device ->
                scopedViewModel<BelriVelViewModel>({ device.toIoTDeviceScope() }).value
            }
    }

    /**
     * Written by observeCastState and read by onPrepareOptionsMenu; it starts false, so the cast
     * item stays hidden until the first emission.
     */
    private var castVisible = false

    // Scoped devices have no cast session.
    private val remoteSession: SoundCardViewModel? by lazy {
        // For any other device a MiniPlayerTranslator is built, and each time its shouldTurnOnLive
        // emits, a CastDeviceBottomSheet is shown with the device name and the emitted value,
        // observed on this activity's lifecycle.
        when (val device = remoteController) {
            is ScopedIotDeviceBoundViewModel -> null
            else -> MiniPlayerTranslator(
                device, playerController, mediaPlayerManager
            ).apply {
                shouldTurnOnLive.observe(this@ContentItemActivity) {
                    CastDeviceBottomSheet.newInstance(iotDeviceParcelable.name, it)
                        .show(supportFragmentManager, "CastDeviceBottomSheet")
                }
            }
        }
    }

    /**
     * Constant true, returned by displayHomeAsUpEnabled.
     */
    private val forceBackButton = true

    /**
     * When the last back-stack entry is popped, this clears the coordinator background and shows
     * the content root again; the insets listener uses that visibility to choose between a toolbar
     * margin and view padding.
     */
    private val backStackListener = FragmentManager.OnBackStackChangedListener {
        if (supportFragmentManager.backStackEntryCount == 0) {
            binding.coordinator.background = null
            binding.contentRoot.visibility = View.VISIBLE
        }
    }

    /**
     * Null whenever remoteSession is null or is not a MiniPlayerTranslator; it is bound into the
     * layout as the item handler.
     */
    private val remoteTranslator: MiniPlayerTranslator?
        get() = remoteSession as? MiniPlayerTranslator

    /**
     * Throws ClassCastException if the bound device is not a PlayerController;
     * observeCastState reads this on every onCreate.
     */
    private val playerController: PlayerController
        get() = remoteController as PlayerController

    override val deviceInfo: HatchDevice
        get() = remoteController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs only on first creation: after recreation the fragment manager restores the
        // fragment, so neither the fragment nor the page-view log is repeated.
        if (savedInstanceState == null) {
            // Alarm-only items are logged as COLLECTION and all other items as CONTENT_DETAIL.
            val eventType =
                if (contentItem.isAlarmOnly) ScreenName.COLLECTION else ScreenName.CONTENT_DETAIL
            // The log call runs in a coroutine on lifecycleScope, so it is cancelled if the
            // activity is destroyed first.
            lifecycleScope.launch {
                logPageViewed(
                    type = eventType,
                    product = deviceInfo.config,
                    contentId = ContentId.HatchContentId(contentItem.id),
                    contentType = contentItem.type,
                    extent = contentItem.seriesType?.value,
                    macAddress = iotDeviceParcelable.macAddress,
                )
            }

            // RESTORE gets RestoreContentItemFragment, the only one given miniPlayerData;
            // REST_MINI gets EvvaVikContentItemFragment; any other product gets
            // ContentItemFragment. Each tag is the fragment's class name.
            val (fragment, tag) = when (deviceInfo.config) {
                Product.RESTORE -> RestoreContentItemFragment
                    .create(iotDeviceParcelable, miniPlayerData, contentItem, finishOnResult, contentSeriesItems) to "RestoreContentItemFragment"
                Product.REST_MINI -> EvvaVikContentItemFragment.newInstance(iotDeviceParcelable, contentItem, finishOnResult, contentSeriesItems) to "EvvaVikContentItemFragment"
                else -> ContentItemFragment.newInstance(iotDeviceParcelable, contentItem, finishOnResult, contentSeriesItems) to "ContentItemFragment"
            }

            // Added without addToBackStack, so this fragment is not a back-stack entry and
            // backStackListener reacts only to fragments pushed on top of it.
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, fragment, tag)
                .commit()
        }
        // Registered on every onCreate, including after recreation, and removed in onDestroy so it
        // is not kept after the activity ends.
        supportFragmentManager.addOnBackStackChangedListener(backStackListener)

        // These run on every creation because the views and observers they wire do not survive
        // recreation.
        setTitleView(contentItem)
        observeCastState()
        setupRemoteControls()
        setupComposeMiniPlayer()
    }

    private fun setTitleView(item: ContentItem) {
        // Picasso treats item.subtitle as the image location for the hero image.
        picasso.load(item.subtitle).into(binding.heroImage)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_content_item, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        supportFragmentManager.removeOnBackStackChangedListener(backStackListener)
    }

    /**
     * Up behaves like Back, and the cast button calls setPowerOn(false) on remoteSession, doing
     * nothing when there is no session. Both cases return true to mark the event handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }

            R.id.cast_btn -> {
                remoteSession?.setPowerOn(false)
            }

            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Lets content draw under a transparent status bar; the insets listener below then offsets
        // either the toolbar or the coordinator by the status bar height.
        window.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            statusBarColor = Color.TRANSPARENT
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinator) { _, insets ->
            insets.consumeSystemWindowInsets()
        }

        // With the content visible, the toolbar gets a top margin equal to the status bar inset
        // and the coordinator gets no padding. Otherwise the coordinator is padded and the toolbar
        // margin is reset. For example, a 24px inset gives either toolbar topMargin 24 or
        // coordinator top padding 24. Consuming the insets keeps children from applying them
        // again.
        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinator) { view, insets ->
            if (binding.contentRoot.visibility == View.VISIBLE) {
                binding.toolbar.layoutParams = (binding.toolbar.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    topMargin = insets.systemWindowInsetTop
                }
                view.setPadding(0, 0, 0, 0)
            } else {
                binding.toolbar.layoutParams = (binding.toolbar.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = 0
                }
                view.setPadding(0, insets.systemWindowInsetTop, 0, 0)
            }
            insets.consumeSystemWindowInsets()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Visibility comes from castVisible; the icon is tinted teal while playback is local and
        // white otherwise.
        menu.findItem(R.id.cast_btn)?.let {
            it.isVisible = castVisible
            MenuItemCompat.setIconTintList(
                it, ColorStateList.valueOf(
                    if (mediaPlayerManager.isLocalPlayback) {
                        ContextCompat.getColor(this, R.color.teal)
                    } else {
                        Color.WHITE
                    }
                )
            )
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override val displayHomeAsUpEnabled: Boolean
        get() = forceBackButton

    override val toolbar: Toolbar
        get() = binding.toolbar

    private fun setupComposeMiniPlayer() {
        // No mini player is set up when finishOnResult is true.
        if (!finishOnResult) {
            binding.composeView.setContent {
                HatchAppRoot {
                    // collectAsState recomposes MiniPlayer on each playerState emission. Pressing
                    // it opens RoutineRemoteBottomSheet, and requireNotNull throws there if
                    // deviceInfo.status is null.
                    superIotViewModel?.let { player ->
                        MiniPlayer(
                            playing = player.playerState.collectAsState().value.miniPlayerState,
                            onMiniPlayerPressed = {
                                RoutineRemoteBottomSheet.newInstance(
                                    requireNotNull(deviceInfo.status)
                                )
                                    .show(
                                        supportFragmentManager,
                                        "RoutineRemoteBottomSheet"
                                    )
                            },
                            onClose = player::stop,
                            onSpeakerPressed = player::showOutputControls,
                        )
                    }
                }
            }
        }
    }

    private fun setupRemoteControls() {
        // Sends info-panel taps to remoteSession's bottom sheet and binds remoteTranslator and
        // remoteController into the layout; setting lifecycleOwner lets LiveData in the bindings
        // update the views.
        if (!finishOnResult || overrideAndShowMiniPlayer) {
            binding.infoPanel.root.setOnClickListener {
                remoteSession?.bottomSheet?.show(supportFragmentManager, "EvvaVikRemoteBottomSheet")
            }
            binding.setItemHandler(remoteTranslator)
            binding.setItemViewModel(remoteController)
            binding.lifecycleOwner = this
        }
    }

    // The cast button is shown only while the remote reports it as available.
    private fun observeCastState() {
        // The controller's visible flag is its cast availability. Scoped devices have no cast session.
        val playerController = remoteController as? PlayerController ?: return
        // The combining lambda ignores the media player state and maps a null or false
        // availability to false.
        playerController.visible.combine(
            mediaPlayerManager.stateFlow.asLiveData()
        ) { castAvailable, _ -> castAvailable == true }
            .observe(this) {
                // invalidateOptionsMenu leads to onPrepareOptionsMenu, which applies castVisible
                // and re-tints the icon.
                castVisible = it
                invalidateOptionsMenu()
            }
    }

    /**
     * Launch contract whose input is the item to show and whose output is the ContentItem returned
     * under the result key, or null.
     */
    class ContentItemResultContract(
        private val iotDevice: IoTDevice,
        private val miniPlayerData: MiniPlayerData?,
        private val finishOnResult: Boolean,
        private val selectedContentItemId: Long?
    ) : ActivityResultContract<ContentItem, ContentItem?>() {

        /**
         * overrideAndShowMiniPlayer is passed as true exactly when miniPlayerData is non-null.
         */
        override fun createIntent(context: Context, input: ContentItem): Intent =
            newIntent(
                context,
                iotDevice,
                input,
                miniPlayerData,
                finishOnResult,
                miniPlayerData != null,
                selectedContentItemId
            )

        override fun parseResult(resultCode: Int, intent: Intent?): ContentItem? =
            if (resultCode == -1) {
                intent?.getParcelableExtra<ContentItem>("ContentLibraryFragment.result.content_item")
            } else {
                null
            }
    }

    companion object Launcher {

        /**
         * Writes the extras that the lazy properties read. Children are copied into an ArrayList
         * so the bundle can hold them, and null children leave the series extra null.
         */
        fun newIntent(
            context: Context,
            iotDevice: IoTDevice,
            contentItem: ContentItem,
            miniPlayerData: MiniPlayerData? = null,
            finishOnResult: Boolean = false,
            overrideAndShowMiniPlayer: Boolean = false,
            selectedContentItemId: Long? = null
        ): Intent = Intent(context, ContentItemActivity::class.java).putExtras(bundleOf(
            "ContentItemActivity.extra.iot_device" to iotDevice.toParcelable(),
            "ContentItemActivity.extra.content_item" to contentItem,
            "ContentItemActivity.extra.mini_player_data" to miniPlayerData,
            "ContentItemActivity.arg.finish_on_result" to finishOnResult,
            "ContentItemActivity.extra.content_series_items" to contentItem.children?.let { ArrayList(it) },
            "ContentItemActivity.extra.selected_content_item_id" to selectedContentItemId,
            "ContentItemActivity.extra.override_and_show_mini_player" to overrideAndShowMiniPlayer
        ))
    }
}
