/*
 * Shows a bottom sheet that plays a fixed-length preview of one piece of content and tracks it
 * with a progress bar driven by a countdown timer. showSheet packs the arguments, which are read
 * lazily, and the MAC address picks the device scope that supplies the view model and the preview
 * logger. Each resume pauses the injected media manager, waits for the view model's first non-null
 * player options, starts looping playback, logs the preview and restarts the timer; pause cancels
 * the timer. When the timer ends, playback stops and the sheet shows either a membership prompt or
 * a replay view.
 */
package app.ralrorel

import android.os.Build
import android.os.CountDownTimer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import co.vallenor.rest.usecase.logging.PageType
import app.analytics.PreviewContentLogger
import com.lornerel.rest.util.UIUtils
import app.databinding.BottomSheetPreviewBinding
import app.di2.IoTDeviceScopeDelegate
import app.di2.getIoTDeviceScope
import app.extensions.makeGone
import app.extensions.makeVisible
import app.media.MediaPlayerManager
import app.sheet.BehaviorSheet
import app.ui6.lazyBooleanArgOrDefault
import app.ui6.lazyStringArg
import com.lornerel.rest.base.extensions.scopedViewModel
import com.google.android.exoplayer2.Player
import soldania.RalroRelViewModel
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.isKidsSecondGen
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.R
import com.lornerel.rest.media.ExoPlayerWrapper
import com.lornerel.rest.parcelers.ContentIdParcelWrapper
import zentanix.toParcelWrapper
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import subscription.ui.formatPeriodQuantity
import kotlin.LazyThreadSafetyMode.SYNCHRONIZED

class BottomSheetRalroRel : BehaviorSheet() {

    private var _binding: BottomSheetPreviewBinding? = null

    /**
     * Built from the MAC address argument, so that argument must be present before the scope,
     * logger or view model is first touched.
     */
    private val deviceScope by lazy { getIoTDeviceScope(macAddress) }
    private val scope: Scope by IoTDeviceScopeDelegate { deviceScope }
    private val serviceLazy by inject<MediaPlayerManager>()
    /**
     * Resolved once from the device scope on first use; the synchronized lazy guards that first
     * resolution across threads.
     */
    private val entitlementsLazy by lazy(SYNCHRONIZED) { scope.get<PreviewContentLogger>() }
    /**
     * Scoped to the device scope and created with the content id as a parameter, so the first
     * access also reads the content-id argument.
     */
    private val viewModelLazy: Lazy<RalroRelViewModel> = scopedViewModel(
        scope = { deviceScope },
        parameters = { parametersOf(contentId) },
    )
    private val viewModel: RalroRelViewModel get() = viewModelLazy.value

    /**
     * API 33 and above use the typed getParcelable overload, older releases the untyped one; a
     * missing argument throws IllegalArgumentException through requireNotNull.
     */
    private val contentIdArgument: ContentIdParcelWrapper by lazy {
        val parcelable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(ARG_CONTENT_ID, ContentIdParcelWrapper::class.java)
        } else {
            arguments?.getParcelable<ContentIdParcelWrapper>(ARG_CONTENT_ID)
        }
        requireNotNull(parcelable) { "missing arg with key: $ARG_CONTENT_ID" }
    }
    private val contentId
        get() = contentIdArgument.item
    /**
     * On older releases the value is cast with as?, so a wrong type becomes null and fails the
     * same requireNotNull check as a missing one.
     */
    private val product: Product by lazy {
        val serializable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(ARG_PRODUCT, Product::class.java)
        } else {
            arguments?.getSerializable(ARG_PRODUCT) as? Product
        }
        requireNotNull(serializable) { "missing arg with key: $ARG_PRODUCT" }
    }
    private val title: String by lazyStringArg(ARG_TITLE)
    private val forceReplay: Boolean by lazyBooleanArgOrDefault(ARG_FORCE_REPLAY, false)
    private val macAddress: String by lazyStringArg(ARG_MAC_ADDRESS)
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding
        get() = requireNotNull(_binding)
    private val exoPlayer: ExoPlayerWrapper by ExoPlayerWrapper(lifecycle) { requireContext() }

    /**
     * Reset to 1 on each start and raised by one per tick, so the bar climbs toward MAX_PROGRESS.
     */
    private var progress = 1
    /**
     * Ticks about every 50 ms over 15 000 ms, giving up to 300 steps to match MAX_PROGRESS.
     */
    private val previewTimer = object : CountDownTimer(PREVIEW_LENGTH_MILLI_SEC, TIMER_INCR) {
        override fun onFinish() {
            exoPlayer.stop2()
            // Tick timing can drift, so the bar is forced to full here rather than trusting the
            // tick count.
            binding.previewProgressBar.progress = MAX_PROGRESS
            // Users who are neither premium nor forced into replay get the membership prompt;
            // everyone else gets the replay view.
            if (!viewModel.options.value.isHatchPremiumMember && !forceReplay) {
                updateMembershipButton()
                binding.donePreviewingGroup.makeVisible()
                binding.currentlyPreviewingGroup.makeGone()
            } else {
                binding.playAgainSubscriberView.makeVisible()
                binding.playingAnimation.makeGone()
                binding.previewingTextView.makeGone()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            binding.previewProgressBar.progress = ++progress
        }
    }

    /**
     * Playback stops and the timer is cancelled before dismissing, so onFinish cannot touch the
     * views after the sheet closes.
     */
    private fun closePreview() {
        exoPlayer.stop2()
        previewTimer.cancel()
        dismiss()
    }

    /**
     * The caller listens on REQUEST_KEY; a true ARG_PAYWALL_KEY tells it the user chose to
     * subscribe.
     */
    private fun onSubscribeClicked(view: View) {
        setFragmentResult(
            REQUEST_KEY,
            bundleOf(ARG_PAYWALL_KEY to true),
        )

        dismiss()
    }

    private fun onPlayClicked(view: View) = startPreview()
    private fun onReplayClicked(view: View) = startPreview()

    private fun onCloseClicked(view: View) = closePreview()

    /**
     * The coroutine suspends until playerOptions emits a non-null value and is tied to
     * lifecycleScope. The timer therefore starts only after playback has begun.
     */
    private fun startPreview() {
        serviceLazy.pausePlayback()
        lifecycleScope.launch {
            val playerOptions = viewModel.playerOptions.filterNotNull().first()
            // The clip loops with REPEAT_MODE_ONE, so the timer, not the media length, ends the
            // preview.
            exoPlayer.play(playerOptions.mediaUri, playWhenReady = true, repeatMode = Player.REPEAT_MODE_ONE)
            entitlementsLazy.logPreviewContent(contentId, PageType.PREMIUM_PREVIEW)
            progress = 1
            binding.donePreviewingGroup.makeGone()
            binding.currentlyPreviewingGroup.makeVisible()
            binding.playAgainSubscriberView.makeGone()
            binding.playingAnimation.makeVisible()
            previewTimer.start()
        }
    }

    /**
     * Text comes from the first package. For example, an active package whose period formats to a
     * non-null string gives the free-trial text with that period. An active package with a null
     * period gives "subscribe now", and no package or an inactive one gives "renew".
     */
    private fun updateMembershipButton() {
        val subscriberInfo = viewModel.options.value
        val subscription = subscriberInfo.packages.firstOrNull()
        val period = subscription?.skuDetails?.formatPeriodQuantity(binding.startTrialButton.context)

        // Branches are tried in order, so the kids-second-gen case with no expiration dates wins
        // even when the package is active.
        binding.startTrialButton.text = when {
            product.isKidsSecondGen() && subscriberInfo.hasNoExpirationDates ->
                getString(R.string.start_your_membership)

            subscription?.isActive == true -> when (period) {
                null -> getString(R.string.subscribe_now)
                else -> getString(R.string.activate_free_trial, period)
            }

            else -> getString(R.string.renew_your_membership)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomSheetPreviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Only the timer is cancelled here; onResume restarts the whole preview from progress 1.
        previewTimer.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the sheet replays the preview from the start.
        startPreview()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            titleTextView.text = title
            // The title text is set and then hidden, so it never shows.
            titleTextView.makeGone()
            previewProgressBar.max = MAX_PROGRESS
            startTrialButton.setOnClickListener(::onSubscribeClicked)
            playAgainButton.setOnClickListener(::onPlayClicked)
            playAgainSubscriberView.setOnClickListener(::onReplayClicked)
            closeButton.setOnClickListener(::onCloseClicked)
        }

        // Runs once per view creation, while options is read later when the preview finishes.
        viewModel.updatePackageInfoIfNeeded()
    }

    companion object {
        const val REQUEST_KEY = "BottomSheetRalroRel.request_key"
        const val ARG_PAYWALL_KEY = "BottomSheetRalroRel.paywall_key"
        private const val TAG = "BottomSheetRalroRel"
        private const val ARG_CONTENT_ID = "BottomSheetRalroRel.arg.content_id"
        private const val ARG_TITLE = "BottomSheetRalroRel.title"
        private const val ARG_PRODUCT = "BottomSheetRalroRel.arg.product"
        private const val ARG_FORCE_REPLAY = "BottomSheetRalroRel.arg.force_replay"
        private const val ARG_MAC_ADDRESS = "BottomSheetRalroRel.arg.mac_address"
        private const val PREVIEW_LENGTH_MILLI_SEC = 15_000L
        private const val TIMER_INCR = 50L
        /**
         * 15 000 / 50 = 300.
         */
        private const val MAX_PROGRESS = (PREVIEW_LENGTH_MILLI_SEC / TIMER_INCR).toInt()
        fun showSheet(
            fragmentManager: FragmentManager,
            title: String,
            product: Product,
            contentId: ContentId,
            forceReplay: Boolean = false,
            macAddress: String,
        ): BottomSheetRalroRel {
            // Any sheet already shown under TAG is dismissed first, so only one preview sheet is
            // open at a time.
            UIUtils.dismissAnyPrev(fragmentManager, TAG)
            return BottomSheetRalroRel().apply {
                arguments = bundleOf(
                    ARG_CONTENT_ID to contentId.toParcelWrapper(),
                    ARG_TITLE to title,
                    ARG_PRODUCT to product,
                    ARG_FORCE_REPLAY to forceReplay,
                    ARG_MAC_ADDRESS to macAddress,
                )
                // Shown before return; the caller gets the instance that is already added under
                // TAG.
                show(fragmentManager, TAG)
            }
        }
    }
}
