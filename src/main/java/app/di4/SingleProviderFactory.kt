package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.alarm.restore.GetDefaultAlarmForRestoreIotQuiz
import app.api.ProductDataSource

/**
 * Builds GetDefaultAlarmForRestoreIotQuiz. It resolves ProductDataSource from the scope and throws when
 * it is absent.
 */
internal object SingleProviderFactory : (Scope, ParametersHolder) -> GetDefaultAlarmForRestoreIotQuiz {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetDefaultAlarmForRestoreIotQuiz {
        return GetDefaultAlarmForRestoreIotQuiz(scope.get<ProductDataSource>())
    }
}
