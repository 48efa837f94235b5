/*
 * Picks the label for the "add to …" call to action on premium content details. The phase type
 * comes from the caller or is derived from the device's product. For a kid product on a migrated
 * device it is KID; otherwise it is the first of the content's editPhaseTypes that the customer
 * type allows. That phase is then mapped to a string resource, and a phase with no mapping gives
 * null, meaning no label. The id overload fetches the content first and never passes an override.
 */
package app.ui.category

import app.api.DeviceStatusStore
import app.content.usecase.FetchSuperContent
import app.routine4.IoTDevice
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.ui5.StringSource
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.supportsMorningRoutines
import com.lornerel.rest.R
import migration.MigrationState

class GetPremiumContentDetailsCta(
    private val ioTDevice: IoTDevice,
    private val fetchSuperContent: FetchSuperContent,
    private val obvaLorMigrationStateRepository: DeviceStatusStore
) {


    /**
     * Suspends while the migration state is read or fetched, and only for KID customers.
     */
    private suspend fun getDerivedPhaseType(soundContent: SoundContent2): EditPhaseType? {
        // A device of unknown product gets no CTA label.
        val product = ioTDevice.product ?: return null
        val customerType = product.customerType

        // A migrated kid device always gets the KID label, whatever phases the content lists.
        if (customerType == CustomerType.KID) {
            val status =
                obvaLorMigrationStateRepository.getOrFetchMigrationState(ioTDevice.macAddress)
            if (status is MigrationState.MigratedState) {
                return EditPhaseType.KID
            }
        }
        // Used as an expression without else, so these two branches cover every CustomerType.
        val derivedPhases = when (customerType) {
            CustomerType.KID -> listOf(
                EditPhaseType.FAVORITE,
                EditPhaseType.PROGRAM,
                EditPhaseType.WAKE_BEACON,
                EditPhaseType.BED_BEACON,
            )

            CustomerType.ADULT -> {
                val supportsMorningRoutines = product.supportsMorningRoutines()
                // listOfNotNull drops the morning routine entry on products that don't support it.
                listOfNotNull(
                    EditPhaseType.ALARM,
                    EditPhaseType.UNWIND,
                    EditPhaseType.SLEEP,
                    if (supportsMorningRoutines) EditPhaseType.MORNING_ROUTINE else null
                )
            }
        }

        // The content's own order decides. For example, an adult device with content phases
        // [SLEEP, ALARM] yields SLEEP; if no listed phase is allowed, the result is null.
        return soundContent.editPhaseTypes.firstOrNull { it in derivedPhases }
    }


    suspend operator fun invoke(id: ContentId): StringSource? {
        // Null when the content can't be fetched as a SoundContent2.
        val soundContent = fetchSuperContent.fetchContent(id, SoundContent2::class) ?: return null
        return invoke(soundContent, null)
    }

    suspend operator fun invoke(
        soundContent: SoundContent2, overridingEditPhaseType: EditPhaseType? = null
    ): StringSource? {
        // An override skips the device and migration lookups entirely.
        val editPhaseType = overridingEditPhaseType ?: getDerivedPhaseType(soundContent)

        val resourceId = when {
            // The four adult phases map straight to their own strings, whether derived or
            // overridden.
            editPhaseType == EditPhaseType.UNWIND -> R.string.add_to_unwind
            editPhaseType == EditPhaseType.SLEEP -> R.string.add_to_sleep
            editPhaseType == EditPhaseType.MORNING_ROUTINE -> R.string.add_to_morning
            editPhaseType == EditPhaseType.ALARM -> R.string.add_to_alarm

            // An explicit FAVORITE override gets its own label.
            overridingEditPhaseType == EditPhaseType.FAVORITE -> R.string.add_to_favorite
            // Reached only when FAVORITE was derived, for example a non-migrated kid device with
            // content phases [FAVORITE].
            editPhaseType == EditPhaseType.FAVORITE -> R.string.add_to_favorites

            editPhaseType == EditPhaseType.PROGRAM -> R.string.add_to_custom
            editPhaseType == EditPhaseType.KID -> R.string.add_to_routine

            else -> null
        }
        // A null resource id gives a null result, so callers show no CTA text.
        return resourceId?.let { StringSource.resource(id = it) }
    }
}
