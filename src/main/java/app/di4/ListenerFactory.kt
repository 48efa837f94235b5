/*
 * Assembles GetActiveBottomSheetPromptWithUpdates from three scope dependencies and the String
 * returned by getDeviceMac(). That String is read once per invoke and passed in as a plain value.
 */
package app.di4

import app.api.DeviceRecordStore
import app.lorvotix.LorvoTixFetcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.GetActiveBottomSheetPromptWithUpdates
import paywall2.GetSubscriberInfo

internal class ListenerFactory : Function2<Scope, ParametersHolder, GetActiveBottomSheetPromptWithUpdates> {

    override fun invoke(_scopedScope: Scope, _param: ParametersHolder): GetActiveBottomSheetPromptWithUpdates {
        val deviceRecordStore: DeviceRecordStore = _scopedScope.get<DeviceRecordStore>()
        val getSubscriberInfo: GetSubscriberInfo = _scopedScope.get<GetSubscriberInfo>()
        val lorvoTixFetcher: LorvoTixFetcher = _scopedScope.get<LorvoTixFetcher>()
        val deviceMac: String = _scopedScope.getDeviceMac()
        // Arguments are positional, and getSubscriberInfo goes first although it is fetched
        // second. This list, not the fetch order, must follow the constructor.
        return GetActiveBottomSheetPromptWithUpdates(
            getSubscriberInfo,
            deviceRecordStore,
            lorvoTixFetcher,
            deviceMac,
        )
    }

    companion object {
        val instance = ListenerFactory()
    }
}
