/*
 * Koin factory that builds ScanWhisperViewModel from one dependency resolved from the scope and
 * ignores any parameters supplied at injection.
 */
package app.di2

import app.peripheral.calibration.ScanWhisperViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ProviderFactory : Function2<Scope, ParametersHolder, ScanWhisperViewModel>  {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ScanWhisperViewModel =
            ScanWhisperViewModel(scope.get())
}
