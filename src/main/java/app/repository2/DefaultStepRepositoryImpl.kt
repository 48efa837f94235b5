/*
 * Fetches step defaults from DeviceApi by fixed IDs, picking the unwind and sleep IDs from the
 * product given at construction. RESTORE_V4 has its own ID for each, and all other listed products
 * share one. Every fetch returns null instead of throwing when the call fails.
 */
package app.repository2

import app.api.DeviceSettingsSource
import app.remote2.DeviceApi
import app.remote2.getOrNull
import app.routine.StepDefaults
import co.vallenor.rest.domain.Product

/**
 * Implementation of the step repository.
 */
class DefaultStepRepositoryImpl(
    private val defaultDataSource: DeviceApi,
    private val hbProduct: Product
) : DeviceSettingsSource {

    /**
     * Does not depend on the product: the same ID is used for every device.
     */
    override suspend fun getDefaultStep(): StepDefaults? =
        defaultDataSource.getStepDefaults("6ANrPlgXmvS0z9LXTdNTYx").getOrNull()

    override suspend fun getUnwindStepDefaults(): StepDefaults? {
        // The when is an expression with no else branch, so a Product constant not listed here
        // stops compilation until it is mapped.
        val stepDefaultsId = when (hbProduct) {
            Product.RESTORE_V4 -> "6PgimPT8fdHrScjVVONMVa"
            Product.RESTORE_IOT,
            Product.REST,
            Product.GROW,
            Product.RESTORE,
            Product.REST_PLUS,
            Product.REST_MINI,
            Product.RIOT,
            Product.RIOT_PLUS -> "61D5HHlxaEyzb3JKu957Ot"
        }
        return defaultDataSource.getStepDefaults(stepDefaultsId).getOrNull()
    }

    /**
     * Same product split as the unwind defaults, but with a separate pair of IDs.
     */
    override suspend fun getSleepStepDefaults(): StepDefaults? {
        val stepDefaultsId = when (hbProduct) {
            Product.RESTORE_V4 -> "5RSjoEmpb2itE4r8bVLaIS"
            Product.RESTORE_IOT,
            Product.REST,
            Product.GROW,
            Product.RESTORE,
            Product.REST_PLUS,
            Product.REST_MINI,
            Product.RIOT,
            Product.RIOT_PLUS -> "6fiwtaB5tfWQk3TEEk9168"
        }

        // Of these fetches, only the sleep step asks for an indefinite duration.
        return defaultDataSource.getStepDefaults(stepDefaultsId, useIndefiniteDuration = true).getOrNull()
    }

    companion object
}
