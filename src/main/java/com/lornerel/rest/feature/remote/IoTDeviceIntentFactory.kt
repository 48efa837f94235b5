/*
 * Builds Android intents that send the user to the right screen for a connected device, chosen by
 * the device's product type. createRemoteIntent maps each product to a remote-control activity.
 * RIOT devices are diverted by their migration state or by a forced-migration prompt.
 * startOnboardingByProduct builds a back stack of home, remote, product onboarding and an optional
 * paywall, then launches it in one go. The scope registry supplies per-device dependencies, looked
 * up either by device or by MAC address.
 */
package com.lornerel.rest.feature.remote

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.TaskStackBuilder
import androidx.core.os.bundleOf
import app.analytics.ScreenSourceId
import app.api.DeviceStatusStore
import app.device3.ShadowDeviceFlow
import app.iot.IoTDeviceScopeRegistry
import app.paywall2.PaywallIntentFactory
import app.prompts.ShouldShowMigrationPrompt
import app.routine4.IoTDevice
import co.vallenor.rest.domain.Product.*
import co.vallenor.rest.domain.isSubscriptionAvailable
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.feature.onboarding.HardwareOnboardingActivity
import com.lornerel.rest.feature.onboarding.OnboardingViewModel
import com.lornerel.rest.feature.quiz.RestoreIotQuizActivity
import com.lornerel.rest.feature.quiz.RestoreQuizActivity
import com.lornerel.rest.feature.remote.adult.AdultRemoteActivity
import com.lornerel.rest.feature.remote.adult.onboardingV4.RestoreV4OnboardingActivity
import com.lornerel.rest.feature.remote.kid.KidRemoteActivity
import com.lornerel.rest.feature.remote.evvaVik.EvvaVikRemoteActivity
import com.lornerel.rest.feature.remote.cyvoBex.CyvoBexRemoteActivity
import com.lornerel.rest.feature.remote.restore.RestoreRemoteActivity
import com.lornerel.rest.feature.remote.riot.MigrateRIOTRoutinesActivity
import com.lornerel.rest.feature.remote.riot.RiotRemoteActivity
import com.lornerel.rest.feature.veltaZaV2.VeltaZaActivity
import domain.mapping.toParcelable
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import migration.MigrationState
import org.koin.core.component.get
import paywall3.PlacementType

class IoTDeviceIntentFactory(
    private val deviceScopeRegistry: IoTDeviceScopeRegistry,
    private val migrationStateRepository: DeviceStatusStore,
    private val paywallIntentFactory: PaywallIntentFactory,
) {
    /**
     * Blocks the calling thread with runBlocking until the prompt flow emits its first value. This
     * lets the non-suspending createRemoteIntent use it. A null emission counts as false, as does
     * false itself.
     */
    private fun shouldShowForceMigration(ioTDevice: IoTDevice): Boolean {
        return runBlocking {
            val scopeProvider = deviceScopeRegistry.scopeFor(ioTDevice)
            scopeProvider
                .get<ShouldShowMigrationPrompt>()
                .shouldShow(ShouldShowMigrationPrompt.PromptType.Force)
                .first() == true
        }
    }

    /**
     * Appends onboarding intents after whatever the builder already holds and starts nothing
     * itself. Throws IllegalStateException for GROW, REST and REST_PLUS. Products with no branch
     * here add no onboarding screen, but they can still get the paywall below.
     */
    suspend fun addOnboardingIntentByProduct(
        context: Context,
        iotDevice: IoTDevice,
        isHatchPremiumMember: Boolean,
        pageViewSource: ScreenSourceId,
        taskStackBuilder: TaskStackBuilder,
        evvaVikOnboardingSource: OnboardingViewModel.OnboardingEntryPoint = OnboardingViewModel.OnboardingEntryPoint.ONBOARDING_FLOW,
    ) {
        when (val product = iotDevice.product) {
            RESTORE_V4 -> {
                val intent = RestoreV4OnboardingActivity.createIntent(context, iotDevice)
                taskStackBuilder.addNextIntent(intent)
            }

            RESTORE_IOT -> {
                val quizIntent = RestoreIotQuizActivity.createIntent(context, iotDevice)
                taskStackBuilder.addNextIntent(quizIntent)
            }

            REST_MINI -> {
                val onboardingIntent =
                    HardwareOnboardingActivity.createIntent(
                        context,
                        iotDevice,
                        OnboardingViewModel.HardwareOnboardingType.REST_MINI_TAP_HW_ONBOARDING,
                        evvaVikOnboardingSource,
                    )
                taskStackBuilder.addNextIntent(onboardingIntent)
            }

            // Both onboarding screens are pushed, and VeltaZaActivity sits above the
            // hardware onboarding.
            RIOT, RIOT_PLUS -> {
                val onboardingIntent =
                    HardwareOnboardingActivity.createIntent(
                        context,
                        iotDevice,
                        OnboardingViewModel.HardwareOnboardingType.RIOT_TAP_HW_ONBOARDING,
                        evvaVikOnboardingSource,
                    )
                taskStackBuilder.addNextIntent(onboardingIntent)

                val onboardingIntent2 = VeltaZaActivity.createIntent(context, iotDevice)
                taskStackBuilder.addNextIntent(onboardingIntent2)
            }

            GROW, REST, REST_PLUS -> {
                // startOnboardingByProduct reaches this only for REST_PLUS, since
                // createRemoteIntent already throws for GROW and REST. The throw happens after the
                // remote intent was added but before startActivities, so nothing is launched.
                error("$product do not support progressive onboarding")
            }
            RESTORE -> {
                val quizIntent = RestoreQuizActivity.createIntent(context, iotDevice)
                taskStackBuilder.addNextIntent(quizIntent)
            }
            else -> {
            }
        }
        // A null product makes the comparison false, so no paywall is added. The paywall is added
        // last, so it becomes the top of the stack and the first screen the user sees.
        if (iotDevice.product?.isSubscriptionAvailable() == true && !isHatchPremiumMember) {
            paywallIntentFactory
                .makePaywallIntent(
                    context = context,
                    ioTDevice = iotDevice,
                    source = pageViewSource,
                    placementType = PlacementType.Onboarding,
                ).also { taskStackBuilder.addNextIntent(it) }
        }
    }

    fun createOfflineDeviceIntent(
        context: Context,
        ioTDevice: IoTDevice,
    ): Intent {
        return OfflineIoTDeviceActivity.createIntent(context, ioTDevice)
    }

    /**
     * Gets or creates the device scope for the MAC address and reads its ShadowDeviceFlow. Throws
     * if the scope cannot be resolved or its state machine holds no device, so callers get an
     * intent or an exception, never null.
     */
    fun createRemoteIntentByMacAddress(
        context: Context,
        macAddress: String,
        uri: Uri? = null,
    ): Intent {
        val shadowDeviceFlow = deviceScopeRegistry.getOrCreateScope(macAddress)?.scope?.get<ShadowDeviceFlow<*, *>>()
        val iotDevice = shadowDeviceFlow?.stateMachine()?.ioTDevice
        return if (shadowDeviceFlow != null && iotDevice != null) {
            createRemoteIntent(context, iotDevice, uri)
        } else {
            error("DeviceManager for $macAddress is not registered")
        }
    }

    fun createRemoteIntent(
        context: Context,
        ioTDevice: IoTDevice,
        uri: Uri? = null,
    ): Intent {
        // The activity is chosen purely by product. Any product without a branch below, for
        // example GROW or REST, throws IllegalStateException instead of returning an intent.
        return when (ioTDevice.product) {
            RESTORE_V4 -> {
                AdultRemoteActivity.createIntent(context, ioTDevice, uri)
            }

            RESTORE_IOT -> {
                AdultRemoteActivity.createIntent(context, ioTDevice, uri)
            }

            REST_MINI ->
                Intent(context, EvvaVikRemoteActivity::class.java)
                    .apply { putExtras(bundleOf("EvvaVikRemoteActivity.extra.iot_device" to ioTDevice.toParcelable())) }
                    .setData(uri)

            RIOT, RIOT_PLUS -> {
                // Checks run in this order: an already migrated device goes straight to
                // KidRemoteActivity. Only otherwise is the force-migration prompt queried, which
                // blocks the thread. The uri is not forwarded to the migration screen.
                if (migrationStateRepository.getMigrationState(ioTDevice.macAddress) is MigrationState.MigratedState) {
                    KidRemoteActivity.createIntent(context, ioTDevice, uri)
                } else if (shouldShowForceMigration(ioTDevice)) {
                    MigrateRIOTRoutinesActivity.createIntent(
                        context,
                        ioTDevice,
                        true,
                    )
                } else {
                    RiotRemoteActivity.createIntent(context, ioTDevice, uri)
                }
            }

            RESTORE ->
                Intent(context, RestoreRemoteActivity::class.java)
                    .apply { putExtras(bundleOf("RestoreRemoteActivity.extra.iot_device" to ioTDevice.toParcelable())) }
                    .setData(uri)

            REST_PLUS ->
                Intent(context, CyvoBexRemoteActivity::class.java)
                    .apply { putExtras(bundleOf("CyvoBexRemoteActivity.extra.iot_device" to ioTDevice.toParcelable())) }

            else -> {
                error("${ioTDevice.product} remote not supported")
            }
        }
    }

    /**
     * Suspends only while addOnboardingIntentByProduct runs. For example, take a RIOT device
     * without migration that supports a subscription, with a user who is not a member. The stack
     * becomes Home, RiotRemote, HardwareOnboarding, VeltaZa, Paywall. The paywall shows first, and
     * pressing Back walks down to Home.
     */
    suspend fun startOnboardingByProduct(
        context: Context,
        ioTDevice: IoTDevice,
        pageViewSource: ScreenSourceId,
        isHatchPremiumMember: Boolean,
    ) {
        val taskStackBuilder = TaskStackBuilder.create(context)
        // Home is added first so it is the root of the task and the last screen reached by Back.
        val homeIntent = HomeActivity.makeIntent(context)
        taskStackBuilder.addNextIntent(homeIntent)

        val intent: Intent = createRemoteIntent(context, ioTDevice)
        taskStackBuilder.addNextIntent(intent)

        addOnboardingIntentByProduct(
            context = context,
            iotDevice = ioTDevice,
            pageViewSource = pageViewSource,
            isHatchPremiumMember = isHatchPremiumMember,
            taskStackBuilder = taskStackBuilder,
        )

        // Launches the whole stack at once. If any step above throws, no activity is started.
        taskStackBuilder.startActivities()
    }
}
