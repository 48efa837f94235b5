/*
 * Shows a detail screen for one content item tied to one IoT device, and reads both from the
 * intent extras that createIntent writes. The device parcelable supplies the dependency scope that
 * the Compose tree and both scoped view models share. The content id is rebuilt from a Contentful
 * id, a hatch id or both. onCreate logs a page view on first creation only, sets the Compose
 * content, collects save-as events while started and registers a fragment result listener. Choices
 * from the routine options sheet go to the save-as view model, whose LaunchCreateRoutine event
 * then opens the edit form, while paywall requests run in a coroutine in the activity's lifecycle
 * scope.
 */
package com.lornerel.rest.feature.contentLibrary

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.analytics.ScreenName
import app.analytics.ScreenSourceId
import app.analytics.LogPageViewed
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.remote.riot.RoutineOptionsBottomSheet
import com.lornerel.rest.feature.remote.riot.RoutineRemoteBottomSheet
import com.lornerel.rest.feature.remote.superIot.EditFormActivity
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import com.lornerel.rest.feature.remote.viewModel.RoutineField
import app.core.openUri
import contentlibrary.SuperContentDetailScreen
import app.routine4.IoTDevice
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.extensions.orEmpty
import intents.IntentFactory
import app.iot.ScopedActivity
import kotlinx.coroutines.launch
import logging.Logger
import domain.mapping.toParcelable
import org.koin.android.ext.android.inject
import app.paywall2.PaywallIntentFactory
import app.paywall2.LaunchPaywallCoroutine
import paywall3.PlacementType
import belrivel.BelriVelViewModel
import app.device.settings.EditStepType
import app.device.settings.SaveAsViewModel
import app.routine.RoutineKind
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.composables2.HatchAppRoot
import util.typemap.typedMapOf
import com.lornerel.rest.base.extensions.scopedViewModel
import org.koin.compose.LocalKoinScope

class SuperContentDetailActivity : ScopedActivity() {
    /**
     * The device is read lazily on first access. API 33 and later use the typed getParcelable and
     * older versions the deprecated one, and a missing extra throws IllegalArgumentException.
     */
    override val iotDevice: IoTDeviceParcelable by lazy {
        val extras = intent?.extras.orEmpty()
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            extras.getParcelable(KEY_IOT_DEVICE, IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras.getParcelable<IoTDeviceParcelable>(KEY_IOT_DEVICE)
        }
        parcelable ?: throw IllegalArgumentException("missing intent extra with key: $KEY_IOT_DEVICE")
    }

    /**
     * This is a getter, so each access calls toIoTDeviceScope again on the cached parcelable.
     */
    override val deviceComponent: IoTDeviceScope
        get() = iotDevice.toIoTDeviceScope()

    override val deviceRepository: IoTDevice
        get() = iotDevice

    private val logPageViewed: LogPageViewed by inject()

    /**
     * The Contentful id wins when present. For example, "abc" with hatch id 7 gives
     * ContentfulContentId("abc", 7), a hatch id alone gives HatchContentId, and neither throws.
     * The hatch extra is read with get and a safe cast to Long, so a value stored under another
     * type counts as absent.
     */
    private val contentId: ContentId by lazy {
        val extras = intent?.extras.orEmpty()
        @Suppress("DEPRECATION")
        val hatchId = extras.get(EXTRA_HATCH_CONTENT_ID) as? Long
        val contentfulId = extras.getString(EXTRA_CONTENTFUL_CONTENT_ID)
        contentfulId?.let { ContentId.ContentfulContentId(it, hatchId) }
            ?: hatchId?.let { ContentId.HatchContentId(it) }
            ?: throw IllegalArgumentException("HatchId and Contentful ID cannot both be null")
    }

    /**
     * Both view models resolve from the device scope, so their first access forces iotDevice and
     * throws if its extra is missing.
     */
    private val routineViewModel: BelriVelViewModel by scopedViewModel({ deviceComponent })
    private val saveAsViewModel: SaveAsViewModel by scopedViewModel({ deviceComponent })
    private val libraryViewModel by inject<PaywallIntentFactory>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // savedInstanceState is null only on first creation, so recreating the activity, for
        // example after rotation, does not log the page view again.
        if (savedInstanceState == null) {
            lifecycleScope.launch {
                logPageViewed(
                    type = ScreenName.CONTENT_DETAIL,
                    product = iotDevice.product,
                    contentId = contentId,
                    macAddress = iotDevice.macAddress
                )
            }
        }

        setContent {
            HatchAppRoot {
                // Makes the device scope the Koin scope for the composables below, which is the
                // same scope the scoped view models come from.
                CompositionLocalProvider(LocalKoinScope provides deviceComponent.scope) {
                    // The third argument of navigateToPaywall is ignored. Only the source and the id
                    // reach the paywall flow.
                    SuperContentDetailScreen(
                        contentId = contentId,
                        playerViewModel = routineViewModel,
                        navigateToPaywall = { pageViewSource, id, _ -> handlePageView(pageViewSource, id) },
                        onMiniPlayerExpandClicked = {
                            RoutineRemoteBottomSheet.newInstance(iotDevice)
                                .show(supportFragmentManager, "RoutineRemoteBottomSheet")
                        },
                        calvaLorClicked = ::openEditForm,
                        onSocialMediaLinkClicked = ::openUrl,
                    )
                }
            }
        }

        // Each save-as event is handled, then cleared
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on the next start. Clearing after each
            // event keeps a re-collected event from being handled twice.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                saveAsViewModel.eventFlow.collect { e ->
                    if (e is SaveAsViewModel.SaveAsEvent.LaunchCreateRoutine) launchCreateRoutine(e.routineType)
                    saveAsViewModel.clearEvent()
                }
            }
        }

        registerRoutineListener()
    }

    private fun handleRoutineResult(result: Bundle) {
        // The cast is unchecked, so a missing value or a value of another type under this key
        // throws.
        when (result.getSerializable("RoutineOptionsBottomSheet.result_key_option") as RoutineOptionsBottomSheet.OptionType) {
            RoutineOptionsBottomSheet.OptionType.SaveAsFavorite -> saveAsViewModel.saveAsFavorite()
            RoutineOptionsBottomSheet.OptionType.SaveAsProgram -> saveAsViewModel.saveAsProgram()
            else -> Logger.logError { "SuperContentDetailActivity - Unsupported Routine Option" }
        }
    }

    private fun launchCreateRoutine(routineType: RoutineKind) {
        when (routineType) {
            // Only FAVORITE is handled, and any other kind throws UnsupportedOperationException.
            RoutineKind.FAVORITE -> openEditForm()
            else -> throw UnsupportedOperationException("Cannot launch create routine for type $routineType yet")
        }
    }

    private fun openEditForm() {
        // Opens the edit form in add mode for a favorite, with the selected sound already filled
        // in from this screen's content id.
        EditFormActivity.start(
            this,
            iotDevice,
            EditableParams.Routine.Add(
                type = EditStepType.FAVORITE,
                editPhaseType = EditPhaseType.FAVORITE,
                preDeterminedFields = typedMapOf<RoutineField>(
                    RoutineField.SelectedSound(contentId),
                ),
            )
        )
    }

    private fun registerRoutineListener() {
        // Because the activity is passed as lifecycle owner, results arrive only while it is at
        // least started, and the listener is removed when it is destroyed.
        supportFragmentManager.setFragmentResultListener(
            "RoutineOptionsBottomSheet.request_key",
            this
        ) { requestKey, result ->
            if (requestKey == "RoutineOptionsBottomSheet.request_key") handleRoutineResult(result)
        }
    }

    /**
     * The paywall coroutine runs in lifecycleScope, so it is cancelled when the activity is
     * destroyed.
     */
    private fun handlePageView(pageViewSource: ScreenSourceId, id: String?) {
        val launchPaywall = LaunchPaywallCoroutine(
            factory = libraryViewModel,
            activity = this,
            device = iotDevice,
            source = pageViewSource,
            packageId = id,
            placementType = PlacementType.ContentLibrary
        )
        // launchPaywall receives the scope of the coroutine just launched.
        lifecycleScope.launch { launchPaywall(this) }
    }

    private fun openUrl(url: String) {
        openUri(Uri.parse(url))
    }

    companion object {
        private const val EXTRA_CONTENTFUL_CONTENT_ID =
            "SuperContentDetailActivity.extra.contentful_content_id"
        private const val EXTRA_HATCH_CONTENT_ID = "SuperContentDetailActivity.extra.hatch_content_id"
        private const val KEY_IOT_DEVICE = "SuperContentDetailActivity.arg.iotDevice"

        /**
         * Writes the extras that the lazy properties read back. The Contentful id is set only for
         * ContentfulContentId and is null otherwise. The hatch id comes from either variant and
         * may be null for a ContentfulContentId. The device is stored as its parcelable.
         */
        fun createIntent(
            context: Context,
            contentId: ContentId,
            iotDevice: IoTDevice
        ): Intent {
            return IntentFactory.create(
                context = context,
                cls = SuperContentDetailActivity::class.java,
                parameters = arrayOf(
                    EXTRA_CONTENTFUL_CONTENT_ID to (contentId as? ContentId.ContentfulContentId)?.contentfulId,
                    EXTRA_HATCH_CONTENT_ID to when (contentId) {
                        is ContentId.HatchContentId -> contentId.hatchId
                        is ContentId.ContentfulContentId -> contentId.hatchId
                    },
                    KEY_IOT_DEVICE to iotDevice.toParcelable()
                )
            )
        }
    }
}
