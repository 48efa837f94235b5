/*
 * Shows a device's content library as a two-column grid, with either curated rows or the items of
 * one selected tag, and returns the item the user picks to the hosting activity as its result. The
 * library view model loads content whenever the device profile reports a new library version. Its
 * LiveData then feed the tag chips, the curated rows and the per-tag lists. The device remote's
 * profile stream drives which item is marked as playing. Clicks either play content on the device,
 * preview it with the mini player's sound and color, open the detail activity, or record a
 * selection. The selected item and mini player data are kept in the arguments bundle, so every
 * read and write goes through that bundle.
 */
package com.lornerel.rest.feature.contentLibrary

import analytics.bridge.MultiProviderAnalytics
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.mapping.InterruptionFilter
import app.analytics.LogPageViewed
import app.analytics.ScreenName
import app.analytics.ScreenSourceId
import app.analytics.amplitudeValue
import app.analytics.logContentSelected
import app.api.ContentLibraryRepository
import app.content.CuratedContentItems
import app.contentlibrary.adapter.ContentAdapter
import app.contentlibrary.adapter.UpsellBanner
import app.contentlibrary.viewmodel.LibraryViewModel
import app.core.launchCoroutine
import app.device.connectivity2.PlayerController
import app.di2.toIoTDeviceScope
import app.mapper.toDataItem
import app.paywall2.LaunchPaywallCoroutine
import app.paywall2.PaywallIntentFactory
import app.routine.Program2
import app.routine.Routine2
import app.routine4.IoTDevice
import app.sounds.AccessTier
import app.trigger.TriggerType
import app.ui.adapters.setVisibleOrGone
import app.ui2.AlertDialogFragment
import app.ui6.lazyBooleanArg
import app.ui6.lazyBooleanArgOrDefault
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentItem3
import co.vallenor.rest.domain.model.Marker
import co.vallenor.rest.domain.model.Preset2
import co.vallenor.rest.domain.model.Preset2.PresetType as ContentType
import co.vallenor.rest.domain.usesLorvoTix
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.lornerel.rest.R
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.databinding.FragmentContentLibraryBinding
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.domain.model.StepColor
import com.lornerel.rest.domain.model.StepSound
import com.lornerel.rest.feature.remote.restore.viewModel.MiniPlayerData
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreContentType
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.applyContentItem
import device.state.NightlightDeviceState
import domain.mapping.toParcelable
import extensions.toTag
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.datetime.toJavaLocalDate
import org.koin.android.ext.android.inject
import paywall3.PlacementType
import subscription.ui.SubscriptionPackage
import ui.player.BaseFragment

class ContentLibraryFragment : BaseFragment(R.layout.fragment_content_library) {

    companion object {

        /**
         * Content types are stored as enum names and turned back into enums by the contentTypes
         * getter. The device is stored in parcelable form. The title is a string resource id that
         * onViewCreated sets on the activity.
         */
        fun newInstance(
            iotDevice: IoTDevice,
            contentTypes: List<ContentType>,
            title: Int,
            selectedContentItem: ContentItem? = null,
            contentFilter: InterruptionFilter? = null,
            miniPlayerData: MiniPlayerData? = null,
            showUpsellOnEveryTag: Boolean = false,
            showPlayAction: Boolean? = null,
            finishOnResult: Boolean = false
        ): ContentLibraryFragment {
            return ContentLibraryFragment().apply {
                arguments = bundleOf(
                    "ContentLibraryFragment.arg.mini_player_data" to miniPlayerData,
                    "ContentLibraryFragment.arg.title" to title,
                    "ContentLibraryFragment.arg.iot_device" to iotDevice.toParcelable(),
                    "ContentLibraryFragment.arg.content_filter" to contentFilter,
                    "ContentLibraryFragment.arg.show_play_action" to showPlayAction,
                    "ContentLibraryFragment.arg.finish_on_result" to finishOnResult,
                    "ContentLibraryFragment.arg.selected_content_item" to selectedContentItem,
                    "ContentLibraryFragment.arg.content_types" to contentTypes.map { it.name },
                    "ContentLibraryFragment.arg.show_upsell_on_every_tag" to showUpsellOnEveryTag
                )
            }
        }
    }

    private val binding by viewBinding(FragmentContentLibraryBinding::bind)

    private val contentRepository: ContentLibraryRepository by inject()

    private val analytics: MultiProviderAnalytics by inject()

    /**
     * onDeviceState feeds this flow the device's sound id or color id, and the value is
     * looked up as a content id. Null means nothing is playing.
     */
    private val playingContentIdFlow = MutableStateFlow<Long?>(null)
    /**
     * mapLatest cancels a repository lookup that is still running when a newer id arrives. A null
     * id gives null without a lookup, and an id the repository does not know also gives null. The
     * flow is shared eagerly in the fragment's scope with a replay of 1, so a view created later
     * gets the last looked-up item at once.
     */
    private val currentlyPlayingContent: SharedFlow<ContentItem?> =
        playingContentIdFlow.mapLatest {
            it?.let { id -> contentRepository.getContentById(id)?.toDataItem() }
        }.shareIn(lifecycleScope, SharingStarted.Eagerly, 1)

    private val iotDeviceLazy: IoTDeviceParcelable by lazy {
        // The not-null assertion throws if the argument is absent. newInstance always sets it.
        requireArguments().getParcelable<IoTDeviceParcelable>("ContentLibraryFragment.arg.iot_device")!!
    }

    private val showUpsellOnEveryTag: Boolean by lazyBooleanArgOrDefault("ContentLibraryFragment.arg.show_upsell_on_every_tag", false)

    /**
     * Stays null when the caller passed no value, and is handed to the adapter as is.
     */
    private val showPlayAction: Boolean? by lazyBooleanArg("ContentLibraryFragment.arg.show_play_action")

    private val finishOnResult: Boolean by lazyBooleanArgOrDefault("ContentLibraryFragment.arg.finish_on_result", false)

    /**
     * The device's remote from its scope (RestoreRemoteViewModelFactory): it plays, previews and
     * selects content and reports the device state.
     */
    private val miniPlayerRemoteLazy: RestoreRemoteViewModel by scopedViewModel({ iotDeviceLazy.toIoTDeviceScope() })

    // Defined in the device scope (NotificationViewModelFactory).
    private val viewModelLazy: LibraryViewModel by scopedViewModel({ iotDeviceLazy.toIoTDeviceScope() })

    private val logPageViewed: LogPageViewed by inject()

    /**
     * Created once per fragment, so it outlives the view and is attached again to each new
     * RecyclerView in setupRecyclerView.
     */
    private val adapter = ContentAdapter()

    /**
     * -1 means no pending scroll. A deep link with altTagId sets it, and it is cleared once the
     * row for that tag has been scrolled to.
     */
    private var pendingTagId = -1L

    private val previewHelperLazy: PaywallIntentFactory by inject()

    /**
     * Assigned in onCreate, because activity result registration has to happen before the fragment
     * starts. Every launch goes through the detail activity contract.
     */
    private lateinit var contentSelectionContractLauncher: ActivityResultLauncher<ContentItem>

    /**
     * A null result, as when the detail activity closes without a choice, changes nothing.
     * Otherwise the selection is written to the arguments, the adapter and the mini player data,
     * then set as the activity's OK result. The activity finishes only when finishOnResult was
     * requested.
     */
    private val onContentSelected = ActivityResultCallback<ContentItem?> { item ->
        if (item != null) {
            selectedContentItem = item
            adapter.setSelectedContentItem(item)
            updateMiniPlayerContent(item)

            requireActivity().setResult(
                Activity.RESULT_OK,
                Intent().apply { putExtra("ContentLibraryFragment.result.content_item", item) }
            )

            if (finishOnResult) {
                requireActivity().finish()
            }
        }
    }

    private val itemClickListener = object : ContentAdapter.ContentClickListener {

        // Looks for the chip whose tag holds a ContentItem3 with the same id. Checking it fires
        // tagCheckedListener, which selects the tag in the view model. Nothing happens if no chip
        // matches, for example when chips were never built, or if that chip is already checked.
        override fun onTagClick(tag: ContentItem3) {
            analytics.trackSeeAll(Product.RESTORE, tag.toTag())

            // Set the selected tag chip
            val correspondingChip = binding.tagsGroup.children.find {
                it.tag.let { nullableTag -> (nullableTag as? ContentItem3)?.id == tag.id }
            }

            if (correspondingChip != null && binding.tagsGroup.checkedChipId != correspondingChip.id) {
                binding.tagsGroup.check(correspondingChip.id)
            }
        }

        override fun onContentItemClick(view: View, contentItem: ContentItem) {
            // Sounds and wind-downs open the detail activity. Every other type is handled directly
            // in this screen.
            if (contentItem.type == ContentType.WIND_DOWN || contentItem.type == ContentType.SOUND) {
                contentSelectionContractLauncher.launch(contentItem)
            } else {
                handleContentSelected(contentItem)
            }
        }

        override fun onBannerClick(view: View) {
            // The paywall runs as a coroutine in the fragment's lifecycle scope, so it is
            // cancelled if the fragment is destroyed.
            val paywallLauncher = LaunchPaywallCoroutine(
                previewHelperLazy,
                requireActivity(),
                iotDeviceLazy,
                ScreenSourceId.ContentLibrary,
                null,
                PlacementType.General
            )
            lifecycleScope.launch { paywallLauncher(this) }
        }

        override fun onContentItemPlayClick(
            view: View,
            contentItem: ContentItem,
            isHatchPremiumMember: Boolean
        ) {
            // Without both a mini player color and a sound, the item is played on the device.
            // Otherwise it is applied to the mini player data first, so the preview reads the
            // sound and color that result from that item. The preview needs the sound, the color,
            // and the mini player's control source and content type. Any that is missing makes
            // checkNotNull throw IllegalStateException.
            if (selectedColor == null && sound == null) {
                handleContentItem(contentItem, isHatchPremiumMember)
            } else {
                updateMiniPlayerContent(contentItem)

                val remote = miniPlayerRemote
                val previewSound = checkNotNull(sound) { "You need a sound to preview" }
                val previewColor = checkNotNull(selectedColor) { "You need a color to preview" }
                val appControlSource = checkNotNull(miniPlayerData?.appControlSource) { "This should be here to preview" }
                val contentType = checkNotNull(miniPlayerData?.contentType) { "This should be here to preview" }
                remote.preview(
                    previewSound,
                    previewColor,
                    appControlSource,
                    contentType,
                    isHatchPremiumMember
                )

                // The item is only recorded as the selection and returned as the result when the
                // user may use it: free items always, paid items only for members. For other items
                // only the preview runs.
                if (
                    contentItem.tierType == AccessTier.FREE
                    || (contentItem.tierType == AccessTier.PAID && isHatchPremiumMember)
                ) {
                    analytics.logContentSelected(
                        product = Product.RESTORE,
                        contentItemId = ContentId.HatchContentId(contentItem.id),
                        analyticsFeature = contentItem.type?.amplitudeValue(),
                        tagIds = contentItem.tagIds,
                    )

                    activity?.setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra("ContentLibraryFragment.result.content_item", contentItem)
                    )
                    selectedContentItem = contentItem
                    adapter.setSelectedContentItem(contentItem)
                }
            }
        }
    }

    /**
     * The subscription package goes to the adapter only when the screen mixes sounds and
     * wind-downs. For example, [SOUND, WIND_DOWN] passes the first package, while [COLOR] passes
     * null.
     */
    private val stateObserver = Observer<SubscriberInfo> {
        val firstProduct = it.packages.firstOrNull() as? SubscriptionPackage
        val isMixedContent = contentTypes.containsAll(listOf(ContentType.SOUND, ContentType.WIND_DOWN))

        adapter.updatePremium(
            isHatchPremiumMember = it.isHatchPremiumMember,
            hbPackage = if (isMixedContent) firstProduct else null
        )
    }

    /**
     * A single-selection group reports NO_ID when its check is cleared, and that is ignored. The
     * cast relies on createTagChip having stored the ContentItem3 in each chip's tag.
     */
    private val tagCheckedListener =
        ChipGroup.OnCheckedChangeListener { group, checkedId ->
            if (checkedId == View.NO_ID) return@OnCheckedChangeListener

            val chip: Chip = group.findViewById(checkedId) ?: return@OnCheckedChangeListener
            val tag = chip.tag as ContentItem3
            analytics.trackTagTapped(viewModelLazy.currentProduct, tag.toTag())
            viewModelLazy.selectTag(tag.id)

            binding.tagsScrollView.run {
                // Posted so the chip's position and the scroll view's width are read after layout.
                // Example: chip x 400 and width 100 in a 300-wide scroll view scroll to 300, which
                // puts the chip's center at the view's center.
                post {
                    // Center the checked chip in the scroll view
                    smoothScrollTo(chip.x.toInt() - width / 2 + chip.width / 2, 0)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The contract captures the device, the mini player data, finishOnResult and the selected
        // item's id as they are when the fragment is created.
        contentSelectionContractLauncher =
            registerForActivityResult(
                ContentItemActivity.ContentItemResultContract(
                    iotDeviceLazy,
                    miniPlayerData,
                    finishOnResult,
                    selectedContentItem?.id
                ),
                onContentSelected
            )

        // repeatOnLifecycle cancels loading on STOP and loads again on each return to STARTED.
        // The library is loaded for the device's library version, and again when it changes.
        lifecycleScope.launch {
            // This runs in the fragment's lifecycle, not the view's, so it keeps working across
            // view recreation. distinctUntilChanged skips profile updates that keep the same
            // version. However, each return to STARTED starts a new collection and so loads again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                miniPlayerRemoteLazy.observeProfile()
                    .map { it.libraryVersion }
                    .distinctUntilChanged()
                    .collect { libraryVersion ->
                        // Read once so the same product goes to the load and usesLorvoTix.
                        val product = miniPlayerRemoteLazy.config
                        viewModelLazy.fetchContentLibraryBy(
                            iotDeviceLazy.macAddress,
                            contentTypes,
                            contentFilter,
                            product,
                            libraryVersion?.toJavaLocalDate(),
                            product.usesLorvoTix()
                        )
                    }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start so a deep link that reached an already running activity is also
        // applied.
        readDeepLinkTags()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only on first creation, so a restored fragment does not log the page view again.
        if (savedInstanceState == null) {
            lifecycleScope.launchCoroutine {
                logPageViewed(
                    ScreenName.CONTENT_LIBRARY,
                    viewModelLazy.currentProduct,
                    contentTypes = contentTypes,
                    macAddress = deviceId
                )
            }
        }

        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // Set title in the toolbar once
        activity?.setTitle(requireArguments().getInt("ContentLibraryFragment.arg.title"))

        setupRecyclerView(view)

        // Updates the adapter's premium state whenever the subscriber info changes, using
        // stateObserver.
        viewModelLazy.currentProductState.observe(viewLifecycleOwner, stateObserver)

        observeViewModel()

        // Device state is collected only while the view is started, and each state goes through
        // onDeviceState.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                miniPlayerRemoteLazy.observeProfile().collect(::onDeviceState)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                currentlyPlayingContent.collect { adapter.setPlayingContentItem(it) }
            }
        }

        // Evaluated once, when the view is created: the button shows only when the activity should
        // finish on a result and the current selection is a color.
        binding.buttonLayout.setVisibleOrGone(
            finishOnResult && selectedContentItem?.type == ContentType.COLOR
        )
        // The result has already been set by the selection, so finishing returns it.
        binding.selectButton.setOnClickListener { activity?.finish() }
    }

    private fun setupRecyclerView(view: View) {
        adapter.clickListener = itemClickListener
        adapter.setSelectedContentItem(selectedContentItem)
        adapter.setShowPlayAction(showPlayAction)

        binding.contentListView.apply {
            // Two columns. The adapter's spanSizeLookup decides which rows take the full width.
            layoutManager = GridLayoutManager(view.context, 2, RecyclerView.VERTICAL, false).apply {
                spanSizeLookup = this@ContentLibraryFragment.adapter.spanSizeLookup
            }

            setHasFixedSize(true)
            itemAnimator = null

            adapter = this@ContentLibraryFragment.adapter
        }
    }

    /**
     * Example: tagId=12&altTagId=34 selects tag 34 and leaves a pending scroll to the curated row
     * for tag 12. tagId=12 alone only selects tag 12. An altTagId without a tagId, or a value that
     * is not a number, does nothing.
     */
    private fun readDeepLinkTags() {
        // RHBActivity keeps the latest intent (onNewIntent sets it), so a deep link delivered to
        // a running activity is read here too.
        val intent = activity?.intent
        val data: Uri? = intent?.data

        val tagId: Long? = data?.getQueryParameter("tagId")?.toLongOrNull()
        val altTagId: Long? = data?.getQueryParameter("altTagId")?.toLongOrNull()

        if (tagId != null) {
            // Clearing the data consumes the link, so the next onStart does not apply it again.
            intent?.data = null

            viewModelLazy.selectTag(altTagId ?: tagId)

            if (altTagId != null) {
                setPendingTagId(tagId)
            }
        }
    }

    private fun observeViewModel() {
        // The selected tag is worked out from the current selection each time items arrive.
        // onContentItemsLoaded only builds chips on the first non-empty pass.
        viewModelLazy.contentItemsByTag.observe(viewLifecycleOwner) { contentItemsByTag ->
            onContentItemsLoaded(viewModelLazy.findSelectedTagId(selectedContentItem), contentItemsByTag)
        }

        viewModelLazy.forYouTagCuratedTagList.observe(viewLifecycleOwner) {
            onCuratedTagsLoaded(it)
        }

        viewModelLazy.contentItemsForCurrentTag.observe(viewLifecycleOwner) { (currentTag, contentItems) ->
            onTagsLoaded(contentItems, currentTag)
        }
    }

    /**
     * Chips are built only while the group is empty, so later emissions never rebuild or reorder
     * them. The row shows only when a tag is selected and there is more than one tag. Tags with no
     * items get no chip.
     */
    private fun onContentItemsLoaded(
        selectedTagId: Long?,
        tags: Map<ContentItem3, List<Marker>>
    ) {
        with(binding.tagsGroup) {
            if (childCount == 0) {
                val shouldShow = selectedTagId != null && tags.size != 1
                binding.tagsScrollView.isVisible = shouldShow

                if (shouldShow) {
                    // Clear the current listener in order to avoid creating new tracking events
                    // when restoring the selected chip
                    setOnCheckedChangeListener(null)

                    for ((key, _) in tags.filter { it.value.isNotEmpty() }) {
                        addView(createTagChip(key).also { chip ->
                            binding.tagsGroup.post {
                                if (selectedTagId != null && key.id == selectedTagId) {
                                    setOnCheckedChangeListener(null)
                                    binding.tagsGroup.check(chip.id)
                                    setOnCheckedChangeListener(tagCheckedListener)
                                }
                            }
                        })
                    }

                    // Re-register tags selection listener
                    setOnCheckedChangeListener(tagCheckedListener)
                }
            }
        }
    }

    /**
     * Scrolls to the curated row of the pending tag when the adapter has it, and otherwise to the
     * top. Example: pending tag 12 found at index 3 scrolls to 3 and clears the pending id. A tag
     * that is not found stays pending for the next load.
     */
    private fun scrollToSelectedTag() {
        var selectedTagPosition = 0

        if (pendingTagId != -1L) {
            val index = adapter.findIndex { content ->
                (content as? CuratedContentItems)?.tag?.id == pendingTagId
            }
            if (index != RecyclerView.NO_POSITION) {
                pendingTagId = -1L
                selectedTagPosition = index
            }
        }

        binding.contentListView.scrollToPosition(selectedTagPosition)
    }

    /**
     * Tries to scroll at once. If the adapter has no row for the tag yet, the id stays pending
     * until scrollToSelectedTag runs after content loads. A null id clears the pending state.
     */
    private fun setPendingTagId(tagId: Long?) {
        pendingTagId = tagId ?: -1L
        with(adapter.findIndex { content -> (content as? CuratedContentItems)?.tag?.id == pendingTagId }) {
            if (this != RecyclerView.NO_POSITION) {
                binding.contentListView.scrollToPosition(this)
                pendingTagId = -1L
            }
        }
    }

    /**
     * A banner is built whenever subscriber info exists. With no info yet, the user counts as a
     * non-member and there is no banner or package.
     */
    private fun onCuratedTagsLoaded(curatedTagList: Map<ContentItem3, List<Preset2>>) {
        binding.progressBar.isVisible = false

        val state = viewModelLazy.currentProductState.value
        val firstProduct = state?.packages?.firstOrNull() as? SubscriptionPackage
        val hatchPremiumMember = state?.isHatchPremiumMember ?: false
        val upsellBanner = state?.let {
            UpsellBanner(
                hbPurchaserInfo = it,
                hbProduct = viewModelLazy.currentProduct,
                hbPackage = firstProduct
            )
        }

        // Curated rows link to their tag through "see all".
        val contentItems =
            curatedTagList.map { entry ->
                CuratedContentItems(entry.key, showSeeAll = true, contentItems = entry.value)
            }

        // Replaces the adapter's content with the curated rows, along with the member flag,
        // package and banner worked out above.
        adapter.setContent(
            content = contentItems,
            isHatchPremiumMember = hatchPremiumMember,
            hbPackage = firstProduct,
            upsellBanner = upsellBanner
        )

        scrollToSelectedTag()
    }

    /**
     * Unlike curated rows, the banner appears here only when every tag should show it or the tag
     * id is 45. It also needs subscriber info to exist.
     */
    private fun onTagsLoaded(
        contentItems: List<Marker>,
        currentTag: ContentItem3?
    ) {
        // Tag 45 always gets the upsell banner
        val showUpsellForTag = showUpsellOnEveryTag || currentTag?.id == 45L
        val state = viewModelLazy.currentProductState.value
        val firstProduct = state?.packages?.firstOrNull() as? SubscriptionPackage
        val hatchPremiumMember = state?.isHatchPremiumMember ?: false
        val upsellBanner = state?.takeIf { showUpsellForTag }?.let {
            UpsellBanner(
                hbPurchaserInfo = it,
                hbProduct = viewModelLazy.currentProduct,
                hbPackage = firstProduct
            )
        }

        binding.progressBar.isVisible = false
        adapter.setContent(contentItems, currentTag, hatchPremiumMember, firstProduct, upsellBanner)

        // Applies any pending deep-link scroll now that the tag's items are in the adapter.
        scrollToSelectedTag()
    }

    /**
     * For routines and alarms, copies the device's brightness and volume into the mini player's
     * color and sound, so a later preview uses the current levels. A missing color or sound stays
     * null, and other content types are left unchanged.
     */
    private fun updateDeviceState(deviceState: NightlightDeviceState) {
        when (miniPlayerData?.contentType) {
            RestoreContentType.ROUTINE, RestoreContentType.ALARM -> {
                selectedColor = selectedColor?.copy(intensity = deviceState.brightness)

                sound = sound?.copy(volume = deviceState.volume)
            }

            else -> Unit
        }
    }

    /**
     * Only playback started from the remote marks an item as playing. Sound types take precedence,
     * so [COLOR, SOUND] looks up the sound id. In every other case the marker is cleared in the
     * adapter right away, rather than waiting for the lookup flow to emit null.
     */
    private fun onDeviceState(deviceState: NightlightDeviceState) {
        if (deviceState.playing == TriggerType.REMOTE) {
            playingContentIdFlow.value = when {
                contentTypes.contains(ContentType.WIND_DOWN) || contentTypes.contains(ContentType.SOUND) -> deviceState.soundId
                contentTypes.contains(ContentType.COLOR) -> deviceState.colorId
                else -> null
            }

            // isConnected is nullable, and null counts as not connected.
            if (deviceState.isConnected == true) {
                updateDeviceState(deviceState)
            }
        } else {
            playingContentIdFlow.value = null
            adapter.setPlayingContentItem(null)
        }
    }

    /**
     * When a routine is playing, the user is warned instead of the item playing at once. A null
     * member flag is passed on as false.
     */
    private fun handleContentItem(contentItem: ContentItem, isHatchPremiumMember: Boolean? = null) {
        if (miniPlayerRemoteLazy.deviceState?.playing == TriggerType.ROUTINE) {
            showRoutinePlayingWarning(contentItem)
        } else {
            miniPlayerRemote.playContentItem(
                contentItem, ScreenSourceId.ContentLibrary, hatchPremiumMember = isHatchPremiumMember == true
            )
        }
    }

    private fun showRoutinePlayingWarning(contentItem: ContentItem) {
        lifecycleScope.launchCoroutine {
            // first() takes the routine current at this moment. A program gets the routine-playing
            // prompt, a Routine2 gets the preview warning, and anything else plays at once.
            when (miniPlayerRemote.state2.first()) {
                is Program2 -> showPlayWarning(
                    contentItem,
                    R.string.routine_in_progress_prompt_title,
                    R.string.routine_in_progress_prompt_body
                )

                is Routine2 -> {
                    showPreviewWarning(contentItem)
                }

                else -> miniPlayerRemote.playContentItem(contentItem, ScreenSourceId.ContentLibrary)
            }
        }
    }

    private fun showPreviewWarning(contentItem: ContentItem) {
        showPlayWarning(contentItem, R.string.preview_warning_title, R.string.preview_warning_message)
    }

    /**
     * Only the positive button plays the item; cancelling or dismissing does nothing.
     */
    private fun showPlayWarning(contentItem: ContentItem, @StringRes titleId: Int, @StringRes messageId: Int) {
        AlertDialogFragment.builder(titleId, messageId)
            .setNegativeText(R.string.cancel).setPositiveText(R.string.cta_continue)
            .show(childFragmentManager, AlertDialogFragment.TAG)
            .setListener(DialogInterface.OnClickListener { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    miniPlayerRemote.playContentItem(contentItem, ScreenSourceId.ContentLibrary)
                }
            })
    }

    /**
     * Without mini player data, the item plays as in handleContentItem. With it, the item becomes
     * the selection and the activity result. It is sent to the device only when the device reports
     * being connected, otherwise it is only kept and returned.
     */
    private fun handleContentSelected(contentItem: ContentItem) {
        if (miniPlayerData == null) {
            handleContentItem(contentItem)
        } else {
            analytics.logContentSelected(
                product = Product.RESTORE,
                contentItemId = ContentId.HatchContentId(contentItem.id),
                analyticsFeature = contentItem.type?.amplitudeValue(),
                tagIds = contentItem.tagIds,
            )
            selectedContentItem = contentItem
            adapter.setSelectedContentItem(contentItem)

            activity?.setResult(
                Activity.RESULT_OK,
                Intent().putExtra("ContentLibraryFragment.result.content_item", contentItem)
            )

            if (miniPlayerRemoteLazy.deviceState?.isConnected == true) {
                miniPlayerRemote.selectContentItem(contentItem)
            }
        }
    }

    /**
     * The ContentItem3 is stored as the chip's tag so onTagClick and tagCheckedListener can map a
     * chip back to its tag. The chip is inflated without attaching it because the caller adds it
     * to the group.
     */
    private fun createTagChip(tag: ContentItem3): Chip {
        val chip = layoutInflater.inflate(
            R.layout.hatch_chip,
            binding.tagsGroup,
            false
        ) as Chip
        chip.isClickable = true
        chip.text = tag.text
        chip.tag = tag
        return chip
    }

    /**
     * Stays null when there is no mini player data.
     */
    private fun updateMiniPlayerContent(contentItem: ContentItem) {
        miniPlayerData = miniPlayerData?.applyContentItem(contentItem)
    }

    /**
     * Returns the same remote object, typed as a PlayerController.
     */
    private val miniPlayerRemote: PlayerController
        get() = miniPlayerRemoteLazy

    /**
     * Read again from the arguments on every access. It throws when the list is absent, and
     * valueOf throws for a name that is not a known type.
     */
    private val contentTypes: List<ContentType>
        get() {
            val names = requireArguments().getStringArrayList("ContentLibraryFragment.arg.content_types")
                ?: throw IllegalStateException("Category must not be NULL")
            return names.map { ContentType.valueOf(it) }
        }

    /**
     * Null when the argument is absent or is not an InterruptionFilter.
     */
    private val contentFilter: InterruptionFilter?
        get() = requireArguments().getSerializable("ContentLibraryFragment.arg.content_filter") as? InterruptionFilter

    private val deviceId: String
        get() = iotDeviceLazy.macAddress

    /**
     * The setter does nothing while miniPlayerData is null, because the safe-call copy then yields
     * null again.
     */
    private var selectedColor: StepColor?
        get() = miniPlayerData?.color
        set(value) {
            miniPlayerData = miniPlayerData?.copy(color = value)
        }

    private var sound: StepSound?
        get() = miniPlayerData?.sound
        set(value) {
            miniPlayerData = miniPlayerData?.copy(sound = value)
        }

    /**
     * Kept in the arguments bundle, which is saved with the fragment's state, so the selection
     * survives recreation.
     */
    private var selectedContentItem: ContentItem?
        get() = requireArguments().getParcelable("ContentLibraryFragment.arg.selected_content_item")
        set(value) {
            requireArguments().putParcelable("ContentLibraryFragment.arg.selected_content_item", value)
        }

    /**
     * Stored like the selection, so preview levels and applied items persist in the arguments. It
     * stays null for a screen opened without mini player data.
     */
    private var miniPlayerData: MiniPlayerData?
        get() = requireArguments().getParcelable("ContentLibraryFragment.arg.mini_player_data")
        set(value) {
            requireArguments().putParcelable("ContentLibraryFragment.arg.mini_player_data", value)
        }
}
