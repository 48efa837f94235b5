package calvalor

import app.moment.CueMoment
import app.moment.RestoreMomentsViewModel
import app.moment.UnwindMomentViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * Passes these three classes to parametersOf in this order on every call.
 */
class calvalor_ViewModelKeysProvider2 : Function0<ParametersHolder> {
    override fun invoke(): ParametersHolder = parametersOf(
    listOf(
        CueMoment::class,
        UnwindMomentViewModel::class,
        RestoreMomentsViewModel::class))
}
