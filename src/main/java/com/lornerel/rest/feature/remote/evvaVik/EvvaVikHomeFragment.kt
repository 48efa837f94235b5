/*
 * Shows the home screen for one remote device and turns taps on its content lists into playback,
 * sheets, activities or the paywall. newInstance stores the device in the arguments. The device is
 * read back lazily to build a device scope, and the view model is resolved from that scope. The
 * layout binding gets the view model as its handler and a RemoteTranslator as its listener; the
 * translator exposes the free and premium lists as LiveData that refresh only on first load and
 * when the device goes from playing to not playing. Results posted by the preview sheet come back
 * through onFragmentResult and can start the paywall.
 */
package com.lornerel.rest.feature.remote.evvaVik

import domain.mapping.toParcelable
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import app.content.CuratedContentItems
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentItem3
import co.vallenor.rest.domain.model.Preset2
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.contentLibrary.ContentItemActivity
import com.lornerel.rest.feature.settings.SettingsActivity
import app.core.asLiveData
import app.evvavik.viewmodel.EvvaVikRemoteViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.scan
import app.analytics.PreviewContentLogger
import app.analytics.ScreenSourceId
import app.di2.IoTDeviceScope
import analytics.bridge.MultiProviderAnalytics
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.paywall2.LaunchPaywallCoroutine
import com.lornerel.rest.base.extensions.scopedViewModel
import ui.player.BaseFragment
import app.routine4.IoTDevice
import app.databinding.EvvaVikHomeBinding
import paywall3.PlacementType
import app.extensions.EmptyBundleSupplier
import app.paywall2.PaywallIntentFactory
import app.ralrorel.BottomSheetRalroRel
import app.contentlibrary.adapter.ContentAdapter

class EvvaVikHomeFragment : BaseFragment(), FragmentResultListener {

    companion object Launcher {

        /**
         * Passed to fetchRecentlyPlayedPremiumContent as its only argument when the premium list
         * is built.
         */
        private const val MAX_ITEMS = 8
        /**
         * newInstance writes the device under this key and the iotDevice delegate reads it back,
         * so both must use the same key.
         */
        private const val ARG_IOT_DEVICE = "EvvaVikHomeFragment.arg.iot_device"
        private const val BOTTOM_SHEET_TAG = "EvvaVikRemoteBottomSheet"
        /**
         * The fragment listens for results under this key on its parent fragment manager and reads
         * the boolean under PREVIEW_PAYWALL_KEY from them.
         */
        private const val PREVIEW_REQUEST_KEY = "BottomSheetRalroRel.request_key"
        private const val PREVIEW_PAYWALL_KEY = "BottomSheetRalroRel.paywall_key"

        /**
         * The only way shown here to supply the device argument; a fragment built any other way
         * fails on the first use of iotDevice.
         */
        fun newInstance(ioTDevice: IoTDevice): EvvaVikHomeFragment {
            return EvvaVikHomeFragment().apply {
                arguments = bundleOf(ARG_IOT_DEVICE to ioTDevice.toParcelable())
            }
        }
    }

    /**
     * Results with another key, or with the flag missing or false, are ignored; only a true flag
     * starts the paywall, tagged as coming from the premium preview.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        if (requestKey == PREVIEW_REQUEST_KEY && result.getBoolean(
                PREVIEW_PAYWALL_KEY,
                false
            )
        ) {
            launchPaywall(ScreenSourceId.PremiumPreview)
        }
    }

    private var binding: EvvaVikHomeBinding? = null

    /**
     * API 33 adds the typed getParcelable, and older versions fall back to the untyped call.
     * requireNotNull throws IllegalArgumentException when the argument is absent, so misuse fails
     * on first access rather than later.
     */
    private val iotDevice: IoTDeviceParcelable by lazy {
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(ARG_IOT_DEVICE, IoTDeviceParcelable::class.java)
        } else {
            arguments?.getParcelable<IoTDeviceParcelable>(ARG_IOT_DEVICE)
        }
        requireNotNull(parcelable) { "missing arg with key: $ARG_IOT_DEVICE" }
    }
    /**
     * Created on first access, which happens when the view model is first requested, since the
     * view model is resolved from this scope with the device id as a parameter.
     */
    private val deviceScope: IoTDeviceScope by lazy { IoTDeviceScope(iotDevice) }
    private val viewModel: EvvaVikRemoteViewModel by scopedViewModel(
        { deviceScope },
        state = EmptyBundleSupplier,
        parameters = { parametersOf(deviceScope.getIoTDevice().id) }
    )
    private val previewContentLogger: PreviewContentLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        deviceScope.scope.get<PreviewContentLogger>()
    }
    /**
     * Used here only to record featured-content taps.
     */
    private val navigator: MultiProviderAnalytics by inject()
    private val purchaseModel: PaywallIntentFactory by inject()
    /**
     * Passed to the previews and sheets as deviceName but holds the MAC address, which they use
     * to find the device scope.
     */
    private val deviceName: String get() = iotDevice.macAddress
    /**
     * Lazy, so the translator and the flows it builds are first created in onCreateView, when the
     * binding receives its listener.
     */
    private val translator by lazy { RemoteTranslator() }

    /**
     * Starts the paywall for this device from the given screen, once the member is looked up.
     */
    private fun launchPaywall(source: ScreenSourceId) {
        val paywall = LaunchPaywallCoroutine(
            purchaseModel,
            requireActivity(),
            iotDevice,
            source,
            null,
            PlacementType.General,
        )
        // Runs in the fragment's lifecycleScope, so an unfinished paywall launch is cancelled when
        // the fragment is destroyed.
        lifecycleScope.launch { paywall(this) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment's menu.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_rest_mini_home, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = EvvaVikHomeBinding.inflate(inflater)
        this.binding = binding
        binding.setHandler(viewModel)
        // Ties the LiveData bound in the layout to the view's lifecycle, so observers stop when
        // the view is destroyed instead of living as long as the fragment.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setListener(translator)
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true to mark the settings tap as handled; any other item falls through to the
        // superclass.
        return if (item.itemId == R.id.settings_btn) {
            startActivity(
                SettingsActivity.createIntent(
                    requireContext(),
                    viewModel.iotDevice.macAddress,
                    false
                )
            )
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Set again on each resume, so the title is restored whenever this screen comes back to
        // the foreground.
        activity?.title = viewModel.name
    }

    override fun onStart() {
        super.onStart()
        // Registered with this fragment as lifecycle owner, so results arrive only while it is at
        // least started, and the listener is removed when the fragment is destroyed.
        parentFragmentManager.setFragmentResultListener(PREVIEW_REQUEST_KEY, this, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity?.title = viewModel.name
    }

    inner class RemoteTranslator : ContentAdapter.ContentClickListener {

        /**
         * Each accepted free list is merged with the current first value of recently played free
         * content. Recent items come first, and basic items with a matching id are dropped, so
         * recent [A, C] and basic [A, B, C, D] give [A, C, B, D]. mapLatest cancels a merge still
         * waiting on the recent list when a newer basic list arrives.
         */
        val basicContentItems: LiveData<CuratedContentItems> = viewModel.freeContent
            .ignoreUpdatesUnlessTurnedOff()
            .mapLatest { basicItems ->
                val featuredItems = viewModel.recentlyPlayedFreeContent.first()
                val featuredIds = featuredItems.map { it.id }
                CuratedContentItems(
                    contentItems = featuredItems + basicItems.filter { it.id !in featuredIds },
                    title = getString(R.string.sleep_sounds)
                )
            }
            .asLiveData()

        /**
         * Filtered like the free list, but the items are shown exactly as the view model returns
         * them, under the recently played title.
         */
        val premiumRecentlyPlayed: LiveData<CuratedContentItems> = viewModel.fetchRecentlyPlayedPremiumContent(MAX_ITEMS)
            .ignoreUpdatesUnlessTurnedOff()
            .mapLatest {
                CuratedContentItems(
                    contentItems = it,
                    title = getString(R.string.recently_played_section_title)
                )
            }
            .asLiveData()

        // Passes the first value, then only the value present when the device turns from on to off.
        private fun <T> Flow<T>.ignoreUpdatesUnlessTurnedOff(): Flow<T> =
            combine(viewModel.playing.asFlow().distinctUntilChanged()) { value, isOn -> isOn to value }
                .scan(Pair<Boolean?, T?>(null, null)) { previous, current ->
                    val wasOn = previous.first
                    // wasOn is the previous isOn, because every scan result keeps the current isOn
                    // as its first element. A value is held back when the device was off, or was
                    // on and is still on. Trace: (on, v1) passes, (on, v2) is held, (off, v2)
                    // passes, (off, v3) is held, (on, v3) is held. combine emits only after both
                    // flows have a value, and held pairs carry null, which mapNotNull drops.
                    if (wasOn != null && current.second != null && (wasOn != true || current.first)) {
                        current.first to null
                    } else {
                        current
                    }
                }
                .mapNotNull { it.second }

        fun launchPaywall() {
            this@EvvaVikHomeFragment.launchPaywall(ScreenSourceId.HomePage)
        }

        /**
         * The sheet is shown on the parent fragment manager, where this fragment listens, so a
         * result it posts under PREVIEW_REQUEST_KEY reaches onFragmentResult.
         */
        fun showPremiumPreview(contentItem: ContentItem) {
            BottomSheetRalroRel.showSheet(
                parentFragmentManager,
                getString(R.string.premium_preview_title),
                viewModel.config,
                ContentId.HatchContentId(contentItem.id),
                macAddress = deviceName
            )
        }

        fun launchContentItemActivity(contentItem: ContentItem) {
            startActivity(
                ContentItemActivity.newIntent(
                    requireContext(),
                    viewModel.iotDevice,
                    contentItem,
                )
            )
            // The tap is tracked after the activity start is requested, and always under the
            // REST_MINI product.
            navigator.trackFeaturedContentTap(Product.REST_MINI, contentItem)
        }

        override fun onTagClick(tag: ContentItem3) {}

        override fun onContentItemClick(view: View, contentItem: ContentItem) {
            // A null playing value counts as not playing, so the item is played only when the
            // device is known to be playing; the navigation below happens either way.
            if (viewModel.playing.value == true) {
                viewModel.playContentItem(contentItem, ScreenSourceId.HomePage)
            }
            // Sound items open the device bottom sheet, keyed by the MAC address held in
            // deviceName; every other type opens the content item screen.
            if (contentItem.type == Preset2.PresetType.SOUND) {
                EvvaVikRemoteBottomSheet.newInstance(deviceName, contentItem).show(parentFragmentManager, BOTTOM_SHEET_TAG)
            } else {
                startActivity(ContentItemActivity.newIntent(view.context, viewModel.iotDevice, contentItem))
            }
        }

        override fun onBannerClick(view: View) {}

        override fun onContentItemPlayClick(view: View, contentItem: ContentItem, isHatchPremiumMember: Boolean) {
            // Unlike a plain item tap, this plays whether or not the device is playing and passes
            // on the caller's membership flag.
            viewModel.playContentItem(contentItem, ScreenSourceId.HomePage, isHatchPremiumMember)
        }

        /**
         * Both drawables are loaded once per call, and either may be null if the resource cannot
         * be loaded. The result switches between them as premiumMember changes: play for members,
         * lock otherwise.
         */
        fun playIcon(context: Context): LiveData<Drawable?> {
            val playIcon = ContextCompat.getDrawable(context, R.drawable.ic_play_featured)
            val lockIcon = ContextCompat.getDrawable(context, R.drawable.ic_lock_closed)
            return viewModel.premiumMember.map { isHatchPremiumMember -> if (isHatchPremiumMember) playIcon else lockIcon }
        }
    }
}
