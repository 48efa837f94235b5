/*
 * Plays a timed audio preview of a content item in a bottom sheet and then offers either a replay
 * or a subscription prompt. show() packs the title, product, content item, replay flag and mac
 * address into the arguments, which the delegated properties read back. Each time the sheet
 * resumes, or the user asks to replay, startPreview() pauses other playback, resets the progress
 * and visibility, and starts both the shared countdown timer and the player. The timer drives the
 * progress bar and, on finishing, stops the player and picks the end screen from the view model's
 * purchaser info. A paywall request reaches the caller only as a fragment result under
 * REQUEST_KEY.
 */
package com.lornerel.rest.feature.premiumPreview

import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import co.vallenor.android.utils.extensions.argString
import co.vallenor.android.utils.extensions.requireArgBoolean
import co.vallenor.android.utils.extensions.requireArgParcelable
import co.vallenor.android.utils.extensions.requireArgSerializable
import co.vallenor.android.utils.extensions.requireArgString
import co.vallenor.widgets.bottomSheet.HBBottomSheetDialogFragment
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.isRiot
import com.lornerel.lib.inAppPayments.getFreeTrialPeriodReadable
import com.lornerel.rest.R
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.base.extensions.invisible
import com.lornerel.rest.base.extensions.visible
import com.lornerel.rest.base.media.MediaPlayerManager
import com.lornerel.rest.databinding.BottomSheetPreviewBinding
import com.lornerel.rest.domain.usecase.LogPreviewContent
import com.lornerel.rest.feature.premiumPreview.viewModel.PremiumPreviewViewModel
import com.lornerel.rest.media.ExoPlayerWrapper
import com.lornerel.rest.media.exoplayer
import com.lornerel.rest.util.UIUtils
import com.lornerel.rest.util.launchSafe
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class BottomSheetPremiumPreview: HBBottomSheetDialogFragment() {

    companion object {

        private const val TAG = "BottomSheetPremiumPreview"
        private const val ARG_TITLE = "$TAG.title"
        private const val ARG_PRODUCT = "$TAG.arg.product"
        private const val ARG_CONTENT_ITEM = "$TAG.arg.content_item"
        private const val ARG_FORCE_REPLAY = "$TAG.arg.force_replay"
        private const val ARG_MAC_ADDRESS = "$TAG.arg.mac_address"

        /**
         * Callers listen under REQUEST_KEY; the result bundle holds PAYWALL_KEY set to true when
         * the user taps the start-trial button.
         */
        const val REQUEST_KEY = "$TAG.request_key"
        const val PAYWALL_KEY = "$TAG.paywall_key"

        private const val totalTickValues = 300
        private const val previewLengthSeconds = 15L
        private const val previewLengthMillis = previewLengthSeconds * 1000
        /**
         * Uses the literal 300, which matches totalTickValues: 15000 / 300 gives one tick every 50
         * ms.
         */
        private const val previewTickMillis = previewLengthMillis / 300

        fun show(
            fragmentManager: FragmentManager,
            title: String,
            product: HBProduct,
            contentItem: ContentItem,
            forceReplay: Boolean = false,
            macAddress: String
        ): BottomSheetPremiumPreview {
            // Dismisses any sheet already shown under TAG, so at most one preview shown through
            // this method is open at a time.
            UIUtils.dismissAnyPrev(fragmentManager, TAG)
            return BottomSheetPremiumPreview().apply {
                arguments = bundleOf(
                    ARG_CONTENT_ITEM to contentItem,
                    ARG_TITLE to title,
                    ARG_PRODUCT to product,
                    ARG_FORCE_REPLAY to forceReplay,
                    ARG_MAC_ADDRESS to macAddress
                )
                show(fragmentManager, TAG)
            }
        }
    }

    private var _binding: BottomSheetPreviewBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so view access is only valid between
     * onCreateView and onDestroyView.
     */
    private val binding: BottomSheetPreviewBinding get() = requireNotNull(_binding)
    private val exoPlayer: ExoPlayerWrapper by exoplayer { requireContext() }
    private val mediaPlayerManager: MediaPlayerManager by inject()
    private val logPreviewContent: LogPreviewContent by inject()
    private val viewModel by viewModel<PremiumPreviewViewModel>()
    private val product by requireArgSerializable<HBProduct>(ARG_PRODUCT)
    private val contentItem by requireArgParcelable<ContentItem>(ARG_CONTENT_ITEM)
    private val titleText by requireArgString(ARG_TITLE)
    private val forceReplay by requireArgBoolean(ARG_FORCE_REPLAY)
    private val macAddress by argString(ARG_MAC_ADDRESS)
    /**
     * Progress in ticks out of totalTickValues; startPreview resets it to 1 and each onTick
     * increments it before drawing.
     */
    private var currentPreviewProgress: Int = 1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomSheetPreviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            titleTextView.text = titleText
            titleTextView.invisible()
            previewProgressBar.max = totalTickValues

            startTrialButton.setOnClickListener {
                setFragmentResult(REQUEST_KEY, bundleOf(PAYWALL_KEY to true))
                dismiss()
            }

            playAgainButton.setOnClickListener { previewAgain() }

            playAgainSubscriberView.setOnClickListener { previewAgain() }

            closeButton.setOnClickListener { closePreview() }
        }

        // Asks the view model to refresh purchase info for the product; onFinish and
        // updatePayWallButtonText later read the current value.
        viewModel.updatePackageInfoIfNeeded(product)
    }

    private fun previewAgain() {
        // The analytics call runs in its own coroutine, so startPreview below does not wait for
        // it.
        lifecycleScope.launchSafe {
            logPreviewContent(
                product = product,
                contentItem = contentItem,
                displaySource = RHBAnalyticsManager.PageType.PREMIUM_PREVIEW,
                macAddress = macAddress
            )
        }
        startPreview()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the sheet always restarts the preview from the
        // beginning rather than continuing.
        startPreview()
    }

    override fun onPause() {
        super.onPause()
        // Only the timer is cancelled here; the player is stopped in closePreview and onFinish.
        countDownTimer.cancel()
    }

    private fun closePreview() {
        exoPlayer.stop()
        countDownTimer.cancel()
        dismiss()
    }

    private fun startPreview() {
        // Pauses any other app playback before this preview starts playing.
        mediaPlayerManager.pausePlayback()
        currentPreviewProgress = 1
        binding.apply {
            donePreviewingGroup.invisible()
            currentlyPreviewingGroup.visible()
            playAgainSubscriberView.invisible()
            playingAnimation.visible()
        }
        countDownTimer.start()
        contentItem.soundUrl?.let { soundUrl ->
            val previewLengthSec = if (contentItem.duration != null) contentItem.duration!! / 2L else previewLengthSeconds
            exoPlayer.updateMedia(
                Uri.parse(soundUrl),
                TimeUnit.SECONDS.toMillis(previewLengthSec),
                true,
                0
            )
        }
    }

    // Advances the progress ring each tick; when done, shows either the paywall or the replay option.
    private val countDownTimer = object : CountDownTimer(previewLengthMillis, previewTickMillis) {

        override fun onTick(millisUntilFinished: Long) {
            // The timer may fire fewer ticks than totalTickValues, so onFinish sets the bar to the
            // maximum explicitly.
            binding.previewProgressBar.setProgress(++currentPreviewProgress)
        }

        override fun onFinish() {
            exoPlayer.stop()
            binding.previewProgressBar.setProgress(totalTickValues)
            // Premium members, or callers that passed forceReplay, get the replay view; everyone
            // else gets the paywall group.
            if (viewModel.purchaserInfo.value.isHatchPremiumMember || forceReplay) {
                binding.apply {
                    playAgainSubscriberView.visible()
                    playingAnimation.invisible()
                    previewingTextView.invisible()
                }
            } else {
                updatePayWallButtonText()
                binding.apply {
                    donePreviewingGroup.visible()
                    currentlyPreviewingGroup.invisible()
                }
            }
        }
    }

    private fun updatePayWallButtonText() {
        val hbPurchaserInfo = viewModel.purchaserInfo.value
        // Only the first package is used for trial eligibility and the trial period text; with no
        // packages the text falls through to reactivate.
        val package0 = hbPurchaserInfo.packages.firstOrNull()
        val skuDetails = package0?.skuDetails
        val freeTrialPeriodReadable = skuDetails?.let {
            getFreeTrialPeriodReadable(it, binding.startTrialButton.context)
        }
        // The cases are tested in order: a product for which isRiot holds and an account eligible
        // for a trial get the claim text; a trial-eligible package gets the free-trial text when a
        // readable period exists, otherwise subscribe-now; anything else gets reactivate.
        binding.startTrialButton.text = when {
            product.isRiot && hbPurchaserInfo.isTrialEligible -> getString(R.string.claim_subscription)
            package0?.isTrialEligible == true -> if (freeTrialPeriodReadable != null) getString(
                R.string.activate_free_trial,
                freeTrialPeriodReadable
            ) else getString(R.string.subscribe_now)
            else -> getString(R.string.reactivate)
        }
    }

}
