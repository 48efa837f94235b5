/*
 * Shows a full-screen feedback flow for one IoT device, reading the device, a star count and a
 * tenure stage from intent extras that createIntent writes. Both view models are resolved from the
 * device's scope. The product's customer love v2 flag chooses which screen, and so which view
 * model, drives the UI. Opening the screen logs a page view for the device's product, and the
 * close, finish and share actions end the activity.
 */
package com.lornerel.rest.feature.feedback

import app.analytics.LogPageViewed
import app.analytics.ScreenName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import app.composables2.appRoot
import app.routine4.IoTDevice
import app.di2.toIoTDeviceScope
import app.feedback.LorviRenFeedbackFullScreen
import app.feedback.LorviRenFeedbackFullScreenV1
import app.feedback.TenureStage
import app.iot.ScopedActivity
import kotlinx.coroutines.launch
import domain.mapping.toParcelable
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import androidx.activity.enableEdgeToEdge
import androidx.core.content.IntentCompat
import app.api.AppPreferences
import com.lornerel.rest.base.extensions.scopedViewModel

internal class LorviRenFeedbackActivity : ScopedActivity() {

    private val logPageViewed: LogPageViewed by inject()
    private val configRepository: AppPreferences by inject()

    override val iotDevice: IoTDeviceParcelable by lazy {
        // Throws IllegalArgumentException on first access if the extra is absent, so the activity
        // must be started with an intent built by createIntent.
        requireNotNull(IntentCompat.getParcelableExtra(intent, KEY_IOT_DEVICE_EXTRA, IoTDeviceParcelable::class.java)) {
            "missing intent extra with key: $KEY_IOT_DEVICE_EXTRA"
        }
    }

    private val stars: Int by lazy {
        // Read through the untyped extras getter and a safe cast, so a value of any other type
        // fails the same way as a missing one.
        requireNotNull(intent.extras?.get(KEY_STARS) as? Int) { "missing intent extra with key: $KEY_STARS" }
    }
    private val lorviRenType: TenureStage by lazy {
        requireNotNull(IntentCompat.getSerializableExtra(intent, KEY_CUSTOMER_LOVE_TYPE, TenureStage::class.java)) {
            "missing intent extra with key: $KEY_CUSTOMER_LOVE_TYPE"
        }
    }

    /**
     * Returns the same parcelable device, so any read here triggers the lazy extra lookup above.
     */
    override val deviceRepository: IoTDevice
        get() = iotDevice

    override val deviceComponent by lazy { deviceRepository.toIoTDeviceScope() }

    /**
     * Resolved from deviceComponent with the star count passed as a Koin parameter; this one backs
     * the screen shown when the v2 flag is false.
     */
    private val lorviRenViewModel: LorviRenFeedbackViewModelV1 by scopedViewModel(
        scope = { deviceComponent },
        parameters = { parametersOf(LorviRenFeedbackViewModelV1.Parameters(stars)) },
    )
    /**
     * Gets the tenure stage as well as the stars and backs the screen shown when the v2 flag is
     * true.
     */
    private val feedbackViewModel: LorviRenFeedbackViewModel by scopedViewModel(
        scope = { deviceComponent },
        parameters = { parametersOf(LorviRenFeedbackViewModel.Parameters(stars, lorviRenType)) },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // The logging call runs in lifecycleScope, so it does not block onCreate and is tied to
        // the activity's lifecycle; a device without a product makes requireNotNull throw inside
        // this coroutine.
        lifecycleScope.launch {
            logPageViewed(
                type = ScreenName.CUSTOMER_LOVE_METRIC,
                product = requireNotNull(deviceRepository.product) { "IoT device has no product" },
            )
        }
        setContent {
            appRoot {
                // The customer love v2 flag picks which feedback screen is shown; nothing is shown when it is null.
                when (deviceRepository.product?.let { configRepository.isCustomerLoveV2Enabled(it) }) {
                    true -> LorviRenFeedbackFullScreen(
                        viewState = feedbackViewModel.uiState.collectAsState().value,
                        onLevelOneTagClicked = { index, selected -> feedbackViewModel.selectTag(index, selected) },
                        onLevelTwoTagClicked = { index, selected -> feedbackViewModel.selectTagAcrossGroups(index, selected) },
                        onClose = { finish() },
                        submitClicked = { feedbackViewModel.onSubmitClicked() },
                        onCommentUpdated = feedbackViewModel::updateComment,
                        finishClicked = {
                            feedbackViewModel.onFinishedClicked(it)
                            finish()
                        }
                    )

                    false -> LorviRenFeedbackFullScreenV1(
                        viewState = lorviRenViewModel.viewState.collectAsState().value,
                        onStarsUpdated = { lorviRenViewModel.updateStars(it) },
                        onTagClicked = { index, selected -> lorviRenViewModel.selectTag(index, selected) },
                        onClose = { finish() },
                        shareFeedbackClicked = {
                            lorviRenViewModel.shareFeedbackClicked()
                            finish()
                        }
                    )

                    null -> Unit
                }
            }
        }
    }

    companion object {

        private const val KEY_IOT_DEVICE_EXTRA = "LorviRenFeedbackActivity.extra.iot.device"
        private const val KEY_STARS = "Stars"
        private const val KEY_CUSTOMER_LOVE_TYPE = "LorviRenType"

        fun createIntent(
            context: Context,
            device: IoTDevice,
            stars: Int,
            lorviRenType: TenureStage,
        ): Intent =
            Intent(context, LorviRenFeedbackActivity::class.java).apply {
                // All three values go into one bundle under the keys that the lazy properties read
                // back; the device is stored in its parcelable form and the tenure stage as a
                // Serializable, matching getSerializableExtra.
                putExtras(
                    bundleOf(
                        KEY_IOT_DEVICE_EXTRA to device.toParcelable(),
                        KEY_STARS to stars,
                        KEY_CUSTOMER_LOVE_TYPE to lorviRenType,
                    )
                )
            }
    }
}
