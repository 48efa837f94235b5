/*
 * Koin definition that builds a RestoreQuizFlowViewModel from the quiz mode the caller passes in,
 * plus a SavedStateHandle and a ClearPendingEvent resolved from the scope.
 */
package app.di2

import androidx.lifecycle.SavedStateHandle
import app.events.ClearPendingEvent
import app.quiz.RestoreQuizFlowViewModel
import com.lornerel.rest.feature.quiz.RestoreQuizActivity
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RestoreQuizViewModelDefinition : (Scope, ParametersHolder) -> RestoreQuizFlowViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): RestoreQuizFlowViewModel {
        // QuizMode is a required injection parameter, and it is found by type rather than by
        // position.
        return RestoreQuizFlowViewModel(
            params.get<RestoreQuizActivity.Companion.QuizMode>(),
            scope.get<SavedStateHandle>(),
            scope.get<ClearPendingEvent>()
        )
    }

    companion object {
        val instance = RestoreQuizViewModelDefinition()
    }
}
