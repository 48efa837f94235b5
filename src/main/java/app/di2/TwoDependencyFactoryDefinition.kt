/*
 * Builds PhonePreviewStateSupport on the DefaultCoroutineScope binding and the Android context
 * registered with Koin. androidContext() throws if Koin was started without a context, and
 * injected parameters go unused.
 */
package app.di2

import app.common.DefaultCoroutineScope
import app.preview.PhonePreviewStateSupport
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

internal object TwoDependencyFactoryDefinition : Definition<PhonePreviewStateSupport> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PhonePreviewStateSupport {
        return PhonePreviewStateSupport(
            appScope = scope.get<DefaultCoroutineScope>(),
            appContext = scope.androidContext(),
        )
    }
}
