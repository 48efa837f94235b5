/*
 * Shows the detail screen for one content item on one device, reading the device, item, optional
 * series tracks and a picker flag from fragment arguments. onViewCreated binds the item's texts,
 * sets up a two-column grid of series tracks or related content, and then follows two streams. The
 * device profile, collected while STARTED, drives the play and preview buttons. Subscriber info
 * from observeEvents rebinds the texts, the adapter's premium flags and the badge. The buttons and
 * the badge live in the hosting activity's layout and are looked up by id on every update.
 * isPaidLocked decides whether paywall entry points replace playback, and the preview sheet can
 * start the paywall through a fragment result.
 */
package com.lornerel.rest.feature.contentLibrary

import app.sounds.AccessTier
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import domain.mapping.toParcelable
import device.state.NightlightDeviceState
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.data.model.ContentSeriesItem
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.isKidsSecondGen
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentItem3
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import app.core.asLiveData
import app.core.formatDuration
import app.trigger.TriggerType
import extensions.attachParent
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import zaltelio.ZalteLioChooserFragment
import co.vallenor.rest.usecase.logging.PageViewSource
import app.analytics.PreviewContentLogger
import app.analytics.amplitudeValue
import app.analytics.logContentSelected
import app.di2.IoTDeviceScopeDelegate
import app.di2.getIoTDeviceScope
import analytics.bridge.MultiProviderAnalytics
import app.device.connectivity2.PlayerController
import app.device.connectivity2.ScopedIotDeviceBoundViewModel
import app.di2.toIoTDeviceScope
import app.analytics.ScreenSourceId
import app.paywall2.LaunchPaywallCoroutine
import com.lornerel.rest.base.extensions.scopedViewModel
import subscription.ui.SubscriptionPackage
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.scope.Scope
import logging.AppLogger
import ui.player.BaseFragment
import app.routine4.IoTDevice
import com.lornerel.rest.databinding.FragmentContentItemBinding
import paywall3.PlacementType
import app.extensions.makeGone
import app.extensions.makeVisible
import app.membership.buttonLabel
import spacing.SpacingItemDecoration
import app.paywall2.PaywallIntentFactory
import app.ralrorel.BottomSheetRalroRel
import app.device4.HatchDevice
import app.ui6.lazyBooleanArgOrDefault
import app.ui6.tintDrawable
import app.ui.adapters.setVisibleOrGone
import app.contentlibrary.adapter.ContentAdapter
import app.contentlibrary.viewmodel.ContentItemViewModel

/**
 * Open so that subclasses can supply their own hatchDevice and override the protected hooks for
 * binding, playing, saving and previewing.
 */
open class ContentItemFragment : BaseFragment(), FragmentResultListener {

    /**
     * Assigned in onCreateView, so reading it earlier throws UninitializedPropertyAccessException.
     * This is why the observers that bind texts are only attached in onViewCreated.
     */
    protected lateinit var binding: FragmentContentItemBinding

    private val analytics: MultiProviderAnalytics by inject()

    /**
     * Resolved from the device's MAC address, which comes from the iotDevice argument, so the
     * arguments must already be set when the scope is first read.
     */
    private val deviceScope: Scope by IoTDeviceScopeDelegate {
        getIoTDeviceScope(macAddress)
    }

    /**
     * Fetched from deviceScope on first access, under a lock, so the scope has to be resolvable at
     * that moment.
     */
    private val previewContentLogger: PreviewContentLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        deviceScope.get<PreviewContentLogger>()
    }

    /** arg in */
    protected val iotDevice: IoTDeviceParcelable by lazy {
        // API 33 and later use the type-checked getParcelable overload; older versions use the
        // deprecated untyped one. Both yield null when the argument is absent.
        val parcelable: IoTDeviceParcelable? = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(K_IOT_DEVICE, IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<IoTDeviceParcelable>(K_IOT_DEVICE)
        }
        // A missing device argument fails fast with IllegalArgumentException, and the message
        // names the key.
        requireNotNull(parcelable) { "missing arg with key: $K_IOT_DEVICE" }
    }
    /**
     * Defaults to false when the argument is absent. When true, the screen acts as a picker: the
     * routine button becomes "set sound" and closes the activity, and the related-content and
     * save-as options are suppressed.
     */
    protected val finishOnResult: Boolean by lazyBooleanArgOrDefault(K_FINISH_ON_RESULT, false)

    protected val contentItem: ContentItem by lazy {
        val parcelable: ContentItem? = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(K_CONTENT_ITEM, ContentItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<ContentItem>(K_CONTENT_ITEM)
        }
        // The item is given the series list before it is returned, so the first read of
        // contentItem also reads the series argument.
        requireNotNull(parcelable) { "missing arg with key: $K_CONTENT_ITEM" }.apply {
            setSeries(contentSeriesItems)
        }
    }

    /**
     * Falls back to an empty list when no series was passed. The rest of the class treats a
     * non-empty list as "this item is a series", which hides the narrator, the preview and the
     * duration.
     */
    protected val contentSeriesItems: List<ContentSeriesItem> by lazy {
        val list: List<ContentSeriesItem>? = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelableArrayList(K_CONTENT_SERIES, ContentSeriesItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelableArrayList<ContentSeriesItem>(K_CONTENT_SERIES)
        }
        list ?: emptyList()
    }

    /**
     * The device's own view model, from the device scope. Subclasses that bring a richer device
     * view model override hatchDevice, and then this one is never created.
     */
    private val deviceViewModel: ScopedIotDeviceBoundViewModel by scopedViewModel({ iotDevice.toIoTDeviceScope() })

    /**
     * Defaults to the scoped device view model. The property is re-read on each use, so an
     * override is consulted everywhere, including membership checks and playback.
     */
    protected open val hatchDevice: HatchDevice
        get() = deviceViewModel

    /**
     * This requires hatchDevice to implement PlayerController. The cast throws on first use,
     * from play, the related-content list or playing-item observation.
     */
    private val playerController: PlayerController get() = hatchDevice as PlayerController

    protected val macAddress: String
        get() = iotDevice.macAddress

    protected val contentItemId: Long
        get() = contentItem.id

    // App-wide definition (ContentItemViewModelDefinition): its constructor needs the content repository.
    private val contentItemViewModel: ContentItemViewModel by viewModel()

    /**
     * Holds the latest playing trigger from the device profile and is updated on every profile
     * emission.
     */
    private var triggerType = TriggerType.NONE

    /**
     * Created once per fragment instance and reattached to the RecyclerView in onViewCreated, so
     * its content and premium flag persist across view recreation.
     */
    private val adapter = ContentAdapter()

    private val paywallIntentFactory: PaywallIntentFactory by inject()

    /**
     * Order matters: the trigger is stored first, then play and preview visibility are set from
     * the new state, and updateActionButtons finally restyles and rewires the play button.
     */
    protected open fun onDeviceStateChanged(deviceState: NightlightDeviceState) {
        triggerType = deviceState.playing
        onDeviceStateChangedInternal(deviceState)
        updateActionButtons()
    }

    /**
     * Runs at view creation and again on each distinct subscriber-info emission, so texts and
     * buttons follow membership changes.
     */
    protected open fun onBindingContent(contentItem: ContentItem) {
        setBindingTexts(contentItem)
        setNarratorText(contentItem)
        setDurationText(contentItem)
        updateActionButtons()
    }

    /**
     * Reads the current subscriber value at click time rather than a cached flag.
     */
    protected open fun onContentSelected(view: View) {
        val isHatchPremiumMember = hatchDevice.observeEvents().value.isHatchPremiumMember
        onPlayRequested(contentItem = contentItem, isHatchPremiumMember = isHatchPremiumMember)
    }

    /**
     * A null membership flag is passed on as false, because the code compares it with == true.
     */
    protected open fun onPlayRequested(contentItem: ContentItem, isHatchPremiumMember: Boolean?) {
        playerController.playContentItem(
            contentItem = contentItem,
            pageViewSource = ScreenSourceId.ContentDetail,
            hatchPremiumMember = isHatchPremiumMember == true
        )
    }

    /** Called when the save-as button is clicked; does nothing by default. */
    protected open fun onSaveAs() {
    }

    /**
     * Logs the selection and stores the item as the activity result under a fixed extra key. The
     * routine button calls this in picker mode just before finishing the activity.
     */
    protected open fun onContentDetail(contentItem: ContentItem) {
        analytics.logContentSelected(
            product = hatchDevice.config,
            contentItemId = ContentId.HatchContentId(contentItem.id),
            analyticsFeature = contentItem.type?.amplitudeValue(),
            tagIds = contentItem.tagIds
        )
        activity?.setResult(
            Activity.RESULT_OK, Intent().putExtra(
                "ContentLibraryFragment.result.content_item",
                contentItem
            )
        )
    }

    /**
     * Rebinds the detail texts, pushes the new premium flag to the adapter and refreshes the
     * badge, in that order, on each distinct subscriber-info value.
     */
    private val membershipObserver = Observer<SubscriberInfo> {
        onBindingContent(contentItem)
        adapter.updatePremium(isHatchPremiumMember = it.isHatchPremiumMember)
        onPreviewAction(contentItem, it.isHatchPremiumMember)
    }

    /**
     * Tag and banner clicks are ignored. An item click logs the selection and opens a new detail
     * activity for that item on the same device, and a play click plays it with the premium flag
     * the adapter already holds.
     */
    private val adapterListener = object : ContentAdapter.ContentClickListener {
        override fun onTagClick(tag: ContentItem3) = Unit

        override fun onContentItemClick(view: View, contentItem: ContentItem) {
            analytics.logContentSelected(
                product = hatchDevice.config,
                contentItemId = ContentId.HatchContentId(contentItem.id),
                analyticsFeature = contentItem.type?.amplitudeValue(),
                tagIds = contentItem.tagIds
            )
            startActivity(ContentItemActivity.newIntent(requireContext(), iotDevice, contentItem))
        }

        override fun onBannerClick(view: View) = Unit

        override fun onContentItemPlayClick(view: View, contentItem: ContentItem, isHatchPremiumMember: Boolean) {
            playerController.playContentItem(
                contentItem = contentItem,
                pageViewSource = ScreenSourceId.ContentDetail,
                hatchPremiumMember = isHatchPremiumMember
            )
        }
    }

    /**
     * Returns early when the activity has no badge view. Otherwise the badge is always shown: paid
     * items get teal premium text with a star tinted teal, and free items get gray text naming
     * REST_MINI or RESTORE, or an empty string for other products, with the included icon.
     */
    protected open fun onPreviewAction(contentItem: ContentItem, isHatchPremiumMember: Boolean) {
        val badge: AppCompatTextView = activity?.findViewById(R.id.premiumBadgeSubscriber) ?: return
        badge.makeVisible()
        if (contentItem.isPaid) {
            badge.setTextColor(ContextCompat.getColor(badge.context, R.color.teal))
            badge.text = getString(R.string.premium_badge_content_detail)
        } else {
            badge.setTextColor(ContextCompat.getColor(badge.context, R.color.hit_gray))
            badge.text = when (hatchDevice.config) {
                Product.REST_MINI -> getString(R.string.free_badge_content_detail, getString(R.string.rest_mini))
                Product.RESTORE -> getString(R.string.free_badge_content_detail, getString(R.string.restore))
                else -> ""
            }
        }
        val icon =
            if (contentItem.isPaid) {
                ContextCompat.getDrawable(badge.context, R.drawable.ic_star)?.tintDrawable(requireContext(), R.color.teal)
            } else {
                ContextCompat.getDrawable(badge.context, R.drawable.ic_included_restore)
            }
        badge.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
    }

    /**
     * The chip tags are set in setupChips. If the checked id has no chip, for example when nothing
     * is checked, the method returns.
     */
    private fun onChipChecked(group: ChipGroup, checkedId: Int) {
        val chip = group.findViewById<Chip>(checkedId) ?: return
        when (chip.tag as Int) {
            // Shows the series tracks, each with its parent item attached, using the current
            // membership.
            0 -> {
                adapter.setContent(
                    content = contentSeriesItems.attachParent(contentItem),
                    isHatchPremiumMember = hatchDevice.observeEvents().value.isHatchPremiumMember
                )
            }
            1 -> {
                // A null value means related content has not been loaded yet. Loading is then
                // requested, and the result arrives through the combine observer set up in
                // setupRelatedContent.
                val contentItems = contentItemViewModel.relatedContentFlow.value
                if (contentItems != null) {
                    setContentForPremium(
                        contentItems = contentItems,
                        isHatchPremiumMember = hatchDevice.observeEvents().value.isHatchPremiumMember
                    )
                } else {
                    contentItemViewModel.loadRelatedContentFor(contentItem)
                }
            }
            else -> AppLogger.logError { "Unknown tag" }
        }
    }

    private fun setBindingTexts(contentItem: ContentItem) {
        binding.descriptionTextView.text = contentItem.description
        binding.titleTextView.text = contentItem.title
    }

    /**
     * The series track count takes priority over duration. For instance, a list of 5 tracks shows
     * the num_tracks string for 5 with the series icon, even when the item also has a duration.
     */
    private fun setDurationText(contentItem: ContentItem) {
        if (contentSeriesItems.isNotEmpty()) {
            binding.durationTextView.text = getString(R.string.num_tracks, contentSeriesItems.size)
            binding.durationTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_content_series, 0, 0, 0)
        } else if (contentItem.duration != null) {
            binding.durationTextView.text = contentItem.duration?.formatDuration(binding.durationTextView.context)
            binding.durationTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock, 0, 0, 0)
            binding.durationTextView.makeVisible()
        } else {
            binding.durationTextView.makeGone()
        }
    }

    /**
     * The narrator is shown only for single items, never for series, and only when the narrator is
     * non-empty.
     */
    private fun setNarratorText(contentItem: ContentItem) {
        if (!contentItem.narrator.isNullOrEmpty() && contentSeriesItems.isEmpty()) {
            binding.narratorLabel.makeVisible()
            binding.narratorNameTextView.makeVisible()
            binding.narratorNameTextView.text = contentItem.narrator
        } else {
            binding.narratorLabel.makeGone()
            binding.narratorNameTextView.makeGone()
        }
    }

    /**
     * Sets play and preview visibility in the hosting activity. It returns early when the activity
     * has no play button.
     */
    private fun onDeviceStateChangedInternal(deviceState: NightlightDeviceState?) {
        val playButton: ExtendedFloatingActionButton = activity?.findViewById(R.id.playButton) ?: return
        // Kids second-gen devices in picker mode never show play. Preview is only considered for
        // non-favorite items, and even then setPreviewButtonVisible still requires a paid
        // non-series item.
        if (hatchDevice.config.isKidsSecondGen() && finishOnResult) {
            playButton.makeGone()
            if (!contentItem.isFavorite) {
                setPreviewButtonVisible(isPlaying = false)
            }
            return
        }
        // A locked paid item hides play regardless of device state, so the paywall buttons are the
        // only way forward.
        if (isPaidLocked()) {
            playButton.makeGone()
            setPreviewButtonVisible(isPlaying = false)
            return
        }

        // With no state there is nothing to compare, so the buttons keep their previous
        // visibility.
        deviceState ?: return
        // The item counts as playing only when the state is REMOTE and the device's sound or color
        // id equals this item's id. A finite series never takes this branch, so its play button is
        // always hidden and its preview is treated as playing.
        if ((deviceState.playing != TriggerType.REMOTE || (deviceState.soundId != contentItem.id && deviceState.colorId != contentItem.id)) && !contentItem.isFiniteSeries) {
            // While the device is in REMOTE state, a play-next item hides the play button even if
            // a different item is playing.
            // A rotating series (ContentItem.isFavorite) plays one of its children, so another id
            // on the device still means this item is playing.
            if (deviceState.playing == TriggerType.REMOTE && contentItem.isFavorite) {
                playButton.makeGone()
                setPreviewButtonVisible(isPlaying = true)
                return
            }
            // Example: the device is idle (not REMOTE) and the item is a single, non-favorite,
            // non-finite item, so play is shown and preview appears only if the item is paid.
            playButton.makeVisible()
            setPreviewButtonVisible(isPlaying = false)
            return
        }

        // Reached when the device is REMOTE and its sound or color id equals this item's id, or
        // when the item is a finite series.
        playButton.makeGone()
        setPreviewButtonVisible(isPlaying = true)
    }

    /**
     * Uses tierType, separately from the isPaid flag used by the badge and preview, together with
     * the live membership value, so the result can change between calls.
     */
    protected fun isPaidLocked(): Boolean {
        return contentItem.tierType == AccessTier.PAID && !hatchDevice.observeEvents().value.isHatchPremiumMember
    }

    /**
     * Returns early when the activity has no preview button. Preview is shown only for a paid,
     * non-series item that is not playing, and the click listener is rebound on each call.
     */
    private fun setPreviewButtonVisible(isPlaying: Boolean) {
        val previewButton: AppCompatButton = activity?.findViewById(R.id.previewButton) ?: return
        if (isPlaying || !contentItem.isPaid || contentSeriesItems.isNotEmpty()) {
            previewButton.makeGone()
            return
        }
        previewButton.makeVisible()
        previewButton.setOnClickListener {
            openPreview()
        }
    }

    /**
     * Called once from onViewCreated, and its LiveData observers are tied to the view lifecycle.
     */
    private fun setupRelatedContent(contentItem: ContentItem) {
        val isKidsContent = contentItem.isPaid && hatchDevice.config.customerType == CustomerType.KID
        // related content is only shown for premium content on kid devices
        binding.relatedContentRecyclerView.setVisibleOrGone(isKidsContent)
        if (!isKidsContent) {
            return
        }
        // Clears any header left by an earlier view so that chips or titles are not duplicated
        // when the view is recreated.
        binding.relatedHeaderPlaceholderView.makeVisible()
        binding.relatedHeaderPlaceholderView.removeAllViews()
        adapter.clickListener = adapterListener

        when {
            // A finite series with tracks gets chips plus its track list. REST_MINI outside picker
            // mode gets a title and a related-content load. In all other cases nothing is loaded,
            // but the observers below are still attached.
            contentItem.isFiniteSeries && contentSeriesItems.isNotEmpty() -> {
                setupChips(contentItem = contentItem)
                contentSeriesItems.attachParent(contentItem).let { items ->
                    adapter.setContent(
                        content = items,
                        isHatchPremiumMember = hatchDevice.observeEvents().value.isHatchPremiumMember
                    )
                }
            }
            !finishOnResult && hatchDevice.config == Product.REST_MINI -> {
                binding.relatedHeaderPlaceholderView.addView(
                    TextView(requireContext(), null, 0, R.style.Title3).apply {
                        text = getString(R.string.related_content)
                    }
                )
                contentItemViewModel.loadRelatedContentFor(contentItem)
            }
        }

        // Lets the adapter mark whichever item is currently playing on the device.
        playerController.contentItem.observe(viewLifecycleOwner) {
            adapter.setPlayingContentItem(it)
        }

        // Emits whenever either the related-content list or the premium flag changes, so a
        // membership change re-sets the adapter with the current related list. A null list,
        // meaning not loaded, is skipped. An empty list also clears the header so that no title or
        // chips remain above an empty grid.
        combine(
            contentItemViewModel.relatedContentFlow,
            hatchDevice.observeEvents().map { it.isHatchPremiumMember },
            ::Pair
        ).asLiveData().observe(viewLifecycleOwner) { (contentItems, isHatchPremiumMember) ->
            if (contentItems != null) {
                if (contentItems.isEmpty()) {
                    binding.relatedHeaderPlaceholderView.removeAllViews()
                }
                setContentForPremium(contentItems = contentItems, isHatchPremiumMember = isHatchPremiumMember)
            }
        }
    }

    /**
     * The tracks chip, tag 0, is always added. The related chip, tag 1, is added only outside
     * picker mode. Selection is required and single.
     */
    private fun setupChips(contentItem: ContentItem) {
        val chipGroup = ChipGroup(requireContext(), null, 0).apply {
            isSelectionRequired = true
            isSingleSelection = true
            isSingleLine = true
            addView(
                (layoutInflater.inflate(R.layout.hatch_chip, this, false) as Chip).apply {
                    tag = 0
                    text = getString(R.string.tracks)
                }
            )
            if (!finishOnResult) {
                addView(
                    (layoutInflater.inflate(R.layout.hatch_chip, this, false) as Chip).apply {
                        tag = 1
                        text = getString(R.string.related_content)
                    }
                )
            }
            // The first chip is checked before the listener is attached, so this initial check
            // does not call onChipChecked; the caller sets the track list directly.
            check(getChildAt(0).id)
            setOnCheckedChangeListener { group, checkedId ->
                onChipChecked(group, checkedId)
            }
        }
        binding.relatedHeaderPlaceholderView.addView(chipGroup)
    }

    /**
     * Replaces the whole adapter list, whether it holds related items or series tracks, and stores
     * the premium flag alongside.
     */
    private fun setContentForPremium(contentItems: List<ContentItem>, isHatchPremiumMember: Boolean) {
        adapter.setContent(
            content = contentItems,
            isHatchPremiumMember = isHatchPremiumMember
        )
    }

    /**
     * Public, and runs on every profile emission and every binding. It returns without changing
     * anything if any of the four activity views is missing, and in that case the routine button
     * is not updated either.
     */
    fun updateActionButtons() {
        val playButton: ExtendedFloatingActionButton = activity?.findViewById(R.id.playButton) ?: return
        val membershipButton: AppCompatButton = activity?.findViewById(R.id.startTrialButton) ?: return
        val saveAsButton: AppCompatButton = activity?.findViewById(R.id.saveAsButton) ?: return
        val coordinatorLayout: CoordinatorLayout = activity?.findViewById(R.id.coordinatorLayout) ?: return

        updateRoutineButton()

        // The membership button appears only when locked. Save-as appears only for RIOT, outside
        // picker mode, and when not locked.
        membershipButton.setVisibleOrGone(isPaidLocked())
        saveAsButton.setVisibleOrGone(
            !finishOnResult && hatchDevice.config == Product.RIOT && !isPaidLocked()
        )

        if (isPaidLocked()) {
            val subscriberInfo = hatchDevice.observeEvents().value
            // The label comes from the first offered package when there is one. It falls back to
            // renew_your_membership when there are no packages or buttonLabel returns null.
            membershipButton.text =
                subscriberInfo.packages.firstOrNull()?.let {
                    subscriberInfo.buttonLabel(
                        context = requireContext(),
                        hbProduct = hatchDevice.config,
                        hbPackage = it as? SubscriptionPackage
                    )
                } ?: getString(R.string.renew_your_membership)
            membershipButton.setOnClickListener {
                launchPaywall(source = ScreenSourceId.ContentDetail)
            }
        } else {
            // Restyles play as a white round icon button anchored bottom-end, then removes it and
            // adds it back at child index 1 of the coordinator. This runs again on each call.
            coordinatorLayout.removeView(playButton)
            playButton.text = null
            playButton.isExtended = false
            playButton.iconGravity = MaterialButton.ICON_GRAVITY_START
            playButton.icon = ContextCompat.getDrawable(requireContext(), R.drawable.vector_icon_larger_player_play)
            playButton.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
            playButton.iconTint = ContextCompat.getColorStateList(requireContext(), R.color.navy)
            (playButton.layoutParams as CoordinatorLayout.LayoutParams).anchorGravity = Gravity.BOTTOM or Gravity.END
            coordinatorLayout.addView(playButton, 1)

            playButton.setOnClickListener {
                onContentSelected(it)
            }
            // The save-as listener is bound only in the unlocked branch, so a locked item never
            // calls onSaveAs.
            saveAsButton.setOnClickListener {
                onSaveAs()
            }
        }
    }

    /**
     * Requests the preview variant of the item and shows the preview bottom sheet for it once a
     * non-null item arrives. Each click registers a new observer on the returned LiveData.
     */
    private fun openPreview() {
        contentItemViewModel.getPreviewContentItem(contentItem).observe(viewLifecycleOwner) { item ->
            if (item != null) {
                BottomSheetRalroRel.showSheet(
                    parentFragmentManager,
                    getString(R.string.premium_preview_title),
                    hatchDevice.config,
                    ContentId.HatchContentId(item.id),
                    macAddress = macAddress
                )
            }
        }
    }

    /**
     * Locked items hide the button. Picker mode turns it into "set sound", which returns the item
     * as the activity result and finishes the activity. RESTORE devices get "add to routine",
     * which opens the routine step chooser in the child fragment manager. Every other product
     * hides the button.
     */
    private fun updateRoutineButton() {
        val routineButton: AppCompatButton = activity?.findViewById(R.id.routineButton) ?: return
        when {
            isPaidLocked() -> {
                routineButton.makeGone()
            }
            finishOnResult -> {
                routineButton.makeVisible()
                routineButton.text = getString(R.string.set_sound)
                routineButton.setOnClickListener {
                    onContentDetail(contentItem)
                    requireActivity().finish()
                }
            }
            hatchDevice.config == Product.RESTORE -> {
                routineButton.makeVisible()
                routineButton.text = getString(R.string.add_to_routine)
                routineButton.setOnClickListener {
                    AppLogger.logInfo("Showing routine step chooser")
                    ZalteLioChooserFragment.show(
                        macAddress,
                        this@ContentItemFragment.childFragmentManager
                    )
                }
            }
            else -> {
                routineButton.makeGone()
            }
        }
    }

    /**
     * Only the preview sheet's request key is handled. When its paywall flag is true, the paywall
     * opens with PremiumPreview as the source. Unknown keys are ignored.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (requestKey) {
            "BottomSheetRalroRel.request_key" -> {
                if (result.getBoolean("BottomSheetRalroRel.paywall_key", false)) {
                    launchPaywall(source = ScreenSourceId.PremiumPreview)
                }
            }
        }
    }

    /**
     * Opens the paywall from the hosting activity.
     *
     * @param source the page the paywall was opened from
     */
    protected fun launchPaywall(source: ScreenSourceId) {
        // The paywall runs as a suspend call on the fragment's lifecycleScope, not the view's, so
        // it is cancelled only when the fragment itself is destroyed.
        val paywall = LaunchPaywallCoroutine(
            paywallIntentFactory,
            requireActivity(),
            iotDevice,
            source,
            null,
            PlacementType.General
        )
        lifecycleScope.launch { paywall(this) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container here; the fragment manager attaches the returned root.
        binding = FragmentContentItemBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    /**
     * Registered on every start with this fragment as the lifecycle owner. A later registration
     * for the same key replaces the earlier one, and results are delivered only while the fragment
     * is at least STARTED.
     */
    override fun onStart() {
        super.onStart()

        /** listen for preview result set to monitor user requested a preview */
        parentFragmentManager.setFragmentResultListener(
            "BottomSheetRalroRel.request_key",
            this,
            this
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gives the collapsing toolbar a navy scrim when the activity has one and does nothing
        // otherwise.
        activity
            ?.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
            ?.setContentScrim(ContextCompat.getDrawable(view.context, R.color.navy))

        // Two columns, with the adapter's spanSizeLookup deciding how many columns each row takes.
        binding.relatedContentRecyclerView.layoutManager =
            GridLayoutManager(
                view.context,
                2,
                RecyclerView.VERTICAL,
                false
            ).apply {
                this.spanSizeLookup = adapter.spanSizeLookup
            }
        binding.relatedContentRecyclerView.addItemDecoration(
            SpacingItemDecoration(
                resources.getDimensionPixelSize(R.dimen.spacing_s)
            )
        )
        // Item animations are turned off for this list.
        binding.relatedContentRecyclerView.itemAnimator = null
        binding.relatedContentRecyclerView.setHasFixedSize(false)
        binding.relatedContentRecyclerView.adapter = adapter
        // The RecyclerView must have its adapter before setupRelatedContent pushes content into
        // it, and binding must be set before the texts are written, which is why the steps come in
        // this order.
        binding.contentContainer.visibility = View.VISIBLE

        onBindingContent(contentItem = contentItem)
        setupRelatedContent(contentItem = contentItem)
        // The profile is collected only while the view is at least STARTED and collection restarts
        // on each start. Equal consecutive states are skipped by distinctUntilChanged.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                hatchDevice.observeProfile().distinctUntilChanged().collect {
                    onDeviceStateChanged(it)
                }
            }
        }

        // The first subscriber value triggers a full rebind, and later values trigger one only
        // when they differ from the previous value.
        hatchDevice.observeEvents().asLiveData().distinctUntilChanged().observe(
            viewLifecycleOwner,
            membershipObserver
        )
    }

    /**
     * Argument keys shared by newArguments and the lazy argument readers.
     */
    companion object {
        private const val K_CONTENT_ITEM = "ContentItemFragment.arg.content_item"
        private const val K_CONTENT_SERIES = "ContentItemFragment.arg.content_series"
        private const val K_IOT_DEVICE = "ContentItemFragment.arg.iot_device"
        private const val K_FINISH_ON_RESULT = "ContentItemFragment.arg.finish_on_result"

        /**
         * Protected and JvmStatic so that subclasses can build the same bundle for their own
         * instances. The device is stored in parcelable form, and a null series list comes back as
         * an empty list.
         */
        @JvmStatic
        protected fun newArguments(
            iotDevice: IoTDevice,
            contentItem: ContentItem,
            finishOnResult: Boolean,
            contentSeriesItems: List<ContentSeriesItem>?
        ): Bundle {
            return bundleOf(
                K_IOT_DEVICE to iotDevice.toParcelable(),
                K_CONTENT_ITEM to contentItem,
                K_FINISH_ON_RESULT to finishOnResult,
                K_CONTENT_SERIES to contentSeriesItems
            )
        }

        /**
         * Creates the base fragment with its arguments already set, since every argument reader
         * runs lazily after creation.
         */
        fun newInstance(
            iotDevice: IoTDevice,
            contentItem: ContentItem,
            finishOnResult: Boolean,
            contentSeriesItems: List<ContentSeriesItem>?
        ): ContentItemFragment {
            return ContentItemFragment().apply {
                arguments = newArguments(
                    iotDevice,
                    contentItem,
                    finishOnResult,
                    contentSeriesItems
                )
            }
        }
    }
}
