/*
 * Koin factory that builds KidRemoteIxbeLorViewModel from one dependency resolved from the scope;
 * call parameters are never read.
 */
package app.di2

import app.routine2.KidRemoteIxbeLorViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DeviceStateFactory : Function2<Scope, ParametersHolder, KidRemoteIxbeLorViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): KidRemoteIxbeLorViewModel =
        KidRemoteIxbeLorViewModel(scope.get())
}
