/*
 * Koin factory for FirmwareUpgradeViewModel that takes the device MAC from scope.getDeviceMac(),
 * the Android Application from the Koin context and four further dependencies resolved from the
 * scope.
 */
package app.di2

import firmware.upgrade.FirmwareUpgradeViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ApplicationBoundFactory : Function2<Scope, ParametersHolder, FirmwareUpgradeViewModel> {
    /**
     * Parameters are ignored, and each scope.get() is typed by its constructor slot, so reordering
     * these arguments changes which definition Koin must find.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): FirmwareUpgradeViewModel =
            FirmwareUpgradeViewModel(scope.getDeviceMac(),
                    scope.get(),
                    scope.androidApplication(),
                    scope.get(),
                    scope.get(),
                    scope.get())
}
