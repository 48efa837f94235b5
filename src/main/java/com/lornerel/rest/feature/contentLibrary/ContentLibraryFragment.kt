package com.lornerel.rest.feature.contentLibrary

import app.contentlibrary.adapter.ContentAdapter
import app.contentlibrary.adapter.UpsellBanner
import app.ui2.AlertDialogFragment
import analytics.PageViewLogger
import co.vallenor.rest.usecase.logging.PageViewSource
import app.analytics.ScreenName
import analytics.logContentSelected
import analytics.routineTypeValue
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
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
import args.argOrDefault
import args.optionalArg
import co.vallenor.rest.data.db.model.Tag
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.Content
import co.vallenor.rest.domain.model.Content.ContentType
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.ContentTag
import co.vallenor.rest.domain.subscription.ContentRepositoryState
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.domain.model.StepColor
import com.lornerel.rest.domain.model.StepSound
import com.lornerel.rest.feature.remote.restore.viewModel.MiniPlayerData
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreContentType
import com.lornerel.rest.feature.remote.restore.viewModel.withContentItem
import connectivity.OldMiniPlayerRemote
import coroutines.launchSafely
import com.lornerel.rest.databinding.FragmentContentLibraryBinding
import delegates.deviceRemote
import di.deviceParameters
import dialogs.showRoutinePlayingDialog
import filters.ContentFilter
import app.routine4.IoTDevice
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import app.contentlibrary.viewmodel.LibraryViewModel
import mappers.toDataItem
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import parcelables.toParcelable
import paywall.PaywallLauncher
import remote.DeviceRemote
import repository.ContentRepository
import app.routine.ContentfulRoutine
import app.routine.Routine2
import app.content.CuratedContentItems
import shadow.ShadowKey
import device.state.NightlightDeviceState
import app.sounds.AccessTier
import tracking.ContentTracker
import ui.player.BaseFragment
import upsell.UpsellSource
import viewbinding.viewBinding
import views.setVisibleOrGone

class ContentLibraryFragment : BaseFragment(R.layout.fragment_content_library) {

    companion object {

        fun newInstance(
            iotDevice: IoTDevice,
            contentTypes: List<ContentType>,
            title: Int,
            selectedContentItem: ContentItem? = null,
            contentFilter: ContentFilter? = null,
            miniPlayerData: MiniPlayerData? = null,
            showUpsellOnEveryTag: Boolean = false,
            showPlayAction: Boolean? = null,
            finishOnResult: Boolean = false
        ): ContentLibraryFragment {
            // Content types go in as enum names and come back through ContentType.valueOf in
            // contentTypes.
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

    private val hubClientLazy: ContentRepository by inject()

    private val restoreControllerLazy: ContentTracker by inject()

    /**
     * Despite the name, onDeviceState feeds this flow the device's default sound id or color id,
     * and the value is looked up as a content id. Null means nothing is playing.
     */
    private val selectedTagIdFlow = MutableStateFlow<Long?>(null)
    /**
     * mapLatest cancels a lookup that is still running when a newer id arrives. Eagerly with
     * replay 1 starts the flow with the fragment and hands the latest item to each new view
     * collector. An id the repository can't resolve gives null.
     */
    private val currentlyPlayingContent: SharedFlow<ContentItem?> =
        selectedTagIdFlow.mapLatest {
            it?.let { id -> hubClientLazy.getContentById(id)?.toDataItem() }
        }.shareIn(lifecycleScope, SharingStarted.Eagerly, 1)

    /**
     * Throws if the device argument is missing. It is read on first use.
     */
    private val iotDeviceLazy: IoTDeviceParcelable by lazy {
        requireArguments().getParcelable<IoTDeviceParcelable>("ContentLibraryFragment.arg.iot_device")!!
    }

    private val showUpsellOnEveryTag: Boolean by argOrDefault("ContentLibraryFragment.arg.show_upsell_on_every_tag", false)

    private val showPlayAction: Boolean? by optionalArg("ContentLibraryFragment.arg.show_play_action")

    private val finishOnResult: Boolean by argOrDefault("ContentLibraryFragment.arg.finish_on_result", false)

    private val miniPlayerRemoteLazy: DeviceRemote by deviceRemote { iotDeviceLazy }

    private val viewModelLazy: LibraryViewModel by viewModel {
        deviceParameters(iotDeviceLazy).asParametersHolder()
    }

    private val contentRepositoryLazy: PageViewLogger by inject()

    private val adapter = ContentAdapter()

    /**
     * -1 means no tag is waiting to be scrolled to.
     */
    private var pendingTagId = -1L

    private val previewHelperLazy: PaywallLauncher by inject()

    private lateinit var contentSelectionContractLauncher: ActivityResultLauncher<ContentItem>

    /**
     * A null result means nothing was chosen, so nothing changes.
     */
    private val onContentSelected = ActivityResultCallback<ContentItem?> { item ->
        if (item != null) {
            selectedContentItem = item
            adapter.selectedContentItem = item
            updateMiniPlayerContent(item)

            // The result is set before finish() so the caller receives the chosen item.
            requireActivity().setResult(
                Activity.RESULT_OK,
                Intent().apply { putExtra("ContentLibraryFragment.result.content_item", item) }
            )

            if (finishOnResult) {
                requireActivity().finish()
            }
        }
    }

    private val itemClickListener = object : ContentAdapter.ContentItemClickListener {

        override fun onTagClick(tag: ContentTag) {
            restoreControllerLazy.logTagClicked(Product.RESTORE, tag)

            // Set the selected tag chip
            val correspondingChip = binding.tagsGroup.children.find {
                it.tag.let { nullableTag -> (nullableTag as? Tag)?.id == tag.id }
            }

            // Checking only when the chip isn't already checked avoids a redundant check on the
            // group.
            if (correspondingChip != null && binding.tagsGroup.checkedChipId != correspondingChip.id) {
                binding.tagsGroup.check(correspondingChip.id)
            }
        }

        override fun onContentItemClick(view: View, contentItem: ContentItem) {
            // Wind-down and sound items open ContentItemActivity, and the choice returns through
            // onContentSelected. Other types are selected in place.
            if (contentItem.type == ContentType.WIND_DOWN || contentItem.type == ContentType.SOUND) {
                contentSelectionContractLauncher.launch(contentItem)
            } else {
                handleContentSelected(contentItem)
            }
        }

        override fun onBannerClick(view: View) {
            val paywallLauncher = previewHelperLazy
            val currentActivity = requireActivity()

            paywallLauncher.launchPaywall(
                currentActivity,
                iotDeviceLazy,
                PageViewSource.ContentLibrary,
                null,
                UpsellSource.General
            )
        }

        override fun onContentItemPlayClick(
            view: View,
            contentItem: ContentItem,
            isHatchPremiumMember: Boolean
        ) {
            // With no color and no sound, the item is played normally. Otherwise it is previewed.
            // The preview path needs both sound and color plus appControlSource and contentType,
            // and a missing one throws IllegalStateException.
            if (selectedColor == null && sound == null) {
                handleContentItem(contentItem, isHatchPremiumMember)
            } else {
                // This runs before sound and color are read below, so the preview uses
                // miniPlayerData after withContentItem has applied the tapped item.
                updateMiniPlayerContent(contentItem)

                val remote = miniPlayerRemote
                val previewSound = checkNotNull(sound) { "You need a sound to preview" }
                val previewColor = checkNotNull(selectedColor) { "You need a color to preview" }
                val appControlSource = checkNotNull(miniPlayerData?.appControlSource) { "This should be here to preview" }
                val contentType = checkNotNull(miniPlayerData?.contentType) { "This should be here to preview" }
                remote.previewWithDefaults(
                    previewSound,
                    previewColor,
                    appControlSource,
                    contentType,
                    isHatchPremiumMember
                )

                // The result and the selection are recorded only for items the user can use: free
                // ones, or paid ones for a premium member. A locked item is still previewed but is
                // not returned.
                if (
                    contentItem.access == AccessTier.FREE
                    || (contentItem.access == AccessTier.PAID && isHatchPremiumMember)
                ) {
                    restoreControllerLazy.logContentSelected(
                        product = Product.RESTORE,
                        contentId = ContentId.HatchContentId(id = contentItem.id),
                        contentType = contentItem.type?.routineTypeValue,
                        resultPosition = contentItem.position,
                    )

                    activity?.setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra("ContentLibraryFragment.result.content_item", contentItem)
                    )
                    selectedContentItem = contentItem
                    adapter.selectedContentItem = contentItem
                }
            }
        }
    }

    /**
     * The first package is passed only when the types mix SOUND and WIND_DOWN; otherwise the
     * adapter gets null.
     */
    private val stateObserver = Observer<ContentRepositoryState> {
        val firstProduct = it.packages.firstOrNull()
        val isMixedContent = contentTypes.containsAll(listOf(ContentType.SOUND, ContentType.WIND_DOWN))

        adapter.updatePremium(
            isHatchPremiumMember = it.isHatchPremiumMember,
            firstProduct = if (isMixedContent) firstProduct else null
        )
    }

    private val tagCheckedListener =
        ChipGroup.OnCheckedChangeListener { group, checkedId ->
            if (checkedId == View.NO_ID) return@OnCheckedChangeListener

            val chip: Chip = group.findViewById(checkedId)
            // The cast relies on createTagChip storing the ContentTag in chip.tag.
            val tag = chip.tag as ContentTag
            restoreControllerLazy.logTagSelected(viewModelLazy.currentProduct, tag)
            viewModelLazy.selectTag(tag.id)

            binding.tagsScrollView.run {
                // Posting waits for layout so chip.x and the widths are real. Example: chip.x 400,
                // view width 1000 and chip width 200 give 400 - 500 + 100 = 0.
                post {
                    // Center the checked chip in the scroll view
                    smoothScrollTo(chip.x.toInt() - width / 2 + chip.width / 2, 0)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Activity Result launchers must be registered before the fragment is started, which is
        // why this happens in onCreate. The contract captures miniPlayerData, finishOnResult and
        // the selected id as they are now. Later changes to them don't reach it.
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
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModelLazy.loadContent(contentTypes, contentFilter)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart so a deep link delivered to a running activity is also read.
        readDeepLinkTags()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A page view is logged only on first creation, not when state is restored.
        if (savedInstanceState == null) {
            lifecycleScope.launchSafely {
                contentRepositoryLazy.logPageViewed(
                    ScreenName.CONTENT_LIBRARY,
                    viewModelLazy.config.product,
                    contentTypes = contentTypes,
                    deviceId = deviceId
                )
            }
        }

        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // Set title in the toolbar once
        activity?.setTitle(requireArguments().getInt("ContentLibraryFragment.arg.title"))

        setupRecyclerView(view)

        viewModelLazy.repositoryState.observe(viewLifecycleOwner, stateObserver)

        observeViewModel()

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                miniPlayerRemoteLazy.deviceState.collect(::onDeviceState)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                currentlyPlayingContent.collect { adapter.playingContentItem = it }
            }
        }

        // The select button appears only when finishing on result with a color item selected.
        binding.buttonLayout.setVisibleOrGone(
            finishOnResult && selectedContentItem?.type == ContentType.COLOR
        )
        binding.selectButton.setOnClickListener { activity?.finish() }
    }

    private fun setupRecyclerView(view: View) {
        adapter.setClickListener(itemClickListener)
        adapter.selectedContentItem = selectedContentItem
        adapter.showPlayAction = showPlayAction

        binding.contentListView.apply {
            // Two columns; the adapter's spanSizeLookup decides which rows span both.
            layoutManager = GridLayoutManager(view.context, 2, RecyclerView.VERTICAL, false).apply {
                spanSizeLookup = this@ContentLibraryFragment.adapter.spanSizeLookup
            }

            setHasFixedSize(true)
            itemAnimator = null

            adapter = this@ContentLibraryFragment.adapter
        }
    }

    private fun readDeepLinkTags() {
        val currentActivity = activity as? RHBActivity
        val intent = currentActivity?.currentIntent
        val data: Uri? = intent?.data

        val tagId: Long? = data?.getQueryParameter("tagId")?.toLongOrNull()
        val altTagId: Long? = data?.getQueryParameter("altTagId")?.toLongOrNull()

        // Only a numeric tagId acts; toLongOrNull drops anything else. Clearing intent.data stops
        // the same link from being applied again on the next onStart. altTagId, when present, is
        // the tag selected, and tagId becomes the row to scroll to.
        if (tagId != null) {
            intent?.data = null

            viewModelLazy.selectTag(altTagId ?: tagId)

            if (altTagId != null) {
                setPendingTagId(tagId)
            }
        }
    }

    private fun observeViewModel() {
        viewModelLazy.contentItemsByTag.observe(viewLifecycleOwner) { contentItemsByTag ->
            onContentItemsLoaded(viewModelLazy.selectedTagIdFor(selectedContentItem), contentItemsByTag)
        }

        viewModelLazy.curatedTagList.observe(viewLifecycleOwner) {
            onCuratedTagsLoaded(it)
        }

        viewModelLazy.contentItemsForCurrentTag.observe(viewLifecycleOwner) { (currentTag, contentItems) ->
            onTagsLoaded(contentItems, currentTag)
        }
    }

    private fun onContentItemsLoaded(
        selectedTagId: Long?,
        tags: Map<ContentTag, List<Content2>>
    ) {
        with(binding.tagsGroup) {
            // Chips are built only once, while the group is empty, and later emissions leave them
            // alone. The row is hidden when no tag is selected or when there is exactly one tag.
            // Tags with no sections get no chip.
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
                                    binding.tagsGroup.check(chip.id)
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

    private fun scrollToSelectedTag() {
        var selectedTagPosition = 0

        // A pending deep-link tag wins over the top of the list. If its row isn't loaded yet, the
        // list goes to position 0 and the id is kept for the next load. Once found, it resets to
        // -1.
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

    private fun setPendingTagId(tagId: Long?) {
        // Null maps to the -1 "none" value. If the row is already in the adapter, it scrolls there
        // at once and clears the pending id. Otherwise scrollToSelectedTag retries after each
        // content load.
        pendingTagId = tagId ?: -1L
        with(adapter.findIndex { content -> (content as? CuratedContentItems)?.tag?.id == pendingTagId }) {
            if (this != RecyclerView.NO_POSITION) {
                binding.contentListView.scrollToPosition(this)
                pendingTagId = -1L
            }
        }
    }

    private fun onCuratedTagsLoaded(curatedTagList: Map<ContentTag, List<Content>>) {
        binding.progressBar.isVisible = false

        val state = viewModelLazy.repositoryState.value
        val firstProduct = state?.packages?.firstOrNull()
        val hatchPremiumMember = state?.isHatchPremiumMember ?: false
        val upsellBanner = state?.let {
            UpsellBanner(
                repositoryState = it,
                product = viewModelLazy.config.product,
                firstProduct = firstProduct
            )
        }

        val contentItems =
            curatedTagList.map { entry ->
                CuratedContentItems(entry.key, isCurated = true, items = entry.value)
            }

        adapter.setContent(
            contentItems = contentItems,
            isHatchPremiumMember = hatchPremiumMember,
            firstProduct = firstProduct,
            upsellBanner = upsellBanner
        )

        scrollToSelectedTag()
    }

    private fun onTagsLoaded(
        contentItems: List<Content2>,
        currentTag: ContentTag?
    ) {
        // Tag 45 always gets the upsell banner
        val showUpsellForTag = showUpsellOnEveryTag || currentTag?.id == 45L
        val state = viewModelLazy.repositoryState.value
        val firstProduct = state?.packages?.firstOrNull()
        val hatchPremiumMember = state?.isHatchPremiumMember ?: false
        // A banner needs both the upsell flag and a loaded repository state.
        val upsellBanner = state?.takeIf { showUpsellForTag }?.let {
            UpsellBanner(
                repositoryState = it,
                product = viewModelLazy.config.product,
                firstProduct = firstProduct
            )
        }

        binding.progressBar.isVisible = false
        adapter.setContent(contentItems, currentTag, hatchPremiumMember, firstProduct, upsellBanner)

        scrollToSelectedTag()
    }

    private fun updateDeviceState(deviceState: NightlightDeviceState) {
        // Only ROUTINE and ALARM mirror the device's brightness and volume into miniPlayerData. A
        // null color or sound stays null.
        when (miniPlayerData?.contentType) {
            RestoreContentType.ROUTINE, RestoreContentType.ALARM -> {
                selectedColor = selectedColor?.copy(brightness = deviceState.colorVal1Brightness)

                sound = sound?.copy(volume = deviceState.soundVolume)
            }

            else -> Unit
        }
    }

    private fun onDeviceState(deviceState: NightlightDeviceState) {
        // Only a REMOTE routine status marks an item as playing. Any other status clears the
        // playing highlight.
        if (deviceState.requestedRoutineStatus == ShadowKey.REMOTE) {
            // When the types include both sounds and colors, the sound id wins.
            selectedTagIdFlow.value = when {
                contentTypes.contains(ContentType.WIND_DOWN) || contentTypes.contains(ContentType.SOUND) -> deviceState.defaultSoundId
                contentTypes.contains(ContentType.COLOR) -> deviceState.colorId
                else -> null
            }

            if (miniPlayerRemote.isConnected) {
                updateDeviceState(deviceState)
            }
        } else {
            adapter.playingContentItem = null
        }
    }

    private fun handleContentItem(contentItem: ContentItem, isHatchPremiumMember: Boolean? = null) {
        // While a routine is running, the user is warned instead of the item replacing it. A null
        // premium flag counts as not premium.
        if (miniPlayerRemoteLazy.session.requestedRoutineStatus == ShadowKey.ROUTINE) {
            showRoutinePlayingWarning(contentItem)
        } else {
            miniPlayerRemote.playContentItemWithDefaults(
                contentItem, PageViewSource.ContentLibrary, isHatchPremiumMember = isHatchPremiumMember == true
            )
        }
    }

    private fun showRoutinePlayingWarning(contentItem: ContentItem) {
        lifecycleScope.launchSafely {
            // first() takes the routine current at this moment. A ContentfulRoutine gets a
            // confirmation dialog, a Routine2 gets the preview warning, and anything else plays at
            // once.
            when (miniPlayerRemote.routine.first()) {
                is ContentfulRoutine -> showRoutinePlayingDialog(parentFragmentManager) {
                    miniPlayerRemote.playContentItemWithDefaults(contentItem, PageViewSource.ContentLibrary)
                }

                is Routine2 -> {
                    showPreviewWarning(contentItem)
                }

                else -> miniPlayerRemote.playContentItemWithDefaults(contentItem, PageViewSource.ContentLibrary)
            }
        }
    }

    private fun showPreviewWarning(contentItem: ContentItem) {
        AlertDialogFragment.create2(
            titleId = R.string.preview_warning_title,
            messageId = R.string.preview_warning_message
        ).builder(R.string.cancel).positiveButton(R.string.cta_continue).showDialog(
            childFragmentManager,
            AlertDialogFragment.TAG
        )
            .setListener(DialogInterface.OnClickListener { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    miniPlayerRemote.playContentItemWithDefaults(contentItem, PageViewSource.ContentLibrary)
                }
            })
    }

    private fun handleContentSelected(contentItem: ContentItem) {
        // Without miniPlayerData the item simply plays. With it, the item becomes the activity
        // result, and it is sent to the device only while the remote is connected.
        if (miniPlayerData == null) {
            handleContentItem(contentItem)
        } else {
            restoreControllerLazy.logContentSelected(
                product = Product.RESTORE,
                contentId = ContentId.HatchContentId(id = contentItem.id),
                contentType = contentItem.type?.routineTypeValue,
                resultPosition = contentItem.position,
            )
            selectedContentItem = contentItem
            adapter.selectedContentItem = contentItem

            activity?.setResult(
                Activity.RESULT_OK,
                Intent().putExtra("ContentLibraryFragment.result.content_item", contentItem)
            )

            if (miniPlayerRemote.isConnected) {
                miniPlayerRemote.selectContentItem(contentItem)
            }
        }
    }

    private fun createTagChip(tag: ContentTag): Chip {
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

    private fun updateMiniPlayerContent(contentItem: ContentItem) {
        miniPlayerData = miniPlayerData?.withContentItem(contentItem)
    }

    /**
     * The cast throws ClassCastException if the injected remote is not an OldMiniPlayerRemote.
     */
    private val miniPlayerRemote: OldMiniPlayerRemote
        get() = miniPlayerRemoteLazy as OldMiniPlayerRemote

    /**
     * This is decoded again on every access. A missing list throws IllegalStateException, and an
     * unknown name makes valueOf throw.
     */
    private val contentTypes: List<ContentType>
        get() {
            val names = requireArguments().getStringArrayList("ContentLibraryFragment.arg.content_types")
                ?: throw IllegalStateException("Category must not be NULL")
            return names.map { ContentType.valueOf(it) }
        }

    /**
     * A missing or differently typed value reads as null.
     */
    private val contentFilter: ContentFilter?
        get() = requireArguments().getSerializable("ContentLibraryFragment.arg.content_filter") as? ContentFilter

    private val deviceId: String
        get() = iotDeviceLazy.deviceId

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
     * The selected item lives in the arguments bundle rather than a field. Fragment arguments are
     * saved and restored with the fragment, so a selection made here survives recreation. Each
     * read returns what the last setter stored.
     */
    private var selectedContentItem: ContentItem?
        get() = requireArguments().getParcelable("ContentLibraryFragment.arg.selected_content_item")
        set(value) {
            requireArguments().putParcelable("ContentLibraryFragment.arg.selected_content_item", value)
        }

    /**
     * Stored in the arguments bundle for the same reason as selectedContentItem. Every copy made
     * through selectedColor, sound or updateMiniPlayerContent writes the whole object back here.
     * When the value is null, those setters keep it null.
     */
    private var miniPlayerData: MiniPlayerData?
        get() = requireArguments().getParcelable("ContentLibraryFragment.arg.mini_player_data")
        set(value) {
            requireArguments().putParcelable("ContentLibraryFragment.arg.mini_player_data", value)
        }
}
