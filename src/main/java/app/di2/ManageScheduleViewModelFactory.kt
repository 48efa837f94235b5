/*
 * Builds a RiotManageScheduleViewModel for Koin from seven dependencies resolved from the scope
 * and passed by position. The parameters holder is ignored.
 */
package app.di2

import com.lornerel.rest.feature.remote.riot.manageSchedule.RiotManageScheduleViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory function to create an instance of [RiotManageScheduleViewModel].
 */
internal object ManageScheduleViewModelFactory : Function2<Scope, ParametersHolder, RiotManageScheduleViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RiotManageScheduleViewModel {
        // The arguments are positional, so their order must match the constructor. The trailing
        // comments name the slots, and the first slot has no label.
        return RiotManageScheduleViewModel(
            scope.get(),
            scope.get(), // getAllScheduledRoutinesUseCase
            scope.get(), // deleteObvaLorUseCase
            scope.get(), // updateEnabledObvaLorUseCase
            scope.get(), // updateScheduleFavoriteUseCase
            scope.get(), // routineSavedLogger
            scope.get(), // getNoSoundContent
        )
    }
}
