package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.alarm.restore.GetDefaultAlarmForRestore
import app.api.ProductDataSource

/**
 * Builds GetDefaultAlarmForRestore. It resolves ProductDataSource from the scope and throws when
 * it is absent.
 */
internal object SingleProviderFactory : (Scope, ParametersHolder) -> GetDefaultAlarmForRestore {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetDefaultAlarmForRestore {
        return GetDefaultAlarmForRestore(scope.get<ProductDataSource>())
    }
}
