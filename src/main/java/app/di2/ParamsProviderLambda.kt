/*
 * Wraps one EditableParams value so that each call returns a fresh ParametersHolder holding only
 * that value.
 */
package app.di2

import com.lornerel.rest.feature.remote.viewModel.EditableParams
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class ParamsProviderLambda(private val params: EditableParams) :
    Function0<ParametersHolder> {
    override fun invoke(): ParametersHolder {
        return parametersOf(params)
    }
}
