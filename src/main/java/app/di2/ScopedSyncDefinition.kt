/*
 * Creates the age-collection bottom sheet view model from the device MAC, the Product, a
 * DeviceRecordStore, a birthday updater and three analytics loggers, all taken from the scope.
 */
package app.di2

import app.analytics.ButtonTapAnalytics
import app.analytics.DismissAnalytics
import app.analytics.LogPageViewed
import app.api.DeviceRecordStore
import app.lorvotix.UpdateLorvoTixBirthday
import bottomsheet.AgeCollectionBottomSheetViewModel
import co.vallenor.rest.domain.Product
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScopedSyncDefinition : (Scope, ParametersHolder) -> AgeCollectionBottomSheetViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): AgeCollectionBottomSheetViewModel {
        // The record store is passed as scheduledEventRepository, and the tap and dismiss
        // analytics become the bottom sheet loggers. Parameters are never read, so the scope alone
        // must satisfy every dependency or creation throws.
        return AgeCollectionBottomSheetViewModel(
            macAddress = scope.getDeviceMac(),
            product = scope.get<Product>(),
            scheduledEventRepository = scope.get<DeviceRecordStore>(),
            updateLorvoTixBirthday = scope.get<UpdateLorvoTixBirthday>(),
            logPageViewed = scope.get<LogPageViewed>(),
            logBottomSheetButtonTapped = scope.get<ButtonTapAnalytics>(),
            logBottomSheetDismissed = scope.get<DismissAnalytics>(),
        )
    }
}
