/*
 * Plays a 15-second audio preview of a content item in a bottom sheet, then either offers a
 * membership action or lets the user replay. The companion show builds the argument bundle that
 * the lazy properties and argument delegates read back, so those keys must match. startPreview
 * waits for the view model's first non-null media URI, starts the player, logs the preview and
 * starts the countdown. The countdown's onTick advances the progress bar, and its onFinish stops
 * the player and swaps which view groups are visible. onResume starts a preview each time, and
 * onPause cancels the countdown.
 */
package com.lornerel.rest.feature.ralroRel

import co.vallenor.android.utils.extensions.getString
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import co.vallenor.android.utils.extensions.booleanArgument
import co.vallenor.android.utils.extensions.stringArgument
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.InAppPaymentsManager.DeviceState
import co.vallenor.rest.domain.ProductSupport
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.usecase.logging.LogPreviewContent
import co.vallenor.rest.usecase.logging.PageType
import com.lornerel.lib.di.DeviceScopeDelegate
import app.di2.getIoTDeviceScope
import com.lornerel.rest.R
import com.lornerel.rest.base.extensions.gone
import com.lornerel.rest.base.extensions.visible
import com.lornerel.rest.base.media.MediaPlayerManager
import com.lornerel.rest.base.parcelers.ContentIdParcelWrapper
import com.lornerel.rest.base.parcelers.wrap
import com.lornerel.rest.feature.ralroRel.viewModel.RalroRelViewModel
import com.lornerel.rest.util.dismissExisting
import databinding.SoundContentPreviewBinding
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import player.FragmentScopeFactory
import pricing.PriceFormatter
import ui.BaseBottomSheetFragment
import com.lornerel.rest.base.extensions.scopedViewModel

class BottomSheetRalroRel : BaseBottomSheetFragment() {

    /**
     * Holds the binding only between onCreateView and onDestroyView. Outside that window, binding
     * fails through requireNotNull, so timer callbacks and coroutines that touch it need the view
     * to still exist.
     */
    private var _binding: SoundContentPreviewBinding? = null

    private val binding: SoundContentPreviewBinding
        get() = requireNotNull(_binding)

    /**
     * The device scope is resolved from the macAddress argument. Both the view model and
     * logPreviewContent are pulled from this scope.
     */
    private val scope by DeviceScopeDelegate {
        getIoTDeviceScope(macAddress)
    }

    private val exoPlayer by FragmentScopeFactory.create(this) { requireContext() }

    private val mediaPlayerManager: MediaPlayerManager by inject()
    private val logPreviewContent: LogPreviewContent by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        scope.get<LogPreviewContent>()
    }

    /**
     * parametersOf(contentItem) hands the unwrapped content item to the view model when it is
     * created. This reads the content id argument on first access.
     */
    private val viewModel: RalroRelViewModel by scopedViewModel(
            RalroRelViewModel::class,
            { viewModelStore },
            null,
            { defaultViewModelCreationExtras },
            null,
            { null },
            { scope },
            { parametersOf(contentItem) }
    )

    /**
     * On API 33 and above, the typed getSerializable overload is used. Older releases fall back to
     * the untyped call with a safe cast. A missing or wrongly typed value fails with the key in
     * the message.
     */
    private val product: HBProduct by lazy {
        val key = "$TAG.arg.product"
        val value = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getSerializable(key, HBProduct::class.java)
        } else {
            arguments?.getSerializable(key) as? HBProduct
        }
        requireNotNull(value) { "missing arg with key: $key" }
    }

    private val contentId: ContentIdParcelWrapper by lazy {
        val key = "$TAG.arg.content_id"
        val value: ContentIdParcelWrapper? = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(key, ContentIdParcelWrapper::class.java)
        } else {
            arguments?.getParcelable(key)
        }
        requireNotNull(value) { "missing arg with key: $key" }
    }

    private val contentItem get() = contentId.item

    private val title by stringArgument("$TAG.title")
    private val forceReplay by booleanArgument("$TAG.arg.force_replay")
    private val macAddress by stringArgument("$TAG.arg.mac_address")

    /**
     * Shared by onTick and startPreview. It is reset to 1 on every preview start.
     */
    private var elapsedTicks = 1

    // 15 s preview ticking every 50 ms, i.e. 300 progress steps
    private val playbackTimer = object : CountDownTimer(15000, 50) {
        override fun onFinish() {
            exoPlayer.stop()
            binding.progressIndicator.setProgress(300)
            // Assumes uiState already holds a DeviceState when the countdown ends. Any other state
            // type throws ClassCastException here.
            val deviceState = viewModel.uiState.value as DeviceState
            // A non-member without forceReplay gets the done-previewing group with the membership
            // label. Members, or any forced replay, get the replay view instead, and the preview
            // group stays shown.
            if (!deviceState.hasMembership() && !forceReplay) {
                updateMembershipLabel()
                binding.donePreviewingGroup.visible()
                binding.currentlyPreviewingGroup.gone()
            } else {
                binding.playAgainSubscriberView.visible()
                binding.playingAnimation.gone()
                binding.previewingTextView.gone()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            // Pre-increment means the first tick after a reset to 1 shows 2. onFinish later sets
            // 300, so the bar ends full even if ticks are skipped.
            binding.progressIndicator.setProgress(++elapsedTicks)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = SoundContentPreviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        playbackTimer.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Every resume restarts the preview from its start.
        startPreview()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            titleTextView.text = title
            titleTextView.gone()

            // Matches the 300 steps of playbackTimer and the final value set in onFinish.
            progressIndicator.setMax(300)
            membershipLabel.setOnClickListener {
                // Sends the result under REQUEST_KEY with PAYWALL_KEY set to true, then dismisses
                // the sheet.
                setFragmentResult(REQUEST_KEY, bundleOf(PAYWALL_KEY to true))
                dismiss()
            }

            replayButton.setOnClickListener {
                startPreview()
            }
            playAgainSubscriberView.setOnClickListener {
                startPreview()
            }

            closeButton.setOnClickListener { closeSheet() }
        }
        viewModel.updatePackageInfoIfNeeded()
    }

    private fun closeSheet() {
        // Stopping the player and the timer before dismissing keeps onFinish from later running
        // against a released binding.
        exoPlayer.stop()
        playbackTimer.cancel()
        dismiss()
    }

    private fun startPreview() {
        // Halts playback held by mediaPlayerManager before the preview player starts.
        mediaPlayerManager.stopPlayback()
        lifecycleScope.launch {
            // Suspends until the view model emits a non-null URI and takes only that first one.
            // Later emissions do not restart playback.
            val mediaUri = viewModel.mediaUri.filterNotNull().first()
            exoPlayer.play(mediaUri, true, mediaUri.mimeType())
            logPreviewContent.log(contentItem, PageType.PREMIUM_PREVIEW)
            elapsedTicks = 1
            binding.donePreviewingGroup.gone()
            binding.currentlyPreviewingGroup.visible()
            binding.playAgainSubscriberView.gone()
            binding.playingAnimation.visible()
            playbackTimer.start()
        }
    }

    private fun updateMembershipLabel() {
        val deviceState = viewModel.uiState.value as DeviceState
        // Only the first package is considered. With no package or no store product,
        // priceFormatted stays null.
        val offer = deviceState.packages().firstOrNull()
        val pkgStoreProduct = offer?.storeProduct()
        val priceFormatted = if (offer != null && pkgStoreProduct != null) {
            PriceFormatter.format(pkgStoreProduct, binding.membershipLabel.context)
        } else {
            null
        }

        // Branch order decides the text. A product that supports membership on a device that can
        // start one shows start_your_membership, even when the offer has a free trial. Otherwise,
        // a free trial with a formatted price gives activate_free_trial with that price, and a
        // free trial without a store product gives subscribe_now. Every other case falls to
        // renew_your_membership.
        binding.membershipLabel.text = when {
            ProductSupport.supportsMembership(product) && deviceState.canStartMembership() -> {
                getString(R.string.start_your_membership)
            }
            offer?.hasFreeTrial() == true -> {
                if (priceFormatted != null) {
                    getString(R.string.activate_free_trial, priceFormatted)
                } else {
                    getString(R.string.subscribe_now)
                }
            }
            else -> {
                getString(R.string.renew_your_membership)
            }
        }
    }

    companion object {
        private const val TAG = "BottomSheetRalroRel"
        private const val REQUEST_KEY = "$TAG.request_key"
        private const val PAYWALL_KEY = "$TAG.paywall_key"

        fun show(
            fragmentManager: FragmentManager,
            title: String,
            product: HBProduct,
            contentId: ContentId,
            forceReplay: Boolean = false,
            macAddress: String
        ): BottomSheetRalroRel {
            // Clears any sheet already registered under TAG before adding the new one.
            fragmentManager.dismissExisting(TAG)
            val bottomSheet = BottomSheetRalroRel()
            // These keys must match the ones read by the lazy properties and argument delegates.
            // The ContentId is wrapped so it can be stored as a Parcelable.
            bottomSheet.arguments = bundleOf(
                    "$TAG.arg.content_id" to contentId.wrap(),
                    "$TAG.title" to title,
                    "$TAG.arg.product" to product,
                    "$TAG.arg.force_replay" to forceReplay,
                    "$TAG.arg.mac_address" to macAddress
            )
            bottomSheet.show(fragmentManager, TAG)
            return bottomSheet
        }
    }
}
