/*
 * Maps each InlineNotificationType to the getting-started flags of GettingStartedStore.
 * observeVisibility gives a Flow telling whether the notification shows, and resetNotification
 * writes false through updateGettingStarted.
 */
package app.notification

import app.remote2.GettingStartedStore
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.supportsMorningRoutines
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class InlineNotificationManager(
    private val editRoutineInfoCardDataSource: GettingStartedStore,
    private val product: Product,
) {
    suspend fun resetNotification(inlineNotificationType: InlineNotificationType) {
        when (inlineNotificationType) {
            InlineNotificationType.EDIT_MORNING_MOMENT_GETTING_STARTED -> {
                editRoutineInfoCardDataSource.updateGettingStarted(false)
            }
        }
    }

    /**
     * The when has no else branch, so a new InlineNotificationType will not compile until it is
     * handled here.
     */
    fun observeVisibility(inlineNotificationType: InlineNotificationType?): Flow<Boolean> =
        when (inlineNotificationType) {
            null -> flowOf(false)
            InlineNotificationType.EDIT_MORNING_MOMENT_GETTING_STARTED -> {
                // Products without morning routines always get false, whatever the store holds.
                if (product.supportsMorningRoutines()) {
                    editRoutineInfoCardDataSource.getShowGettingStarted()
                } else {
                    flowOf(false)
                }
            }
        }
}
