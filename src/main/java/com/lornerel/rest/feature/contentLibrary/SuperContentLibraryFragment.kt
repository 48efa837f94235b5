/*
 * Shows the sound content library for one device and turns the screen's events into navigation.
 * The device arrives as a fragment argument, and the lazy `state` scope is derived from it. That
 * scope is shared by the view model and by the Compose tree through `LocalKoinScope`. Screen
 * events flow into `handleEvent`, which opens the detail or education activity or launches a
 * paywall. A category deep link on the host activity's intent is applied on each start and then
 * cleared.
 */
package com.lornerel.rest.feature.contentLibrary

import app.analytics.LogPageViewed
import app.analytics.ScreenName
import app.analytics.ScreenSourceId
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.inAppEd.PelbeTixActivity
import app.ui5.setContentWithLifecycle
import app.content.library.ContentFilter
import kotlinx.coroutines.launch
import app.routine4.IoTDevice
import app.di2.toIoTDeviceScope
import app.home.items.SelviRexContent
import app.library.ExploreLibraryScreen
import app.library.LibraryDestination
import app.library.LibraryTab
import app.library.SoundLibraryViewModel
import app.logging.LoggerHolder
import domain.mapping.toParcelable
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import app.paywall2.PaywallIntentFactory
import app.paywall2.LaunchPaywallCoroutine
import paywall3.PlacementType
import app.composables2.HatchAppRoot
import ui.player.BaseFragment
import com.lornerel.rest.base.extensions.scopedViewModel
import org.koin.compose.LocalKoinScope

class SuperContentLibraryFragment : BaseFragment() {
    companion object {
        private const val KEY_ARG_IOT_DEVICE = "SuperContentLibraryFragment.arg.iotDevice"

        /**
         * Creates the fragment with the device stored as a parcelable under `KEY_ARG_IOT_DEVICE`.
         * A fragment created without this argument throws the first time `iotDevice` is read.
         */
        fun newInstance(iotDevice: IoTDevice): SuperContentLibraryFragment {
            return SuperContentLibraryFragment().apply {
                arguments = bundleOf(KEY_ARG_IOT_DEVICE to iotDevice.toParcelable())
            }
        }
    }

    /**
     * Read once, on first use. API 33 and above use the class-typed `getParcelable` overload and
     * older versions use the untyped one. `requireNotNull` throws IllegalArgumentException naming
     * the key when the argument is absent.
     */
    private val iotDevice: IoTDeviceParcelable by lazy {
        val parcelable: IoTDeviceParcelable? = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(KEY_ARG_IOT_DEVICE, IoTDeviceParcelable::class.java)
        } else {
            arguments?.getParcelable(KEY_ARG_IOT_DEVICE)
        }
        requireNotNull(parcelable) { "missing arg with key: $KEY_ARG_IOT_DEVICE" }
    }

    /**
     * Derived from the device on first access and then reused. The view model and the
     * composition's `LocalKoinScope` therefore resolve from the same scope.
     */
    val state by lazy {
        iotDevice.toIoTDeviceScope()
    }

    /**
     * Used only to build the paywall launcher in the Paywall branch of `handleEvent`.
     */
    private val sharedViewModel: PaywallIntentFactory by inject()

    /**
     * Resolved inside `state` with `ContentFilter.All` and no preselected category.
     * `handleDeepLink` may select one afterwards.
     */
    private val viewModel: SoundLibraryViewModel by scopedViewModel(
        scope = { state },
        parameters = {
            parametersOf(
                ContentFilter.All,
                SoundLibraryViewModel.Params(selectedCategoryId = null)
            )
        }
    )

    private val logPageViewed: LogPageViewed by inject()

    /**
     * Maps each `LibraryDestination` from the screen to an action. `NewPrineRex`,
     * `FeaturedAudioList` and `EmptyContent` deliberately do nothing.
     */
    private fun handleEvent(event: LibraryDestination) {
        when (event) {
            LibraryDestination.NewPrineRex -> {
                // no action
            }
            is LibraryDestination.FeaturedDestination -> {
                when (val featuredContent = event.featuredContent) {
                    is SelviRexContent.FeaturedAudio -> {
                        openDetail(featuredContent.featuredAudio.id)
                    }
                    is SelviRexContent.FeaturedAudioList -> {
                        // no action
                    }
                    SelviRexContent.EmptyContent -> {
                        // clicked but there is no content
                    }
                }
            }
            is LibraryDestination.Paywall -> {
                // A new launcher is built on every paywall event, with `ContentLibrary` as the
                // source and `General` placement.
                val launchPaywall = LaunchPaywallCoroutine(
                    sharedViewModel,
                    requireActivity(),
                    iotDevice,
                    ScreenSourceId.ContentLibrary,
                    null,
                    PlacementType.General
                )
                // Runs in the fragment's `lifecycleScope`, so the paywall flow is cancelled if the
                // fragment is destroyed.
                lifecycleScope.launch { launchPaywall(this) }
            }
            is LibraryDestination.ToContent -> {
                openDetail(event.contentId)
            }
            is LibraryDestination.BenefitsEducationEvent -> {
                // Opens the education activity only when the event carries a destination.
                // Otherwise the click is just logged.
                if (event.destination != null) {
                    startActivity(
                        PelbeTixActivity.createIntent(
                            requireContext(),
                            event.destination,
                            iotDevice
                        )
                    )
                } else {
                    LoggerHolder.log("Benefits education was clicked, but has no action associated with it, meaning it shouldn't be clickable")
                }
            }
        }
    }

    /**
     * Shared by the featured-audio and `ToContent` branches. The device is passed along so the
     * detail screen targets the same device.
     */
    private fun openDetail(id: ContentId) {
        startActivity(
            SuperContentDetailActivity.createIntent(
                context = requireContext(),
                contentId = id,
                iotDevice = iotDevice
            )
        )
    }

    /**
     * Only works when the host is an `RHBActivity`. The `id` query parameter is treated as a
     * category id. `intent.data` is nulled only when that parameter exists, so a URI without it
     * stays on the intent.
     */
    private fun handleDeepLink() {
        // retrieve potential deep link values from the activity
        val intent = (activity as? RHBActivity)?.intent
        intent?.data?.also { uri ->
            uri.getQueryParameter("id")?.let { categoryId ->
                viewModel.selectCategory(categoryId)

                // consume it!
                intent.data = null
            }
        }
    }

    /**
     * `handleDeepLink` runs on every start, for example when returning from a detail activity.
     * Clearing the intent data is what stops the category from being reselected each time.
     */
    override fun onStart() {
        super.onStart()
        handleDeepLink()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Don't log this page view on configuration changes.
        if (savedInstanceState == null) {
            // `logPageViewed` is called inside a coroutine launched in `lifecycleScope`.
            lifecycleScope.launch {
                logPageViewed(
                    type = ScreenName.CONTENT_LIBRARY,
                    product = iotDevice.product,
                    macAddress = iotDevice.macAddress
                )
            }
        }

        (activity as? AppCompatActivity)?.supportActionBar?.hide()

    }

    /**
     * The composition is bound to `viewLifecycleOwner`, so it follows the view's lifecycle rather
     * than the fragment's.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {

        return ComposeView(inflater.context).apply {
            setContentWithLifecycle(viewLifecycleOwner) {
                HatchAppRoot {
                    // Gives composables in this tree the device's scope, the same one the view
                    // model was resolved from.
                    CompositionLocalProvider(
                        LocalKoinScope provides state.scope
                    ) {
                        Scaffold {

                            // The tab is fixed to Sound, and every event goes straight to
                            // `handleEvent`.
                            ExploreLibraryScreen(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .statusBarsPadding(),
                                tab = LibraryTab.Sound
                            ) { event ->
                                handleEvent(event)
                            }

                        }
                    }
                }
            }
        }

    }

}
