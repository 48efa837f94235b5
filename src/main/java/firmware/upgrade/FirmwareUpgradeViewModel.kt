/*
 * Drives a firmware upgrade screen for one bound device from its profile stream and exposes what
 * to render as a single ViewState flow. The init block watches the profile: every emission
 * refreshes the skip-button flag, then changes in the recovery-mode and update-available pair pick
 * a FirmwareUpgradeState and rebuild title, subtitle, image and button text through the build
 * helpers. startFirmwareUpgrade writes the requested firmware to the device under a timeout and,
 * on error, stores a Failure state directly. Because init keeps an existing Failure, a failure
 * stays shown across later profile changes.
 */
package firmware.upgrade

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.api.AppPreferences
import app.device.connectivity2.IoTDeviceBoundViewModel
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.iot.IoTReconnectSupport
import app.logging.Logger
import app.shadow2.ShadowCallback
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.FirmwareVersion
import com.lornerel.rest.R
import connectivity.iot.NightlightDeviceManager
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.seconds

/**
 * macAddress, application, deviceManager and ioTReconnectSupport go to the base class; product is
 * used only inside the init pipeline, and configRepository supplies the firmware wait duration.
 */
class FirmwareUpgradeViewModel(
    macAddress: String,
    product: Product,
    application: Application,
    deviceManager: NightlightDeviceManager<ShadowCallback>,
    ioTReconnectSupport: IoTReconnectSupport,
    private val configRepository: AppPreferences,
) : IoTDeviceBoundViewModel<NightlightDeviceManager<ShadowCallback>>(
    macAddress,
    application,
    deviceManager,
    ioTReconnectSupport,
) {
    /**
     * Available, Updating and Complete are derived from the profile in init; Failure is set only
     * by startFirmwareUpgrade, with isTimeout true when the device write exceeded the configured
     * wait.
     */
    sealed class FirmwareUpgradeState {
        object Available : FirmwareUpgradeState()
        object Updating : FirmwareUpgradeState()
        data class Failure(private val isTimeout: Boolean, private val throwable: Throwable) : FirmwareUpgradeState()
        object Complete : FirmwareUpgradeState()
    }

    /**
     * Everything the screen renders; each update replaces it via copy, so fields not named in a
     * copy keep their previous value, and these defaults apply until the first profile emission.
     */
    data class ViewState(
        val subTitle: StringSource? = null,
        val showSkipButton: Boolean = false,
        val deviceImage: ImageSource2? = null,
        val firmwareUpgradeState: FirmwareUpgradeState = FirmwareUpgradeState.Available,
        val title: StringSource = StringSource.literal(""),
        val errorDialogMessage: StringSource = StringSource.literal(""),
        val ctaButtonText: StringSource = StringSource.resource(R.string.cta_continue),
    )

    /**
     * Writes in this class go through viewState below, so each copy starts from the latest emitted
     * value.
     */
    val viewStateFlow = MutableStateFlow(ViewState())
    private var viewState: ViewState
        get() = viewStateFlow.value
        set(value) {
            viewStateFlow.value = value
        }

    init {
        // Runs for the lifetime of viewModelScope. The first onEach sees every profile emission,
        // before distinctUntilChanged, so showSkipButton is already current when the later step
        // reads it.
        observeProfile()
            .onEach { profile ->
                this.viewState = this.viewState.copy(
                    showSkipButton = profile.isRecoveryMode &&
                        profile.requestedFirmwareIsMandatory.not()
                )
            }
            .map {
                // Only these two flags decide the state; distinctUntilChanged drops emissions
                // where neither changed, so changes to other profile fields do not rebuild the
                // texts.
                Pair(
                    it.isRecoveryMode,
                    it.isFirmwareUpdateAvailable,
                )
            }
            .distinctUntilChanged()
            .onEach { (firmwareUpgradeIsRequested, firmwareUpdateIsAvailable) ->
                // Re-run registration once no firmware upgrade is requested anymore
                if (!firmwareUpgradeIsRequested) {
                    this.deviceManager.runRegistration(false)
                }
                // Example: recovery mode on with an update available gives Updating, both off
                // gives Complete, and either mixed pair gives Available. An existing Failure wins
                // over all three.
                val buildState = when {
                    viewState.firmwareUpgradeState is FirmwareUpgradeState.Failure ->
                        viewState.firmwareUpgradeState
                    firmwareUpgradeIsRequested && firmwareUpdateIsAvailable ->
                        FirmwareUpgradeState.Updating
                    firmwareUpgradeIsRequested.not() && firmwareUpdateIsAvailable.not() ->
                        FirmwareUpgradeState.Complete
                    else -> FirmwareUpgradeState.Available
                }
                // The skip button shows only for recovery mode with a non-mandatory firmware, so
                // every other case counts as mandatory here, including recovery mode being off.
                val upgradeIsMandatory = viewState.showSkipButton.not()
                this.viewState = this.viewState.copy(
                    title = buildTitle(buildState, application, product),
                    subTitle = buildSubTitle(buildState, application, upgradeIsMandatory, product),
                    deviceImage = buildDeviceImage(buildState, product),
                    errorDialogMessage = StringSource.resource(
                        R.string.firmware_upgrade_timeout_message,
                        product.officialName
                    ),
                    ctaButtonText = buildCtaButtonText(buildState, application),
                    firmwareUpgradeState = buildState
                )
            }
            .launchIn(viewModelScope)
    }

    fun startFirmwareUpgrade() {
        val currentProfile = observeProfile().value
        val firmwareUpdateAvailable = currentProfile.isFirmwareUpdateAvailable
        if (!firmwareUpdateAvailable) {
            viewModelScope.launch {
                // runCatching turns a thrown write error or timeout into a Result instead of
                // ending the coroutine; the profile is read again here so the firmware fields
                // reflect the moment the coroutine runs.
                val firmwareResult = runCatching {
                    val current = observeProfile().value
                    val fw = FirmwareVersion(
                        current.requestedFirmwareDownloadUrl,
                        immediate = true,
                        mandatory = current.requestedFirmwareIsMandatory,
                        current.requestedFirmwareVersion
                    )
                    // The configured wait is in seconds; for example 90 becomes 90_000 ms for
                    // withTimeout.
                    val timeoutMillis = configRepository.registrationFirmwareUpdateWaitDuration.seconds.inWholeMilliseconds
                    // If the write has not completed in time, withTimeout cancels it and throws
                    // TimeoutCancellationException, which is classified below.
                    withTimeout(timeoutMillis) { deviceManager.writeRequestedFirmware(fw, waitForCompletion = true) }
                }.rethrowIfError()
                // Exceptions accepted by isRealCancellation are rethrown so coroutine cancellation
                // propagates instead of being shown as a failure.
                firmwareResult.exceptionOrNull()?.takeIf { it.isRealCancellation() }?.also { throw it }
                firmwareResult.exceptionOrNull()?.let { e ->
                    Logger.error(e) { "Error upgrading firmware" }
                    // Only the state changes in this copy; title, subtitle and image keep their
                    // last built values until the init pipeline rebuilds them, and from then on it
                    // keeps this Failure.
                    viewState = viewState.copy(
                        firmwareUpgradeState = when (e) {
                            is TimeoutCancellationException -> FirmwareUpgradeState.Failure(true, e)
                            else -> FirmwareUpgradeState.Failure(false, e)
                        }
                    )
                }
            }
        }
    }

    /**
     * Failure shows the same title as Updating; only Available names the product.
     */
    private fun buildTitle(
        firmwareUpgradeState: FirmwareUpgradeState,
        application: Application,
        product: Product
    ): StringSource {
        return StringSource.literal(
            when (firmwareUpgradeState) {
                is FirmwareUpgradeState.Failure -> application.getString(R.string.updating)
                FirmwareUpgradeState.Available ->
                    application.getString(R.string.update_product, product.officialName)

                FirmwareUpgradeState.Complete -> application.getString(R.string.update_complete)
                FirmwareUpgradeState.Updating -> application.getString(R.string.updating)
            }
        )
    }

    private fun buildSubTitle(
        firmwareUpgradeState: FirmwareUpgradeState,
        application: Application,
        upgradeIsMandatory: Boolean,
        product: Product
    ): StringSource? {
        // Complete yields null so no subtitle is shown; Failure and Updating share the same
        // product-named text.
        return when (firmwareUpgradeState) {
            is FirmwareUpgradeState.Failure -> StringSource.literal(
                application.getString(R.string.firmware_updating_sub_title, product.officialName)
            )

            FirmwareUpgradeState.Available -> when {
                // The casual prompt appears only for KID customers when the update is optional,
                // that is, when the skip button is showing.
                product.customerType == CustomerType.KID && upgradeIsMandatory.not() ->
                    StringSource.literal(application.getString(R.string.rest_needs_update_now_a_good_time))
                else -> StringSource.literal(
                    application.getString(
                        R.string.product_needs_update,
                        product.officialName
                    )
                )
            }

            FirmwareUpgradeState.Complete -> null
            FirmwareUpgradeState.Updating -> StringSource.literal(
                application.getString(R.string.firmware_updating_sub_title, product.officialName)
            )
        }
    }

    private fun buildDeviceImage(
        firmwareUpgradeState: FirmwareUpgradeState,
        product: Product
    ): ImageSource2? {
        // Failure, Available and Updating map to the product's spinning drawable and Complete to
        // its updated drawable; REST and GROW have no image in any state, and their null skips the
        // let below, leaving deviceImage null.
        return when (firmwareUpgradeState) {
            is FirmwareUpgradeState.Failure -> {
                when (product) {
                    Product.REST_PLUS, Product.RIOT_PLUS, Product.RIOT -> R.drawable.ic_riot_product_spin
                    Product.REST_MINI -> R.drawable.ic_rest_mini_spin
                    Product.RESTORE_IOT, Product.RESTORE -> R.drawable.ic_restore_spin
                    Product.RESTORE_V4 -> R.drawable.ic_restore_v4_spin
                    Product.REST, Product.GROW -> null
                }
            }

            FirmwareUpgradeState.Available -> {
                when (product) {
                    Product.REST_PLUS, Product.RIOT_PLUS, Product.RIOT -> R.drawable.ic_riot_product_spin
                    Product.REST_MINI -> R.drawable.ic_rest_mini_spin
                    Product.RESTORE_IOT, Product.RESTORE -> R.drawable.ic_restore_spin
                    Product.RESTORE_V4 -> R.drawable.ic_restore_v4_spin
                    Product.REST, Product.GROW -> null
                }
            }

            FirmwareUpgradeState.Complete -> {
                when (product) {
                    Product.REST_PLUS, Product.RIOT_PLUS, Product.RIOT -> R.drawable.ic_riot_product_updated
                    Product.REST_MINI -> R.drawable.ic_rest_mini_updated
                    Product.RESTORE_IOT, Product.RESTORE -> R.drawable.ic_restore_updated
                    Product.RESTORE_V4 -> R.drawable.ic_restore_v4_updated
                    Product.REST, Product.GROW -> null
                }
            }

            FirmwareUpgradeState.Updating -> {
                when (product) {
                    Product.REST_PLUS, Product.RIOT_PLUS, Product.RIOT -> R.drawable.ic_riot_product_spin
                    Product.REST_MINI -> R.drawable.ic_rest_mini_spin
                    Product.RESTORE_IOT, Product.RESTORE -> R.drawable.ic_restore_spin
                    Product.RESTORE_V4 -> R.drawable.ic_restore_v4_spin
                    Product.REST, Product.GROW -> null
                }
            }
        }?.let {
            ImageSource2.fromResource(it)
        }
    }

    private fun buildCtaButtonText(
        firmwareUpgradeState: FirmwareUpgradeState,
        application: Application
    ): StringSource {
        // Only Complete changes the label to done; every other state keeps continue.
        val string = when (firmwareUpgradeState) {
            is FirmwareUpgradeState.Failure -> R.string.cta_continue
            FirmwareUpgradeState.Available -> R.string.cta_continue
            FirmwareUpgradeState.Complete -> R.string.done
            FirmwareUpgradeState.Updating -> R.string.cta_continue
        }
        return StringSource.literal(application.getString(string))
    }
}
