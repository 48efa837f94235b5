/*
 * Shows an in-app education page whose content is picked by a `Labelled` value passed in the
 * launching intent. `createIntent` puts that value and the device (as a parcelable) into the
 * extras, and lazy properties read them back, throwing `IllegalArgumentException` when either is
 * absent. `onCreate` first runs a side effect chosen by the type: a page-view log for
 * `BenefitType` or marking an onboarding step for `OnboardingFlow`. It then enables edge-to-edge
 * and builds the Compose tree, scoped to the device.
 */
package com.lornerel.rest.feature.inAppEd

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.Surface
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import domain.mapping.toParcelable
import co.vallenor.rest.domain.model.BenefitType
import co.vallenor.rest.domain.model.Labelled
import co.vallenor.rest.domain.model.OnboardingFlow
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.analytics.LogPageViewed
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import org.koin.android.ext.android.inject
import logging.Logger
import onboarding3.SaveOnboardingStepUseCase
import app.routine4.IoTDevice
import app.extensions.orEmpty
import app.platform.enableEdgeToEdge
import app.composables2.appRoot
import app.pelbetix.BenefitsInfoScreen
import app.pelbetix.FavoriteEducationScreen
import app.pelbetix.PlayerInfoScreen
import app.pelbetix.toAboutType
import app.pelbetix.toBenefitsCategory
import app.theme.Cloud9Theme

/**
 * Activity used to show an about page or any other educational page that should be displayed within the app.
 * This screen is meant to be fairly generic. We can pass in the piece of content to show via an intent extra.
 *
 * To show a new in app education screen you would add a new type to [BenefitType] or [OnboardingFlow] and wire
 * up the UI @see [setupView]
 */
class PelbeTixActivity : RHBActivity() {

    companion object {
        /**
         * The type is read back with `getSerializable` and cast to `Labelled`, so whatever is
         * passed here must be `Serializable` to round-trip.
         */
        fun createIntent(context: Context, pelbeTixType: Labelled, iotDevice: IoTDevice): Intent {
            Logger.logDebug {
                "attempting to show InAppEd: $pelbeTixType"
            }
            return Intent(context, PelbeTixActivity::class.java).putExtras(
                bundleOf(
                    "education_type" to pelbeTixType,
                    "iot_device" to iotDevice.toParcelable()
                )
            )
        }
    }

    private val saveOnboardingStep: SaveOnboardingStepUseCase by inject()
    private val logPageViewed: LogPageViewed by inject()

    /**
     * This is first read in `onCreate`, so a missing extra makes the activity fail at creation. A
     * serializable value that is not `Labelled` fails the final cast with `ClassCastException`.
     */
    private val educationType: Labelled by lazy {
        val extras = intent?.extras
        // On API 33+ the typed lookup is given `Any::class.java` cast to `Class<Serializable>`, so
        // it accepts any serializable class and leaves the type check to the `Labelled` cast.
        val value: Serializable? = if (Build.VERSION.SDK_INT >= 33) {
            @Suppress("UNCHECKED_CAST")
            extras?.getSerializable("education_type", Any::class.java as Class<Serializable>)
        } else {
            @Suppress("DEPRECATION")
            extras?.getSerializable("education_type")
        }
        (value ?: throw IllegalArgumentException("missing intent extra with: education_type")) as Labelled
    }

    /**
     * This is first touched in `onCreate` only for `BenefitType`; otherwise it is first read
     * through `deviceInfo` when `setupView` composes.
     */
    private val iotDevice: IoTDeviceParcelable by lazy {
        val parcelable: IoTDeviceParcelable? = if (Build.VERSION.SDK_INT >= 33) {
            intent?.extras
                .orEmpty()
                .getParcelable("iot_device", IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent?.extras
                .orEmpty()
                .getParcelable("iot_device")
        }
        parcelable ?: throw IllegalArgumentException("missing intent extra with key: iot_device")
    }

    /**
     * This is only evaluated inside the `appRoot` scope lambda, so the conversion runs when
     * composition first asks for it.
     */
    private val deviceInfo: IoTDeviceScope by lazy { iotDevice.toIoTDeviceScope() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when (val type = educationType) {
            is BenefitType -> {
                // `savedInstanceState` is null only on a fresh start, so recreation, such as a
                // rotation, does not log the page view again.
                if (savedInstanceState == null) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        logPageViewed(
                            type = type.toAboutType(),
                            product = iotDevice.product,
                        )
                    }
                }
            }

            is OnboardingFlow -> {
                lifecycleScope.launch {
                    // The block runs each time the lifecycle reaches `STARTED` and is cancelled on
                    // stop. `markStepComplete` can therefore run again after each return from the
                    // background.
                    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        saveOnboardingStep.markStepComplete(type.step)
                    }
                }
            }
        }
        // This is applied to the window before `setContent` attaches the Compose content.
        window.enableEdgeToEdge()
        setupView()
    }

    private fun setupView() {
        setContent {
            // `deviceInfo` is passed as a lambda, so the lazy conversion happens only when
            // `appRoot` calls it.
            appRoot(scope = { deviceInfo.scope }) {
                Surface(color = Cloud9Theme.colors.background) {
                    // OnboardingFlow values other than KidsPlayer and JalteMex fall to else
                    // and show only the empty surface.
                    when (val type = educationType) {
                        is BenefitType -> BenefitsInfoScreen(
                            benefitsCategory = type.toBenefitsCategory(),
                        )

                        OnboardingFlow.KidsPlayer -> PlayerInfoScreen()

                        OnboardingFlow.JalteMex -> FavoriteEducationScreen()

                        else -> {}
                    }
                }
            }
        }
    }
}
